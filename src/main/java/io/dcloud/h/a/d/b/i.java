/*
 * Builds JSON descriptions of the device, its network and its location. a(context) combines the
 * results of b (device fields), c (network fields) and f.a(context) into one object. The network
 * type from d is worked out once per process and kept in static fields. The user agent from e is
 * read from storage and is only built through a WebView when nothing is stored. Operator codes,
 * network type and the WebView user agent are only read when both
 * io.dcloud.h.c.c.b.a.a().a(context) and PrivacyManager.getInstance().d() return true; otherwise
 * cached or default values are returned.
 */
package io.dcloud.h.a.d.b;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import io.dcloud.sdk.poly.base.utils.PrivacyManager;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 收集Device基础信息
 */
public class i {

	/**
	 * Codes reported under the network object's "type" key; d maps the active connection onto
	 * them.
	 */
	private static String NET_TYPE_OTHER = "0";     // 其他
	private static String NET_TYPE_NONE = "1";      // 无可用网络
	private static String NET_TYPE_WIFI = "3";      // wifi
	private static String NET_TYPE_2G = "4";        // 2G
	private static String NET_TYPE_3G = "5";        // 3G
	private static String NET_TYPE_4G = "6";        // 4G
	private static String NET_TYPE_5G = "7";        // 5G

	// 获取网络类型一次即可
	private static boolean networkTypeResolved;
	/**
	 * Starts as "1" (no network), so callers that fail the gates before any resolution get "1".
	 */
	private static String cachedNetworkType = NET_TYPE_NONE;

	/**
	 * 获取设备各类信息
	 */
	public static JSONObject a(Context context) {
		JSONObject jsonObject = new JSONObject();
		// A failure in any of the three puts leaves the later keys missing, but the partial object
		// is still returned.
		try {
			jsonObject.put("device", b(context));
			jsonObject.put("net", c(context));
			jsonObject.put("gps", f.a(context));
		} catch (Exception e) {
			// ignore
		}
		return jsonObject;
	}

	/**
	 * 获取设备信息
	 */
	public static JSONObject b(Context context) {
		// This call sits outside any try, so an exception here leaves b. The try in a catches it,
		// and "device", "net" and "gps" are then all missing.
		String iccid = d.c(context);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", 1);
			jsonObject.put("os", "Android");
			jsonObject.put("osv", Build.VERSION.RELEASE);
			jsonObject.put("vendor", Build.MANUFACTURER);
			jsonObject.put("model", Build.MODEL);
			jsonObject.put("w", context.getResources().getDisplayMetrics().widthPixels);
			jsonObject.put("h", context.getResources().getDisplayMetrics().heightPixels);
		} catch (Exception e) {
			// If the basic block fails, the object is returned early with whatever keys were
			// already put, and the ip and identifier fields are skipped.
			e.printStackTrace();
			return jsonObject;
		}

		// The ip lookup has its own try, so a failure here loses only "ip".
		try {
			String ip = e.a(context);
			jsonObject.put("ip", ip);
		} catch (Exception ex) {
			// ignore
		}

		// One try covers every remaining field: the first exception stops all later puts, but the
		// keys already put stay.
		try {
			String mac = d.e(context);
			jsonObject.put("mac", TextUtils.isEmpty(mac) ? "" : mac);
			jsonObject.put("dpi", context.getResources().getDisplayMetrics().densityDpi);
			jsonObject.put("density", context.getResources().getDisplayMetrics().density);
			jsonObject.put("lan", Locale.getDefault().getLanguage());
			jsonObject.put("country", io.dcloud.h.c.c.b.d.b.b());
			jsonObject.put("_nl", Locale.getDefault().getCountry());
			// Uses the short, non-daylight-saving display name of the default time zone.
			jsonObject.put("tz", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
			jsonObject.put("iccid", iccid);
			String[] imeiList = d.f(context);
			String imei = "";
			// Entries are joined with commas, so {"a","b"} becomes "a,b". A null or empty array
			// gives "".
			if (imeiList != null && imeiList.length > 0) {
				imei = TextUtils.join(",", imeiList);
			}
			jsonObject.put("imei", imei);

			String oaid = "";
			try {
				// The oaid is only requested when this check passes. Any failure leaves "".
				if (PrivacyManager.getInstance().d()) {
					oaid = g.a().c(context);
				}
			} catch (Exception ex) {
				// ignore
			}
			jsonObject.put("oaid", oaid);

			String gaid = "";
			try {
				gaid = c.a().a(context);
			} catch (Exception ex) {
				//ignore
			}
			jsonObject.put("gaid", gaid);

			String aid = d.a(context);
			jsonObject.put("aid", TextUtils.isEmpty(aid) ? "" : aid);

			String imsi = d.d(context);
			jsonObject.put("imsi", TextUtils.isEmpty(imsi) ? "" : imsi);

			// When nothing is stored and the gates fail, e can return null. Putting null into
			// org.json's JSONObject removes the key, so "ua" is then absent.
			jsonObject.put("ua", e(context));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 获取网络信息
	 */
	public static JSONObject c(Context context) {
		// These defaults are reported when a gate fails, when the operator string is empty, or
		// when it is not exactly 5 characters long.
		String mcc = "460";
		String mnc = "10";

		if (io.dcloud.h.c.c.b.a.a().a(context) && PrivacyManager.getInstance().d()) {
			try {
				TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String operator = manager.getNetworkOperator();
				if (!TextUtils.isEmpty(operator) && operator.length() == 5) {
					// Splits the operator string 3 + 2: for example, "12345" gives mcc "123" and
					// mnc "45". Six-character strings fail the length check and keep the defaults.
					mcc = operator.substring(0, 3);
					mnc = operator.substring(3);
				}
			} catch (Exception ex) {
				// ignore
			}
		}

		// The object starts from what f.a(context, mnc) returns. The puts below overwrite any keys
		// with the same names.
		JSONObject jsonObject = new JSONObject(f.a(context, mnc));
		try {
			jsonObject.put("type", d(context));
			jsonObject.put("mcc", mcc);
			jsonObject.put("mnc", mnc);
		} catch (Exception ex) {
			// ignore
		}
		return jsonObject;
	}

	/**
	 * Returns the cached value unless both gates pass and no resolution has happened yet. Because
	 * resolution happens only once, later connection changes are not reflected.
	 */
	public static String d(Context context) {
		if (!io.dcloud.h.c.c.b.a.a().a(context)) {
			return cachedNetworkType;
		}
		if (!PrivacyManager.getInstance().d()) {
			return cachedNetworkType;
		}
		if (networkTypeResolved) {
			return cachedNetworkType;
		}
		// ACCESS_NETWORK_STATE
		String resType = NET_TYPE_NONE;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives "1". An active network that is neither Wi-Fi nor mobile gives
		// "0".
		if (connMgr != null && connMgr.getActiveNetworkInfo() != null) {
			resType = NET_TYPE_OTHER;
			if (connMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
				resType = NET_TYPE_WIFI;
			} else if (connMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {
				int subType = connMgr.getActiveNetworkInfo().getSubtype();
				// 按移动网络子类型归类为2G/3G/4G/5G，其余类型直接返回子类型编号
				switch (subType) {
					case TelephonyManager.NETWORK_TYPE_GPRS:                    // 1
					case TelephonyManager.NETWORK_TYPE_EDGE:                    // 2
					case TelephonyManager.NETWORK_TYPE_CDMA:                    // 4
					case TelephonyManager.NETWORK_TYPE_1xRTT:                   // 7
					case TelephonyManager.NETWORK_TYPE_IDEN:                    // 11
						resType = NET_TYPE_2G;
						break;
					case TelephonyManager.NETWORK_TYPE_HSDPA:                   // 8
					case TelephonyManager.NETWORK_TYPE_UMTS:                    // 3
					case TelephonyManager.NETWORK_TYPE_TD_SCDMA:                // 17
					case TelephonyManager.NETWORK_TYPE_EHRPD:                   // 14
					case TelephonyManager.NETWORK_TYPE_EVDO_B:                  // 12
					case TelephonyManager.NETWORK_TYPE_EVDO_0:                  // 5
					case TelephonyManager.NETWORK_TYPE_EVDO_A:                  // 6
					case TelephonyManager.NETWORK_TYPE_IWLAN:                   // 18
						resType = NET_TYPE_3G;
						break;
					case TelephonyManager.NETWORK_TYPE_HSPA:                    // 10
					case TelephonyManager.NETWORK_TYPE_HSUPA:                   // 9
					case TelephonyManager.NETWORK_TYPE_HSPAP:                   // 15
					case TelephonyManager.NETWORK_TYPE_LTE:                     // 13
						resType = NET_TYPE_4G;
						break;
					case TelephonyManager.NETWORK_TYPE_NR:                      // 20
						resType = NET_TYPE_5G;
						break;
					default:
						// A subtype not listed is returned as its number in text, for example 16
						// becomes "16".
						resType = "" + subType;
				}
			}
		}

		// The cache is set even when the result is "1", so a device that is offline at the first
		// resolution keeps reporting "1".
		cachedNetworkType = resType;
		networkTypeResolved = true;
		return resType;
	}

	public static String e(Context mContext) {
		// A value stored under "dcloud-ads"/"u-a" is preferred. The result from a new WebView is
		// written back there, so later calls skip creating one.
		String useragent = io.dcloud.h.a.e.e.a(mContext, "dcloud-ads", "u-a");
		if (TextUtils.isEmpty(useragent)) {
			if (io.dcloud.h.c.c.b.a.a().a(mContext) && PrivacyManager.getInstance().d()) {
				// Throwable is caught, so any failure while creating or querying the WebView
				// leaves useragent as it was read from storage.
				try {
					WebView webview = new WebView(mContext);
					WebSettings settings = webview.getSettings();
					settings.setSavePassword(false);
					useragent = settings.getUserAgentString();
					webview.destroy();
					io.dcloud.h.a.e.e.a(mContext, "dcloud-ads", "u-a", useragent);
				} catch (Throwable t) {
					// ignore
				}
			}
		}
		return useragent;
	}
}
