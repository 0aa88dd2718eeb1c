/*
 * Both queries read the active network from ConnectivityManager. A missing manager, no active
 * network, or a network that exists but is not connected all count as no connection.
 */
package com.kz.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network: getNetworkState gives 0 for none, 1 for mobile and 2 for Wi-Fi.
 */
public final class KNetwork {

    private KNetwork() {
    }

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isAvailable(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static int getNetworkState(Context context) {
        NetworkInfo info = active(context);
        if (info == null || !info.isConnected()) return 0;
        // Any connected type other than Wi-Fi, for example Ethernet, gives 1.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }
}
