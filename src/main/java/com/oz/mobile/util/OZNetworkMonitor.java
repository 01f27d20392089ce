/*
 * Static connectivity checks on the ConnectivityManager's active network; when there is none, both
 * checks answer false, and the private constructor keeps the class from being instantiated.
 */
package com.oz.mobile.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Connectivity checks on the active network. */
public final class OZNetworkMonitor {

    private OZNetworkMonitor() {
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** True when the active network is a connected Wi-Fi network. */
    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A connected mobile data network gives false here, while isConnected still gives true.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        // Looked up on every call, never cached.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
