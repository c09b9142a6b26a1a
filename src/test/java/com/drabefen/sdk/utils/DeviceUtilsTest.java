/*
 * Checks under Robolectric that DeviceUtils.getDeviceId, called while the app holds no phone-state
 * permission, gives an id other than "0123456789" and gives it again on every call.
 */
package com.drabefen.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    public void withoutThePhoneStatePermissionTheDeviceIdFallsBackToOneOfThisDevice() {
        Application app = RuntimeEnvironment.getApplication();
        String deviceId = DeviceUtils.getDeviceId(app);
        assertNotEquals("0123456789", deviceId);
        // A second call must return the very same id, so whatever fallback is used has to be
        // stable across calls on one Application.
        assertEquals(deviceId, DeviceUtils.getDeviceId(app));
    }
}
