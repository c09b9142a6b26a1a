/*
 * Walks ServerManager through its server choices under Robolectric. NativeCore is reset, MMKV is
 * initialised on the test application, a client config with one default server is installed, and
 * the manager is then initialised and given its address table. The test switches to a manually
 * added server, back to the default by host, and to the default again through
 * setCurDefaultFmServer. After each step it checks the flags, the resolved addresses and the login
 * parameters stored through ConfDataContainer and ConfConfig, and it ends with input that
 * setManualServer rejects.
 */
package com.drabefen.sdk.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

import nativecore.NativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerManagerTest {

    @Test
    public void switchesBetweenTheDefaultServerAndAManualOne() {
        NativeCore.reset();
        Application app = RuntimeEnvironment.getApplication();
        // MMKV is initialised before the manager's init, which receives the same application.
        MMKV.initialize(app);
        ClientConfig clientConfig = new ClientConfig();
        // "cloud.test" becomes the default server that isCurFMServer compares against.
        clientConfig.lsDefServer = new String[]{"cloud.test"};
        NativeCore.get().clientConfig = clientConfig;
        ServerManager manager = ServerManager.getInstance();
        manager.init(app);
        Map<String, String> addresses = new HashMap<>();
        addresses.put("GET_ROOM", "/api/room");
        addresses.put(ServerAddressConstant.FSP_ACCESS, "fsp.test:9000");
        manager.updateAddress(addresses);
        // Before any manual choice the manager is on the default server and returns relative paths
        // unchanged.
        assertTrue(manager.isCurFMServer());
        assertEquals("/api/room", manager.getAddress("GET_ROOM"));

        manager.addServer("meeting.test", 1089, "private", "4.35", "http://meeting.test:1089");
        manager.setManualServer("meeting.test", 1089);
        assertTrue(manager.isManualSetup());
        assertFalse(manager.isCurFMServer());
        // With a manual server set, relative paths gain the base URL given to addServer, while the
        // FSP access entry comes back as stored.
        assertEquals("http://meeting.test:1089/api/room", manager.getAddress("GET_ROOM"));
        assertEquals("fsp.test:9000", manager.getAddress(ServerAddressConstant.FSP_ACCESS));
        // The manual choice also writes the port to the cached network parameters and the host to
        // the saved login parameters.
        assertEquals(1089, ConfDataContainer.getInstance().getLoginNetworkParamFromCache().dwServerPort);
        assertEquals("meeting.test", ConfConfig.getInstance().readLoginParam().strLastServerAddr);

        manager.setManualServer("cloud.test", 443);
        // Picking the default host by hand still counts as being on the default server.
        assertTrue(manager.isCurFMServer());

        manager.setCurDefaultFmServer();
        assertFalse(manager.isManualSetup());
        assertTrue(manager.isCurFMServer());
        // Returning to the default through setCurDefaultFmServer clears the saved last server
        // address.
        assertEquals("", ConfConfig.getInstance().readLoginParam().strLastServerAddr);

        assertThrows(IllegalArgumentException.class, () -> manager.setManualServer("", 80));
        // An empty host and a port above 65535 are both refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> manager.setManualServer("meeting.test", 65536));
    }
}
