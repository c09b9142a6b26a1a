/*
 * Keeps a most-recently-used list of up to five server addresses, where the head is the current
 * server, and rewrites the whole list as JSON in SharedPreferences after each change. The
 * constructor restores that list; saveOrUpdateServer and remove change it and persist. The same
 * store also keeps a manual-setup flag and a set of host strings treated as public servers.
 */
package com.drabefen.sdk.server;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.drabefen.sdk.utils.JsonUtils;
import com.drabefen.sdk.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ServerAddressCache {

    private static final int MAX_COUNT = 5;

    private static final String SP_NAME = "SDK_ServerAddresses";

    private static final String KEY_ADDRESSES = "SDK_ServerAddress";

    private static final String KEY_USER_SET = "UserSet";

    private static final String KEY_PUBLIC_ADDRESSES = "SDK_PublicServerAddress";

    private SharedPreferencesHelper spHelper;

    private List<ServerAddress> addresses;

    public ServerAddressCache() {
        addresses = new ArrayList<>(MAX_COUNT);
        spHelper = new SharedPreferencesHelper(SP_NAME);
        // An empty stored string, or JSON that parses to null, leaves the list empty.
        String serverStr = spHelper.getString(KEY_ADDRESSES, "");
        if(!TextUtils.isEmpty(serverStr)) {
            List<ServerAddress> serverAddresses = JsonUtils.parseJson(serverStr, new TypeToken<List<ServerAddress>>() {
            }.getType());
            if (serverAddresses != null) {
                addresses.addAll(serverAddresses);
            }
        }
    }

    public List<ServerAddress> getAddresses() {
        // Returns a copy, so callers cannot reorder or shrink the internal list.
        List<ServerAddress> serverAddresses = new ArrayList<>(addresses.size());
        serverAddresses.addAll(addresses);
        return serverAddresses;
    }

    public ServerAddress currentServer() {
        if (addresses.isEmpty()) {
            return null;
        }

        return addresses.get(0);
    }

    public void saveOrUpdateServer(ServerAddress address) {
        ServerAddress item = getAddress(address.getHost());
        if (item == null) {
            // Example: with five saved hosts and a new one, index 4 (the oldest) is dropped, then
            // the new address goes to index 0 and the size stays five.
            if (addresses.size() >= MAX_COUNT) {
                addresses.remove(MAX_COUNT - 1);
            }
        } else {
            // The entry with the same host is removed so the new object, with its possibly changed
            // port or base URL, moves to the front.
            addresses.remove(item);
        }
        addresses.add(0, address);
        save();
    }

    public void remove(ServerAddress address) {
        if (addresses.isEmpty()) {
            return;
        }

        ServerAddress target = null;
        for (ServerAddress serverAddress : addresses) {
            // Matches by ServerAddress.equals, that is by host only.
            if (serverAddress.equals(address)) {
                target = serverAddress;
                break;
            }
        }
        // When nothing matches, target is null, the list is unchanged, and save still rewrites the
        // same JSON.
        addresses.remove(target);
        save();
    }

    public void setManualSetup(boolean manual){
        spHelper.putBoolean(KEY_USER_SET, manual);
    }

    public boolean isManualSetup(){
        return spHelper.getBoolean(KEY_USER_SET, false);
    }

    public void addPublicServer(String item) {
        // Read, add, write back: adding a host already in the set leaves the stored set the same.
        Set<String> set = spHelper.getStringSet(KEY_PUBLIC_ADDRESSES, new HashSet<String>());
        set.add(item);
        spHelper.putStringSet(KEY_PUBLIC_ADDRESSES, set);
    }

    public Set<String> getPublicServer() {
        return spHelper.getStringSet(KEY_PUBLIC_ADDRESSES, new HashSet<String>());
    }

    private ServerAddress getAddress(String address) {
        if (addresses.isEmpty()) {
            return null;
        }

        for (ServerAddress item : addresses) {
            // Exact, case-sensitive string comparison of hosts.
            if (item.getHost().equals(address)) {
                return item;
            }
        }
        return null;
    }

    private void save() {
        String serverJson = JsonUtils.parseJson(addresses);
        spHelper.putString(KEY_ADDRESSES, serverJson);
    }
}
