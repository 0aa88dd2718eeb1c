package base.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.vallania.core.utils.Version;
import com.vallania.newcore.config.AppConfig;

public class AppInfo {

    /**
     * The versionName of the app's package, "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionCode(Context context) {
        return String.valueOf(Version.getVersionCode(context));
    }

    /**
     * The channel the app was published through, as AppConfig holds it.
     */
    public static String getChannelId(Context context) {
        return AppConfig.channelName;
    }
}
