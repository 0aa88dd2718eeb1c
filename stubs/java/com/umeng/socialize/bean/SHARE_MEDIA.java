// Stand-in for Umeng share (com.umeng.socialize, not served): the platforms a share goes to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, SINA, SMS, WEIXIN, WEIXIN_CIRCLE, WXWORK
}
