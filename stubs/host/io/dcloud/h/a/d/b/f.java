package io.dcloud.h.a.d.b;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the uni-app host's location and carrier reader that i calls.
 */
public class f {

    /** The "gps" section: the last known location, if any provider has one and it may be read. */
    public static Object a(Context context) {
        JSONObject gps = new JSONObject();
        if (context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return gps;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    gps.put("lat", location.getLatitude());
                    gps.put("lng", location.getLongitude());
                    break;
                }
            }
        } catch (Exception ex) {
            // no location
        }
        return gps;
    }

    /** The base of the "net" section: the carrier's name, read from the network (i adds the mnc). */
    public static Map<String, Object> a(Context context, String mnc) {
        Map<String, Object> net = new HashMap<>();
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = manager == null ? null : manager.getNetworkOperatorName();
        net.put("carrier", carrier == null ? "" : carrier);
        return net;
    }
}
