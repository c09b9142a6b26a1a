/*
 * Holds token fields that are set one by one. There are no getters, so the values can be read back
 * only through reflection, such as serialization.
 */
package com.drabefen.sdk.repository.bean;

/**
 * 登录信息的旧格式，有效期为 int
 */
public class ResLoginInfo {
    private String accessToken;
    private int expiresIn;
    private String refreshToken;
    private String scope;
    private String tokenType;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }
}
