/*
 * Handles push broadcasts. For action 10001 it decodes the payload bytes as JSON and copies
 * infotype and action from the top level, and title, content and h5Uri from the nested param
 * object. It then posts a notification. The notification opens WelcomeActivity,
 * MessageListActivity or, when no login string is stored, LoginActivity.
 * BaseApplication.notificationId serves as both the notification id and the PendingIntent request
 * code, and it is incremented after each post, so notifications do not replace each other. Any
 * JSON or number-format failure is caught and logged, and no notification appears.
 */
package com.vallania.ordersystem.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.activity.LoginActivity;
import com.vallania.ordersystem.activity.MessageListActivity;
import com.vallania.ordersystem.activity.WelcomeActivity;
import com.vallania.ordersystem.app.BaseApplication;
import com.vallania.ordersystem.app.Sensor;
import com.vallania.ordersystem.bean.GeTuiMsgInfo;
import com.vallania.ordersystem.util.LoginHelper;
import com.kz.android.util.KLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver
{
    private static final String TAG = "PushReceiver";
    /**
     * Static and reassigned on every notification.
     */
    public static NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if(bundle != null) {
            logExtras(bundle);
            // Bundle.getInt returns 0 for a missing key, which falls into default and does
            // nothing.
            switch (bundle.getInt("action")) {
                case 10001:
                    // 获取透传数据
                    byte[] payload = bundle.getByteArray("payload");
                    if(payload != null) {
                        try {
                            // Decoded with the platform default charset.
                            String data = new String(payload);
                            KLog.i(TAG,"push json:"+data);
                            JSONObject dataObject=new JSONObject(data);
                            // getJSONObject and getString throw JSONException for a missing key.
                            // That is caught below, so a payload missing any of these five fields
                            // shows nothing.
                            JSONObject param=dataObject.getJSONObject("param");
                            GeTuiMsgInfo msgInfo=new GeTuiMsgInfo();
                            msgInfo.infotype=dataObject.getString("infotype");
                            msgInfo.action=dataObject.getString("action");

                            msgInfo.title=param.getString("title");
                            msgInfo.content=param.getString("content");
                            msgInfo.url=param.getString("h5Uri");
                            showNotification(context,msgInfo);
                        }catch (JSONException jex){
                            jex.printStackTrace();
                        }catch (NumberFormatException nex){
                            nex.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    private void logExtras(Bundle bundle) {
        // A null or keyless bundle logs nothing. This also guarantees at least one trailing comma
        // for deleteCharAt below.
        if(bundle ==null || bundle.keySet().size() == 0) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Bundle[");
        for(String key : bundle.keySet()) {
            sb.append(key).append("->").append(bundle.get(key)).append(",");
        }
        // Removes the last comma, for example Bundle[action->10001,payload->...,] becoming
        // Bundle[action->10001,payload->...].
        sb.deleteCharAt(sb.length()-1);
        sb.append("]");
        KLog.i(TAG, sb.toString());
    }

    private void showNotification(Context context,GeTuiMsgInfo msgInfo) {
        notificationManager= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder
                .setContentTitle(msgInfo.getTitle())
                .setContentText(msgInfo.getContent())
                .setTicker(msgInfo.getTitle())
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.about_icon2)//小图标
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_LIGHTS);
        Notification notification=notificationBuilder.build();
        // This flags value is also passed as the PendingIntent flags below.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        Intent notificationIntent=new Intent();
        // WelcomeActivity is chosen only when the URL is empty and action is the string "20".
        // Every other case goes to the message list.
        if(TextUtils.isEmpty(msgInfo.url)&&"20".equals(msgInfo.action)){
            notificationIntent.setClass(context, WelcomeActivity.class);
        }else{
            // infotype 10, 20 and 30 select tab position 0, 1 and 2, and other numbers pass no
            // position. A non-numeric infotype makes Integer.valueOf throw NumberFormatException,
            // which onReceive catches, and then no notification is shown.
            switch (Integer.valueOf(msgInfo.infotype)){
                case 10:
                    notificationIntent.putExtra("position",0);
                    break;
                case 20:
                    notificationIntent.putExtra("position",1);
                    break;
                case 30:
                    notificationIntent.putExtra("position",2);
                    break;
            }
            notificationIntent.setClass(context, MessageListActivity.class);

        }
        Sensor.messageEnter(context);
        // 设置通知的事件消息
        if (TextUtils.isEmpty(LoginHelper.getLoginString(context, LoginHelper.KEY_LOGIN_SP_HMER))) {
            // Without a stored login string, the target becomes LoginActivity whichever branch ran
            // above. The extras below are still attached.
            notificationIntent.setClass(context, LoginActivity.class);
        }
        notificationIntent.putExtra("pos", 1);
        notificationIntent.putExtra("messageId", msgInfo.uid);
        notificationIntent.putExtra("messageName", msgInfo.title);
        // Using the per-notification id as the request code gives each notification its own
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, BaseApplication.notificationId, notificationIntent, notification.flags);
        notificationBuilder.setContentIntent(contentIntent);

        // Built again so the content intent set just above is included. The first build only
        // supplied the flags.
        notificationManager.notify(BaseApplication.notificationId,notificationBuilder.build());
        BaseApplication.notificationId++;
    }

}
