/*
 * Asks the package manager about installed apps: isInstalled checks one package name by whether
 * looking up its info succeeds, and getAppStatusSummary joins the names of the non-system packages
 * with commas.
 */
package com.vallania.ordersystem.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Tells which other apps the phone has, for the analytics reports.
 */
public class InstalledAppScanner {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The package names of the user-installed apps, comma-separated. */
    public static String getAppStatusSummary(Context context) {
        StringBuilder sb = new StringBuilder();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // Skips packages whose application info is missing or has the system flag set.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                // A comma goes only before names after the first, e.g. "a,b"; with no such apps
                // the result is empty.
                sb.append(sb.length() == 0 ? "" : ",").append(info.packageName);
            }
        }
        return sb.toString();
    }
}
