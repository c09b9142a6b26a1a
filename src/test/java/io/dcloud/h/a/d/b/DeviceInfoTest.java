/*
 * Tests the device-info calls of i under Robolectric, going only by what each call returns. i.a
 * must give device, net and gps sections, i.b the device ids, i.c the carrier codes and i.d the
 * network type. The tests expect phone-state values only once READ_PHONE_STATE is granted and
 * PrivacyManager reports agreement; until both hold, defaults come back. Because the resolved
 * network type outlives a test, setUp resets those static fields by reflection and tearDown
 * withdraws the agreement, so every test starts with neither check passed.
 */
package io.dcloud.h.a.d.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import io.dcloud.sdk.poly.base.utils.PrivacyManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // i keeps its network type per process; each test starts unresolved
        ReflectionHelpers.setStaticField(i.class, "networkTypeResolved", false);
        // "1" is also what d must give while the checks fail, so a test can't tell the reset value
        // from a fresh answer until both checks pass.
        ReflectionHelpers.setStaticField(i.class, "cachedNetworkType", "1");
    }

    @After
    public void tearDown() {
        // The agreement lives in a process-wide singleton; without this a later test would begin
        // already agreed and skip the unresolved path.
        PrivacyManager.getInstance().setAgreed(false);
    }

    @Test
    public void collectsDeviceNetAndGpsSections() throws Exception {
        JSONObject info = i.a(app);

        JSONObject device = info.getJSONObject("device");
        assertEquals(1, device.getInt("type"));
        assertEquals("Android", device.getString("os"));
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, device.getInt("w"));
        JSONObject net = info.getJSONObject("net");
        // With neither check passed, mcc and mnc must be the defaults "460" and "10", not the
        // emulated SIM's operator.
        assertEquals("460", net.getString("mcc"));
        assertEquals("10", net.getString("mnc"));
        // Only presence is checked: the section must exist even though no location permission is
        // granted.
        assertTrue(info.has("gps"));
    }

    @Test
    public void networkTypeIsCachedOnlyOnceBothChecksPass() {
        // Wi-Fi, subtype 0; the expected answers change as the two checks are passed one at a
        // time.
        setActiveNetwork(ConnectivityManager.TYPE_WIFI, 0);

        assertEquals("1", i.d(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The permission alone is not enough; the answer stays "1".
        assertEquals("1", i.d(app));
        PrivacyManager.getInstance().setAgreed(true);
        // With both checks passed, Wi-Fi gives "3", and from here on that value is kept.
        assertEquals("3", i.d(app));

        setActiveNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // Switching to LTE still gives "3", which shows the earlier answer was cached rather than
        // read again.
        assertEquals("3", i.d(app));
    }

    @Test
    public void mobileSubtypesMapToGenerationsOrTheirOwnNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PrivacyManager.getInstance().setAgreed(true);
        // Subtype 16 is expected to come back as its own number, "16", not as a generation.
        setActiveNetwork(ConnectivityManager.TYPE_MOBILE, 16);
        assertEquals("16", i.d(app));
    }

    @Test
    public void operatorIsReadOnlyWithBothChecksAndFiveCharacters() throws Exception {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator is set before any check passes, so the first read must still give the
        // default mcc "460".
        shadowOf(telephony).setNetworkOperator("12345");
        assertEquals("460", i.c(app).getString("mcc"));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PrivacyManager.getInstance().setAgreed(true);
        JSONObject net = i.c(app);
        // "12345" splits as the first three characters for mcc ("123") and the remaining two for
        // mnc ("45").
        assertEquals("123", net.getString("mcc"));
        assertEquals("45", net.getString("mnc"));

        // A four-character operator is not split; mnc falls back to the default "10" even with
        // both checks passed.
        shadowOf(telephony).setNetworkOperator("1234");
        assertEquals("10", i.c(app).getString("mnc"));
    }

    @Test
    public void imeisAreJoinedWithCommas() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setPhoneCount(2);
        shadowOf(telephony).setImei(0, "a");
        shadowOf(telephony).setImei(1, "b");
        // IMEIs of all slots are joined in slot order with a bare comma and no spaces.
        assertEquals("a,b", i.b(app).getString("imei"));

        shadowOf(telephony).setPhoneCount(0);
        // With no slots the key must still be there, holding an empty string rather than being
        // left out.
        assertEquals("", i.b(app).getString("imei"));
    }

    @Test
    public void missingValuesAreSentAsEmptyStrings() throws Exception {
        // No permission and no agreement here; every id that can't be read must appear as "" so
        // the JSON always has the same keys.
        JSONObject device = i.b(app);
        assertEquals("", device.getString("oaid"));
        assertEquals("", device.getString("aid"));
        assertEquals("", device.getString("imsi"));
        // Only the key is checked, because its value depends on what Robolectric's Wi-Fi reports.
        assertTrue(device.has("mac"));
    }

    /**
     * Replaces the active network Robolectric reports with a connected NetworkInfo of the given
     * type and subtype, which is what d is expected to read.
     */
    private void setActiveNetwork(int type, int subType) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
    }
}
