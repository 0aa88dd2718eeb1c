/*
 * Wraps a customer-service chat SDK behind static calls. initChat must succeed once to set the
 * initialized flag, and each entry point that talks to the SDK checks that flag first.
 * registerAndLogin creates an account named from the stored market id and then logs in; if the SDK
 * reports code 203 it logs in to the existing account. openChatSession starts the SDK's chat
 * activity, and logout2 logs out.
 */
package com.vallania.ordersystem.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.util.LoginHelper;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.ui.ChatActivity;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.kz.android.util.KLog;

import base.common.util.LoadingDialogBuilder;
import com.kz.android.util.KToast;

public class ChatHelper {
    private static final String LOG_TAG = "HptChat";

    /**
     * Shared static state, false until initChat sees a successful SDK init; it is reset to false
     * if init throws.
     */
    private static boolean initialized = false;

    public static void registerAndLogin(Activity activity, ChatListener listener) {
        if (!initialized) {
            // Without a successful initChat the user gets a toast and nothing else happens.
            KToast.releaseToast(activity, activity.getString(R.string.t950));
            return;
        }
        LoadingDialogBuilder dilaogBuilder = new LoadingDialogBuilder(activity);
        // 注册客服账号，已存在时直接登录
        ChatClient.getInstance().createAccount(getChatUserName(activity), "YOUR_CHAT_PASSWORD", new EmptyChatCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                KLog.i(LOG_TAG, "注册帐号成功！帐号：" + getChatUserName(activity));
                ChatClient.getInstance().login(getChatUserName(activity), "YOUR_CHAT_PASSWORD", new EmptyChatCallback() {
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        KLog.i(LOG_TAG, "登录成功！登录帐号：" + getChatUserName(activity));
                        if (null != listener) {
                            // The listener runs only after a successful login; a failed login goes
                            // to the empty onError, so the listener is never called.
                            listener.onComplete();
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                super.onError(code, error);
                // Code 203 is treated as "account already exists" and leads to a login; the other
                // codes are only logged, and code 1 also shows a toast.
                if (code == 203) {
                    KLog.i(LOG_TAG, "注册失败，已有该帐号，准备登录");
                    ChatClient.getInstance().login(getChatUserName(activity), "YOUR_CHAT_PASSWORD", new EmptyChatCallback() {
                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            KLog.i(LOG_TAG, "登录成功！登录帐号：" + getChatUserName(activity));
                            if (null != listener) {
                                listener.onComplete();
                            }
                        }
                    });

                }
                if (code == 2) {
                    KLog.i(LOG_TAG, "注册失败，网络不可用");
                }
                if (code == 202) {
                    KLog.i(LOG_TAG, "注册失败，无开放注册权限");
                }
                if (code == 205) {
                    KLog.i(LOG_TAG, "注册失败，用户名非法");
                }

                if (code == 1) {
                    KToast.releaseToast(activity, "暂时无法进入客服系统");
                    KLog.i(LOG_TAG, "客服系统报错");
                }
            }
        });

    }

    public static void initChat(Context context) {
        try {
            ChatClient.Options options = new ChatClient.Options();
            options.setAppkey("YOUR_EASEMOB_APP_KEY");
            options.setTenantId("YOUR_TENANT_ID");
            options.setConsoleLog(true);
            //初始化sdk
            boolean flag = ChatClient.getInstance().init(context, options);
            if (flag) {
                UIProvider.getInstance().init(context);
                initialized = true;
                KLog.i(LOG_TAG, "初始化成功");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            initialized = false;
        }
    }

    public static void openChatSession(Activity activity) {
        if (!initialized) {
            KToast.releaseToast(activity, activity.getString(R.string.t950));
            return;
        }
        // Opens the chat activity aimed at the fixed service number "hpt_kefu_01".
        Intent intent = new IntentBuilder(activity).setTargetClass(ChatActivity.class).setServiceIMNumber("hpt_kefu_01").build();
        activity.startActivity(intent);
        KLog.i(LOG_TAG, "准备开启一个会话");
    }

    public static void logout2() {
        if (!initialized) {
            return;
        }
        // Skipped when chat was never initialized; the logout result is ignored by the empty
        // callback.
        ChatClient.getInstance().logout(true, new EmptyChatCallback());
        KLog.i(LOG_TAG, "退出环信");
    }


    /**
     * A no-op callback; the anonymous subclasses above override only what they need, and their
     * super calls do nothing.
     */
    private static class EmptyChatCallback implements Callback {

        @Override
        public void onSuccess() {

        }

        @Override
        public void onError(int code, String error) {

        }

        @Override
        public void onProgress(int progress, String status) {

        }
    }

    /**
     * Prefixes the stored market id, e.g. a market id "123" gives "hpt_123".
     */
    public static String getChatUserName(Context context) {
        return "hpt_" + LoginHelper.getLoginString(context, AppConstants.MARKET_ID_KEY);
    }

    public interface ChatListener {
        void onComplete();
    }
}
