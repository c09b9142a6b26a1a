/*
 * Native login to a private server. Results arrive only through the callback, so setCallback must
 * come before loginServer. cancelLogin stops an attempt in progress, and release frees the native
 * side.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * 私有服务器登录，由 native 实现；登录数据从 ConfDataContainer 的缓存中读取
 */
public class LoginConfState {

    public interface LoginConfStateCallback {

        void onLoginConfStateFailed(int nCode);

        void onLoginConfStateSucceeded();

        /**
         * 创建 Session 失败
         */
        void onSessionCreateFailed();
    }

    public native void setCallback(LoginConfStateCallback callback);

    public native void loginServer();

    public native void cancelLogin();

    public native void release();
}
