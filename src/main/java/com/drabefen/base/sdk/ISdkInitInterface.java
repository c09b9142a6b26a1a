package com.drabefen.base.sdk;

import android.app.Application;

import com.drabefen.sdk.callback.SetServerCallback;

/**
 * 初始化接口
 */
public interface ISdkInitInterface {
    /**
     * 初始化SDK
     *
     * @param application
     * @param appKey
     * @param appSecret
     */
    void initSdK(Application application, String appKey, String appSecret);

    /**
     * 获取SDK中的版本信息
     *
     * @return
     */
    String getSdKVersion();

    /**
     * 设置动态获取服务器地址key信息
     *
     * @param clientId
     * @param clientSecret
     */
    void setClientIdInfo(String clientId, String clientSecret);

    /**
     * 释放SDK
     */
    void releaseSdK();

    /**
     * 设置服务器地址
     *
     * @param apiAddress
     * @param port
     * @param callback
     */
    void setServer(String apiAddress, int port, SetServerCallback callback);
}
