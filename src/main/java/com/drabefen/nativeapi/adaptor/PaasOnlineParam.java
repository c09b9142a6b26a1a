/*
 * Parameters for logging in to the online service, populated only through setters; no field has a
 * getter here, so Java code cannot read the values back through this class.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 登录在线（PaaS）服务的参数
 */
public class PaasOnlineParam {
    private int userId;                 // 用户ID
    private int companyId;              // 企业ID
    private String appId;               // 应用ID
    private String token;               // 访问令牌
    private int terminalType;           // 终端类型
    private String deviceId;            // 设备ID
    private String serverAddrLink;      // 服务器地址
    private boolean registerUser;       // 是否注册用户

    /**
     * Takes an int, unlike the long user IDs in ChatMsgInfo and Inviter, so IDs above 2147483647
     * do not fit.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setServerAddrLink(String serverAddrLink) {
        this.serverAddrLink = serverAddrLink;
    }

    public void setRegisterUser(boolean registerUser) {
        this.registerUser = registerUser;
    }
}
