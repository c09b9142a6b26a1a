/*
 * Holds the logged-in user's ID, company, display name and user name.
 */
package com.drabefen.sdk.repository.bean;

/**
 * 当前登录用户的信息（用户信息接口的结果），Gson 按字段名匹配 JSON 的键
 */
public class CurrentUserInfo {
    private String userId;
    private int companyId;
    private String displayName;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * This is the only setter: the display name can be changed locally, while the other fields
     * stay as parsed.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserName() {
        return userName;
    }
}
