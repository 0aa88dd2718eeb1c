/*
 * Receives payment results from the WeChat SDK and broadcasts them on EventBus. The SDK delivers
 * results through the launching intent, and onCreate and onNewIntent both pass it to handleIntent,
 * which calls back onResp. onResp turns the error code into a WXPayEvent, shows a toast for the
 * known failures, posts the event and closes the activity.
 */
package com.vallania.ordersystem.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.vallania.ordersystem.activity.HptBaseActivity;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.bean.event.WXPayEvent;
import com.kz.android.app.FrameContext;
import com.kz.android.core.ActivityServer;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends HptBaseActivity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityServer = (ActivityServer) FrameContext.getServer(this, "app_activity_server");
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns it when this instance is reused, then handles
        // it the same way onCreate does.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /*

ERR_OK = 0(用户同意)
ERR_AUTH_DENIED = -4（用户拒绝授权）
ERR_USER_CANCEL = -2（用户取消）

     */
    @Override
    public void onResp(BaseResp baseResp) {
        // Built with -1; only ERR_OK sets payFlag to 1, and any code not listed posts this event
        // unchanged without a toast.
        WXPayEvent event = new WXPayEvent(-1);
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK://成功
                event.payFlag = 1;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://授权失败
                showToast("授权失败");
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT://不支持错误
                showToast("不支持的支付类型");
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED://发送失败
                showToast("发送失败");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // A user cancel is the only case that changes BaseApplication.sTabIndex.
                BaseApplication.sTabIndex = 10;
                showToast("取消支付");
                break;
            case BaseResp.ErrCode.ERR_COMM:
                showToast("支付错误");
                break;
        }
        EventBus.getDefault().post(event);
        // Finishes in every case, after the event is posted.
        finish();
    }
}
