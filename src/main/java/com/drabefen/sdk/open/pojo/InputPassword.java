package com.drabefen.sdk.open.pojo;

/**
 * 入会时输入会议室密码的应答
 */
public interface InputPassword {

    /**
     * @param confirm  true 用输入的密码继续入会，false 放弃
     * @param password 输入的密码
     */
    void inputPassword(boolean confirm, String password);
}
