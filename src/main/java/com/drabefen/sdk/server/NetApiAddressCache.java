/*
 * Stores API addresses as string key/value pairs in a SharedPreferences-backed store named
 * NetApiAddressCache; updateAddress writes every entry of a map and getApiAddress reads one key
 * with a caller default.
 */
package com.drabefen.sdk.server;

import com.drabefen.sdk.utils.SharedPreferencesHelper;

import java.util.Map;

public class NetApiAddressCache {

    private static final String SP_NAME = "NetApiAddressCache";

    private static final String KEY_PRIVATE_BASE_URL = "key_private_base_url";

    private SharedPreferencesHelper spHelper;

    public NetApiAddressCache() {
        spHelper = new SharedPreferencesHelper(SP_NAME);
    }

    @Deprecated
    private void putPrivateBaseUrl(String url) {
        spHelper.putString(KEY_PRIVATE_BASE_URL, url);
    }

    @Deprecated
    private String getPrivateBaseUrl() {
        return spHelper.getString(KEY_PRIVATE_BASE_URL, "");
    }

    public String getApiAddress(String key, String defaultValue) {
        return spHelper.getString(key, defaultValue);
    }

    public void updateAddress(Map<String, String> urlMap) {
        // A null or empty map leaves the stored values untouched; entries are only added or
        // overwritten here, never removed.
        if (urlMap == null || urlMap.isEmpty()) {
            return;
        }

        for (String key : urlMap.keySet()) {
            spHelper.putString(key, urlMap.get(key));
        }

    }


}
