/*
 * Sorts the current default network into one of three ranked levels and compares two levels to
 * decide whether video should be received. getNetType asks ConnectivityManager for the active
 * network and its transports, and turns every missing piece (context, service, network,
 * capabilities or permission) into 0. isReceiveVideo works only because the levels are numbered in
 * order of quality.
 */
package com.ixrodor.meeting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

/**
 * 网络类型判断。类型值越大网络越好：0 无网络，1 移动网络（以及 Wi-Fi、以太网之外的其它网络），2 Wi-Fi 或以太网。
 */
public final class NetworkUtils {
    private static final String TAG = "NetworkUtils";

    /**
     * The order 0 < 1 < 2 is what isReceiveVideo compares, so a new level must keep this ranking.
     */
    private static final int NET_TYPE_NONE = 0;
    private static final int NET_TYPE_MOBILE = 1;
    private static final int NET_TYPE_WIFI = 2;

    private NetworkUtils() {
    }

    /**
     * 读取当前默认网络的类型。取不到 ConnectivityManager、没有可用网络或没有权限时为 0。
     *
     * @return 0 无网络，1 移动网络，2 Wi-Fi 或以太网
     */
    public static int getNetType(Context context) {
        if (context == null) {
            return NET_TYPE_NONE;
        }

        // getSystemService can return null, so this is checked before any use.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NET_TYPE_NONE;
        }

        NetworkCapabilities capabilities;
        // Reading network state needs the network-state permission, and without it these calls
        // throw SecurityException.
        try {
            Network network = manager.getActiveNetwork();
            // getActiveNetwork returns null when there is no default network, and then the
            // capabilities stay null.
            capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        } catch (SecurityException e) {
            Log.e(TAG, "getNetType: " + e.getMessage());
            return NET_TYPE_NONE;
        }

        if (capabilities == null) {
            return NET_TYPE_NONE;
        }
        // Wi-Fi or Ethernet gives 2; any other transport, such as cellular or Bluetooth, falls
        // through to 1.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NET_TYPE_WIFI;
        }
        return NET_TYPE_MOBILE;
    }

    /**
     * 当前网络不差于允许的网络类型时才接收视频。例如允许类型为 2 时只在 Wi-Fi 或以太网下接收，
     * 为 1 时有网络即接收，为 0 时总是接收。
     *
     * @param currentNetType 当前网络类型
     * @param allowedNetType 允许接收视频的最低网络类型
     */
    public static boolean isReceiveVideo(int currentNetType, int allowedNetType) {
        // For example, current 1 with allowed 2 gives false, and current 2 with allowed 1 gives
        // true.
        return currentNetType >= allowedNetType;
    }
}
