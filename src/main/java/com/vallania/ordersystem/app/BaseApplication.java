package com.vallania.ordersystem.app;

import android.app.Application;

import com.common.net.intercept.NetworkRecorder;
import com.common.net.kit.NetworkDumpKit;
import com.didichuxing.doraemonkit.DoKit;
import com.kz.android.app.FrameContext;
import com.kz.android.core.ActivityServer;
import com.vallania.newcore.config.AppConfig;
import com.vallania.ordersystem.debugkit.RouterTestKit;

import java.util.Arrays;

/**
 * The application: holds the process-wide state that screens hand to each other, and sets up what
 * runs before the privacy consent. Everything that needs consent starts from WelcomeActivity.
 */
public class BaseApplication extends Application {

    public static BaseApplication sInstance;

    /** Cross-page payment flags, set by the pay pages and read when they resume. */
    public static int sTabIndex;
    public static int sPosition;
    public static int payResultCode;
    public static String payType;
    public static String payState;
    public static int wechatPayResult;
    /** Id of the next push notification. */
    public static int notificationId;

    /** Whether the user is a salesman. */
    public boolean active;
    /** The search hint shown in the search boxes. */
    public String label;

    private String trackSource;
    private String channel;
    private String deviceId;
    private String appKey;
    private String sessionId;
    private String token;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // The update check (newcore) runs on the application context against the version service.
        AppConfig.appContext = this;
        AppConfig.serverUrl = ServerConfig.VERSION_API;
        CrashHandler.getInstance().init(this);
        SdkInitializer.initHmContext(this);
        SdkInitializer.initUmeng(this);
        SdkInitializer.initFlutterBoost(this);
        // The debug kit with the app's own kits; the network kit lists what NetworkRecorder keeps.
        NetworkRecorder.debugEnabled = true;
        new DoKit.Builder(this).customKits(Arrays.asList(new NetworkDumpKit(), new RouterTestKit())).build();
    }

    /**
     * Finishes every open activity, which ends the app.
     */
    public void finishAllActivities() {
        ((ActivityServer) FrameContext.getServer(this, "app_activity_server")).finishAllActivity();
    }

    /**
     * Stores where the user entered the next page from (analytics "enter"); read and cleared by
     * Sensor.
     */
    public void setUserId(String source) {
        trackSource = source;
    }

    public String getTrackSource() {
        return trackSource;
    }

    /** The pending share data (JSON) from a deep link, handled once the user is logged in. */
    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /** The phone number that the one-tap login pre-fetched. */
    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
