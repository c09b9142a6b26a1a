package io.dcloud.h.a.d.b;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the uni-app host's device-identifier reader that i calls. Reads each id from
 * Android; where the device has none or a permission is missing it gives "" (or an empty list).
 */
public class d {

    /** ICCID of the SIM. */
    public static String c(Context context) {
        try {
            return telephony(context).getSimSerialNumber();
        } catch (Exception ex) {
            return "";
        }
    }

    /** MAC address of the Wi-Fi interface. */
    public static String e(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception ex) {
            return "";
        }
    }

    /** The IMEI of each phone slot that has one. */
    public static String[] f(Context context) {
        List<String> imeis = new ArrayList<>();
        try {
            TelephonyManager manager = telephony(context);
            for (int slot = 0; slot < manager.getPhoneCount(); slot++) {
                String imei = manager.getImei(slot);
                if (!TextUtils.isEmpty(imei)) {
                    imeis.add(imei);
                }
            }
        } catch (Exception ex) {
            // no permission: no IMEI
        }
        return imeis.toArray(new String[0]);
    }

    /** The Android id. */
    public static String a(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** IMSI of the SIM. */
    public static String d(Context context) {
        try {
            return telephony(context).getSubscriberId();
        } catch (Exception ex) {
            return "";
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
