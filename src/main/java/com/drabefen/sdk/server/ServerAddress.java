/*
 * Holds one server endpoint (host, port, server type, version and private base URL), with equality
 * and hashing based on the host alone.
 */
package com.drabefen.sdk.server;

import android.text.TextUtils;

public class ServerAddress {

    private String host;

    private int port;

    private String serverType;

    private String serverVersion;

    private String baseUrl;  // 服务器私有配置中心地址

    public ServerAddress(String host, int port) {
        // The three string fields become "", not null.
        this(host, port, "", "", "");
    }

    public ServerAddress(String host, int port, String serverType, String serverVersion, String baseUrl) {
        this.host = host;
        this.port = port;
        this.serverType = serverType;
        this.serverVersion = serverVersion;
        this.baseUrl = baseUrl;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getServerType() {
        return serverType;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ServerAddress)) {
            return false;
        }

        ServerAddress address = (ServerAddress) obj;
        // Only the host is compared, so the same host with a different port, type or base URL
        // counts as equal; ServerAddressCache.remove relies on this.
        return this.host.equals(address.host);
    }

    @Override
    public int hashCode() {
        // A null or empty host falls back to the identity hash instead of the host string's hash.
        if(TextUtils.isEmpty(host)){
            return super.hashCode();
        }
        return host.hashCode();
    }
}
