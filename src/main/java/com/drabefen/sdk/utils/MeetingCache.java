/*
 * Persists the user name, password and server type in the sdk_cache preferences through
 * SharedPreferencesHelper, one key per value; each getter returns a default when its key is
 * absent.
 */
package com.drabefen.sdk.utils;

public class MeetingCache {

    private static final String SHARED_PREFERENCES_NAME = "sdk_cache";

    /**
     * shared preference key for user name
     */
    private static final String SDK_USER_NAME = "sdk_user_name";
    /**
     * shared preference key for user password
     */
    private static final String SDK_USER_PASSWORD = "sdk_user_password";
    /**
     * shared preference key for server type
     */
    private static final String SDK_SERVER_TYPE = "sdk_server_type";

    /**
     * Each instance creates its own helper, but every instance passes the same preferences name.
     */
    private final SharedPreferencesHelper sharedPreferences = new SharedPreferencesHelper(SHARED_PREFERENCES_NAME);

    public void setUserName(String userName) {
        sharedPreferences.put(SDK_USER_NAME, userName);
    }

    public String getUserName() {
        return sharedPreferences.getString(SDK_USER_NAME, "");
    }

    public void setPassword(String password) {
        sharedPreferences.put(SDK_USER_PASSWORD, password);
    }

    public String getPassword() {
        return sharedPreferences.getString(SDK_USER_PASSWORD, "");
    }

    public void setServerType(String serverType) {
        sharedPreferences.put(SDK_SERVER_TYPE, serverType);
    }

    public String getServerType() {
        // Defaults to "public" when no server type was stored, while the name and password getters
        // default to empty strings.
        return sharedPreferences.getString(SDK_SERVER_TYPE, "public");
    }

}
