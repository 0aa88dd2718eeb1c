package base.common.util;

import android.app.Activity;

import com.vallania.flutter.FlutterNetworkTool;

/**
 * Runs after a login has been stored: refills the parameters that Flutter pages are opened with
 * (user, market, branch, cookie ...) from the new login values.
 */
public class BoostInitializer {

    public static void init(Activity activity) {
        FlutterNetworkTool.getInstance().getDefaultInfo();
    }

    public static void initialize(Activity activity) {
        init(activity);
    }
}
