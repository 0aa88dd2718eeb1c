package com.vallania.core;

import android.app.Activity;

import com.kz.android.bean.HttpCookieBean;

import java.util.List;

/**
 * The source of the cookies sent with every request, given to HmContext.init.
 */
public interface HmToken {

    List<HttpCookieBean> getInterfaceToken(Activity activity);

    boolean onBeforeFetch(Activity activity);
}
