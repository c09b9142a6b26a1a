/*
 * Decides which server the SDK logs into and how API addresses resolve. init runs once: it builds
 * both caches, loads the default address map from an asset XML, records the client config's
 * default servers as public, then restores either the manual server at the head of the cache or
 * the default server. setManualServer and setCurDefaultFmServer write login parameters into
 * ConfDataContainer and flip the persisted manual flag. isCurFMServer compares the last login
 * server with the public set, and that answer picks the OAuth source and whether getAddress adds
 * the private base URL. Most methods need init first, because the caches and defNetApiAddress are
 * null until then.
 */
package com.drabefen.sdk.server;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.utils.FileUtils;

import java.util.List;
import java.util.Map;

public class ServerManager {

    private static final String TAG = "ServerManager";

    private ServerAddressCache serverAddressCache;

    private NetApiAddressCache netApiAddressCache;

    private Context context;

    private static class Singleton {
        private static final ServerManager INSTANCE = new ServerManager();
    }

    public static ServerManager getInstance() {
        return Singleton.INSTANCE;
    }

    private Map<String, String> defNetApiAddress;

    private ServerManager(){

    }

    public void init(Context context) {
        // Later calls are ignored, even with a different context.
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();

        serverAddressCache = new ServerAddressCache();
        netApiAddressCache = new NetApiAddressCache();
        initDefaultAddress();
        // The public set is filled before the isCurFMServer checks that later depend on it.
        initPublicServer();

        // With the manual flag set but no saved server, startup falls back to the default server
        // and clears the flag.
        if (isManualSetup()) {
            ServerAddress currentServer = currentServer();
            if (currentServer == null) {
                setCurDefaultFmServer();
            } else {
                setManualServer(currentServer.getHost(), currentServer.getPort());
            }
        } else {
            setCurDefaultFmServer();
        }

    }

    public String getUmsAppKey(){
        if (isCurFMServer()) {
            return PlatformConfig.getInstance().getUmsKey();
        }

        return "YOUR_UMS_APP_KEY";
    }

    public String getOauthId(){
        if (isCurFMServer()) {
            return PlatformConfig.getInstance().getOauthId();
        }

        // Non-public servers take the value from the asset map; this is null if the key is absent.
        return defNetApiAddress.get(ServerAddressConstant.PRIVATE_OAUTH_ID);
    }

    public String getOauthValue() {
        if(isCurFMServer()) {
            return PlatformConfig.getInstance().getOauthValue();
        }

        return defNetApiAddress.get(ServerAddressConstant.PRIVATE_OAUTH_VALUE);
    }

    public String getAddress(String key) {
        String address = getOriginAddress(key);
        if(ServerAddressConstant.FSP_ACCESS.endsWith(key)) {
            Log.e("ServerManager","fsp_access--->"+ address);
            return address;
        }
        return getInstance().isCurFMServer() || address.startsWith("http") ? address :
                getInstance().getPrivateAddress() + address;
    }

    public int getCompanyId(){
        return PlatformConfig.getInstance().getCompanyId();
    }

    public String getPrivateAddress() {
        if (!isManualSetup()) {
            return this.defNetApiAddress.get(ServerAddressConstant.CONFIG_CENTER_URL);
        }else{
            // In manual mode the base URL comes from the address at the head of the cache list,
            // that is the most recently saved server.
            return currentServer().getBaseUrl();
        }
    }

    public String getPrivateAddress(String key) {
        return this.defNetApiAddress.get(key);
    }

    public boolean isManualSetup() {
        return serverAddressCache.isManualSetup();
    }

    public boolean isCurFMServer() {
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // Without a manually set address, the login is treated as the default public server.
        if (!loginParam.isSetServerAddr) {
            return true;
        }

        // Exact string match of the last login host against the stored public set.
        return serverAddressCache.getPublicServer().contains(loginParam.strLastServerAddr);
    }

    public ServerAddress currentServer() {
        return serverAddressCache.currentServer();
    }

    public List<ServerAddress> addresses() {
        return serverAddressCache.getAddresses();
    }

    public void addServer(String address, int port, String serverType, String serverVersion, String baseUrl){
        ServerAddress item = new ServerAddress(address, port, serverType, serverVersion, baseUrl);
        // The new address becomes currentServer in the cache, but the login parameters change only
        // when setManualServer is called.
        serverAddressCache.saveOrUpdateServer(item);
    }

    public void addPublicServer(String address) {
        serverAddressCache.addPublicServer(address);
    }

    public void removeServer(ServerAddress address) {
        serverAddressCache.remove(address);
    }

    public void setCurDefaultFmServer(){
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        // Clears the manual address and port flag, writes both parameter objects back to the
        // cache, and then persists them with saveLoginParamFromCache.
        loginParam.isSetServerAddr = false;
        loginParam.strLoginAddrLink = "";
        loginParam.strLastServerAddr = "";
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

        NetworkParam networkParam = ConfDataContainer.getInstance().getLoginNetworkParamFromCache();
        networkParam.isSetServerPort = false;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);

        ConfDataContainer.getInstance().saveLoginParamFromCache();

        // Guard for calls before init; the login parameters are still reset.
        if (serverAddressCache != null) {
            serverAddressCache.setManualSetup(false);
        }
    }

    public void setManualServer(String addr, int port) {
        if (TextUtils.isEmpty(addr)) {
            throw new IllegalArgumentException("input host is illegal!");
        }

        // Ports 0 to 65535 are accepted; for example 70000 throws before any login parameter is
        // touched.
        if (port < 0 || port > 65535) {
            throw new IllegalArgumentException("input port is illegal!");
        }

        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        loginParam.isSetServerAddr = true;
        loginParam.strLoginAddrLink = "";
        loginParam.strLastServerAddr = addr;
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

        NetworkParam networkParam = ConfDataContainer.getInstance().getLoginNetworkParamFromCache();
        networkParam.isSetServerPort = true;
        networkParam.dwServerPort = port;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);

        ConfDataContainer.getInstance().saveLoginParamFromCache();

        if(serverAddressCache != null) {
            serverAddressCache.setManualSetup(true);
        }

    }

    public void updateAddress(Map<String, String> addressMap) {
        // An empty or null map is ignored without logging.
        if (addressMap == null || addressMap.isEmpty()) {
            return;
        }

        Logger.info(TAG, "updateAddress size=" + addressMap.size());
        netApiAddressCache.updateAddress(addressMap);
    }

    private void initPublicServer() {
        // 将客户端配置中的默认服务器地址记为公有云服务
        String[] defServer = ConfConfig.getInstance().readClientConfig().lsDefServer;
        // A null default list adds nothing to the public set.
        if(defServer != null){
            for(String item: defServer){
                serverAddressCache.addPublicServer(item);
            }
        }
    }

    private void initDefaultAddress() {
        // getOauthId, getOauthValue, getPrivateAddress and getPrivateAddress(key) all read this
        // map.
        defNetApiAddress = FileUtils.readAssetNetworkXml(context);
    }

    private String getOriginAddress(String key) {
        // A missing key resolves to "", which getAddress then treats as a relative address.
        String url = netApiAddressCache.getApiAddress(key, "");
        Logger.info(TAG, "getAddress key=" + key + " url=" + url);
        return url;
    }
}
