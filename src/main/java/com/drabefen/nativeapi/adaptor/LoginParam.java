/*
 * Public-field snapshot of login settings that the lower layer fills in and stores. It carries
 * credentials (user and room passwords, token) alongside room, server and login-mode choices, and
 * userLoginType 0, 1 or 2 selects guest, account or anonymous login.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 登录参数，由底层缓存读出，修改后再写回缓存
 */
public class LoginParam {
    public String strLastUserName;      // 上次登录的用户名
    public String strUserPassword;      // 用户密码
    public String strLastNickName;      // 上次使用的昵称
    public String strRoomPassword;      // 会议室密码
    public String token;                // 访问令牌（Token）
    public String strLastServerAddr;    // 上次使用的服务器地址
    public String strLoginAddrLink;     // 登录地址链
    public boolean isLoginWithUnRegister; // 是否以未注册（匿名）用户登录
    public boolean isSaveUserPassword;  // 是否保存用户密码
    public boolean isSetServerAddr;     // 是否手动设置了服务器地址
    public int userLoginType;           // 登录方式：0 游客（携带token），1 账号，2 匿名
    public long dwLoginRoomID;          // 登录的会议室ID
}
