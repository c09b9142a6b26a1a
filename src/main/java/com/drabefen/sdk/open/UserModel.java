/*
 * Eagerly created singleton that reads the current user's login state, id and display name from
 * the PlatformConfig singleton captured at construction, looking up the current user info again on
 * every call.
 */
package com.drabefen.sdk.open;

import com.drabefen.sdk.PlatformConfig;

public class UserModel {

    private static UserModel INSTANCE = new UserModel();
    private PlatformConfig platformConfig;

    private UserModel() {
        platformConfig = PlatformConfig.getInstance();
    }

    public static UserModel getInstance() {
        return INSTANCE;
    }

    public boolean isLoginStatus() {
        return platformConfig.isLoginStatus();
    }

    public long getUserId() {
        // Returns 0 when no user info is present, as getDisplayName returns "". Long.parseLong
        // throws NumberFormatException for a null or non-numeric id.
        if (platformConfig.getCurrentUserInfo() == null) {
            return 0;
        }
        return Long.parseLong(platformConfig.getCurrentUserInfo().getUserId());
    }

    public String getDisplayName() {
        // Unlike getUserId, this also guards a null platformConfig, and it returns an empty name
        // rather than null when there is no user.
        if (platformConfig == null || platformConfig.getCurrentUserInfo() == null) {
            return "";
        }
        return platformConfig.getCurrentUserInfo().getDisplayName();
    }

    public void setDisplayName(String displayName) {
        // There is no null check here, so with no current user info this throws
        // NullPointerException.
        platformConfig.getCurrentUserInfo().setDisplayName(displayName);
    }
}
