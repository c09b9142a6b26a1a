/*
 * Keeps the SDK's process-wide configuration and session state in one static instance. The
 * developer credentials are fixed at init; the login and online flags, token, login and user info,
 * company id, stored user name and password, and meeting cache can change. init must run before
 * getInstance, which otherwise throws, and release clears the instance again. Each accepted init
 * replaces the whole instance, so the session fields and meeting cache of the earlier one are no
 * longer reachable.
 */
package com.drabefen.sdk;

import android.text.TextUtils;

import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.utils.MeetingCache;

import java.util.Objects;

public class PlatformConfig {
    /**
     * Null until init accepts credentials, and null again after release; there is no locking
     * around it.
     */
    private static PlatformConfig instance;
    private boolean loginStatus;
    private boolean onlineStatus;
    private CurrentUserInfo currentUserInfo;
    private LoginInfo loginInfo;
    private int companyId;
    private String userName;
    private String password;
    /**
     * Created with each instance, so getFastMeetingCache never returns null while an instance
     * exists.
     */
    private MeetingCache meetingCache = new MeetingCache();
    /**
     * 开发者ID
     */
    private final String oauthId;
    /**
     * 开发者密钥，不足36个字符时补0
     */
    private final String oauthValue;

    /**
     * 用户管理系统加密密钥
     */
    private final String umsKey;

    private String token;

    /**
     * oauthValue最短字符
     */
    private static final int minOuthValueLen = 36;

    private PlatformConfig(String oauthId, String oauthValue, String umsKey) {
        this.oauthId = oauthId;
        this.oauthValue = oauthValue;
        this.umsKey = umsKey;
    }

    /**
     * 初始化SDK
     *
     * @param oauthId    开发者ID
     * @param oauthValue 开发者密钥
     * @param umsKey     用户管理系统加密密钥
     */
    public static void init(String oauthId, String oauthValue, String umsKey) {
        // An empty id or value leaves any existing instance untouched and creates none.
        if (TextUtils.isEmpty(oauthValue) || TextUtils.isEmpty(oauthId)) {
            return;
        }
        int len = oauthValue.length();
        // Short values are padded with the character 0: a 30-character value gets 6 zeros appended
        // to reach 36, and values of 36 or more stay as given.
        if (len < minOuthValueLen) {
            int addNum = minOuthValueLen - len;
            StringBuffer builder = new StringBuffer(oauthValue);
            for (int i = 0; i < addNum; ++i) {
                builder.append(0);
            }
            oauthValue = builder.toString();
        }
        instance = new PlatformConfig(oauthId, oauthValue, umsKey);
    }

    public static PlatformConfig getInstance() {
        // Fails with a NullPointerException carrying this message when init has not succeeded or
        // release has run.
        Objects.requireNonNull(instance, "call init() first");
        return instance;
    }

    public MeetingCache getFastMeetingCache() {
        return meetingCache;
    }

    public boolean isLoginStatus() {
        return loginStatus;
    }

    public boolean isOnlineStatus() {
        return onlineStatus;
    }


    public int getCompanyId() {
        return companyId;
    }

    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setOnlineStatus(boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }


    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }


    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public CurrentUserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public void setCurrentUserInfo(CurrentUserInfo currentUserInfo) {
        this.currentUserInfo = currentUserInfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public String getOauthId() {
        return oauthId;
    }

    public String getOauthValue() {
        return oauthValue;
    }

    public String getUmsKey() {
        return umsKey;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Clears the static reference; the object itself stays usable by callers that still hold it.
     */
    public void release() {
        if (instance != null) {
            instance = null;
        }
    }
}
