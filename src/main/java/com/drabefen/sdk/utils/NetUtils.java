/*
 * Tells whether the active network claims internet access; a null Context, a missing connectivity
 * service or missing capabilities all give false.
 */
package com.drabefen.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public class NetUtils {

    /**
     * @return 是否有可用的网络；没有 Context 时为 false
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = manager == null ? null
                : manager.getNetworkCapabilities(manager.getActiveNetwork());
        // Only NET_CAPABILITY_INTERNET is checked, not NET_CAPABILITY_VALIDATED, so a network that
        // claims internet but cannot reach it still counts.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
