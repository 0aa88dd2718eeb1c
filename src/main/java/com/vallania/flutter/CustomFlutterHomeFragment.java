/*
 * A FlutterBoost fragment used as a home container that fetches a list of dialogs from the server
 * and shows them each time it becomes visible again or receives a notify or refresh event. When
 * the list is empty it may show a prompt to turn on notifications instead. onCreate captures the
 * host activity and registers with EventBus. onDestroy clears the dialog queue, drops any leftover
 * sticky NotifyDialogEvent and unregisters. mActivity is read by every request and dialog, so it
 * must be set in onCreate before any of them run.
 */
package com.vallania.flutter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.agreement.DialogQueue;
import com.vallania.ordersystem.agreement.NotifySetDialog;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthFailureResponse;
import com.vallania.ordersystem.bean.DialogBean;
import com.vallania.ordersystem.bean.event.NotifyDialogEvent;
import com.vallania.ordersystem.bean.event.RefreshHomeDataEvent;
import com.vallania.ordersystem.helper.DialogShower;
import com.vallania.ordersystem.util.SystemHelper;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.kz.android.util.KSPreference;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomFlutterHomeFragment extends FlutterBoostFragment {
    /**
     * Host activity captured in onCreate; it is the context for the request, the dialogs and the
     * preference reads and writes.
     */
    private Activity mActivity;

    private void getDialogs() {
        ApiClient.getInstance().getDialogs(mActivity, new AuthFailureResponse() {
            @Override
            public void onSucceed(int what, String result, int whichOnList) {
                ParseResult parseResult = JsonParser.parse(result, "content");
                // A non-zero parse status ends the callback without showing any dialog or the
                // notification prompt.
                if(parseResult.status != 0) return;

                List<DialogBean> copywritingBeans = JSON.parseArray(parseResult.json, DialogBean.class);
                // Server dialogs take priority; the notification prompt is only considered when
                // the parsed list is null or empty.
                if (SystemHelper.isListNotEmpty(copywritingBeans)) {
                    DialogShower.showDialogs(mActivity, copywritingBeans);
                } else {
                    showNotifyDialog();
                }

            }
        });
    }


    private void showNotifyDialog() {
        long lastTime = KSPreference.getValue(mActivity, "HPT_Config", "show_notify_dialog", 0L);
        // 86400000 ms is one day, so the prompt shows at most once every 7 days; with the default
        // stored value of 0, the first check always passes.
        if (System.currentTimeMillis() - lastTime >= 86400000L * 7) {
            if (!SystemHelper.isNotificationEnabled()) {
                new NotifySetDialog(mActivity).show();
                // The timestamp is saved only when the dialog actually shows, so while
                // notifications are enabled the 7-day window is never restarted.
                KSPreference.putValue(mActivity, "HPT_Config", "show_notify_dialog", System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getContextActivity();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued dialogs and the pending sticky event so they are not delivered after this
        // fragment is gone; EventBus would otherwise hand a sticky event to the next subscriber
        // when it registers.
        DialogQueue.clear();
        NotifyDialogEvent dialogEvent = EventBus.getDefault().getStickyEvent(NotifyDialogEvent.class);
        if (dialogEvent != null) {
            EventBus.getDefault().removeStickyEvent(dialogEvent);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the dialog list is requested anew.
        if(!hidden){
            getDialogs();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    //subscribe events
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNotifyDialog(NotifyDialogEvent dialogEvent) {
        // Because the subscription is sticky, an event posted before registration arrives when
        // onCreate registers; removing it afterwards stops it from firing again on a later
        // registration.
        getDialogs();
        //清除粘性事件
        NotifyDialogEvent stickyEvent = EventBus.getDefault().getStickyEvent(NotifyDialogEvent.class);
        if (stickyEvent != null) {
            EventBus.getDefault().removeStickyEvent(stickyEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshHomeDataEvent dataEvent) {
        getDialogs();
    }
}
