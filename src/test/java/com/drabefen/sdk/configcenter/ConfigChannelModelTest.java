/*
 * Exercises the config channel model singleton and the native channel behind it under Robolectric,
 * resetting NativeCore first so each test starts from fresh native state. The first test drives
 * the model through a bulk load, a single-key set, a removal and a clear, and checks the derived
 * flags after each step. The second checks that releasing the channel singleton makes the next
 * getInstance build a new object.
 */
package com.drabefen.sdk.configcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drabefen.nativeapi.interfaces.ConfigChannel;

import java.util.HashMap;
import java.util.Map;

import nativecore.NativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigChannelModelTest {

    @Test
    public void fspNeedsExactlyTrueAndTheConfigMapReadsTheChannel() {
        NativeCore.reset();
        ConfigChannelModel model = ConfigChannelModel.getInstance();
        // After clear the model reports no map at all (null rather than empty), and the FSP flag
        // is false.
        model.clear();
        assertFalse(model.getFspConfigState());
        assertNull(model.getConfigMap());

        Map<String, String> netConfig = new HashMap<>();
        netConfig.put("fsp.login.enable", "TRUE");
        netConfig.put("cascade.enable", "TRUE");
        model.setConfigByMap(netConfig);
        // Upper-case "TRUE" does not turn on FSP login, while the same value does turn on cascade,
        // so the two flags read their values differently.
        assertFalse(model.getFspConfigState());
        assertTrue(model.isCascadeServer());

        model.setConfig("fsp.login.enable", "true");
        assertTrue(model.getFspConfigState());
        Map<String, String> expected = new HashMap<>();
        expected.put("fsp.login.enable", "true");
        expected.put("cascade.enable", "TRUE");
        // The returned map holds the merged contents: setConfig overwrote one key and kept the key
        // loaded earlier by setConfigByMap.
        assertEquals(expected, model.getConfigMap());

        model.remove("cascade.enable");
        expected.remove("cascade.enable");
        assertEquals(expected, model.getConfigMap());
        // The cascade flag follows the current contents, so removing its key turns it off.
        assertFalse(model.isCascadeServer());

        model.clear();
        assertNull(model.getConfigMap());
        assertFalse(model.getFspConfigState());
    }

    @Test
    public void aReleasedChannelIsInitialisedAfresh() {
        NativeCore.reset();
        ConfigChannel channel = ConfigChannel.getInstance();
        ConfigChannel.release();
        assertNotSame(channel, ConfigChannel.getInstance());
    }
}
