/*
 * Token response whose fields Gson maps from snake_case JSON keys, convertible into a
 * ResLoginInfo.
 */
package com.drabefen.sdk.repository.bean;

import com.google.gson.annotations.SerializedName;

public class LoginInfo {

    @SerializedName("access_token")
    private String token;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("expires_in")
    private long expires;
    @SerializedName("refresh_token")
    private String refreshToken;
    private String scope;

    public String getScope() {
        return scope;
    }

    public String getToken() {
        return token;
    }

    public String getTokenType() {
        return tokenType;
    }

    public long getExpires() {
        return expires;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Builds a new ResLoginInfo, copying the token, refresh token, scope and type as they are;
     * only the expiry is adjusted.
     */
    public ResLoginInfo toResLoginInfo() {
        ResLoginInfo oldInfo = new ResLoginInfo();
        oldInfo.setAccessToken(getToken());
        if (getExpires() >= Integer.MAX_VALUE) {
            // 有效期超出int范围时，使用固定的有效期
            oldInfo.setExpiresIn(86000);
        } else {
            // Smaller values are cast without loss, so 3600 stays 3600; negative values also pass
            // through unchanged.
            oldInfo.setExpiresIn((int) getExpires());
        }
        oldInfo.setRefreshToken(getRefreshToken());
        oldInfo.setScope(getScope());
        oldInfo.setTokenType(getTokenType());
        return oldInfo;
    }
}
