/*
 * Reports a rename as success, or as failure with a code and a message.
 */
package com.drabefen.sdk.callback;

/**
 * 修改用户（设备）名称的结果
 */
public interface UpdateDeviceNameCallback {

    void onSuccess();

    void onFailed(int code, String msg);
}
