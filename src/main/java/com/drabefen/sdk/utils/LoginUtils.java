/*
 * Converts client-side login failure codes into localized messages; the three constants are the
 * only codes with their own text, and every other code gets the unknown-error string.
 */
package com.drabefen.sdk.utils;

import android.content.Context;

import com.example.meetingdemo.R;

public class LoginUtils {

    private LoginUtils() { }

    /**
     * 以下常量指的是客户端判断的错误类型
     */
    // 连接不上服务器
    public static final int LOGIN_FAIL_CODE_CONNECT_FAILE = 101;
    // 必须更新版本
    public static final int LOGIN_FAIL_CODE_MUST_UPDATE = 102;
    // 连接超时
    public static final int LOGIN_FAIL_CODE_TIMEOUT = 666;

    /**
     * 登陆失败方法
     *
     * @param context  Context
     * @param errRsult int
     */
    public static String getLoginErr(Context context, int errRsult) {
        // 666 yields login_utils_timeout here, while ErrorUtil maps the same number to
        // config_center_timeout, so which helper the caller picks decides the text.
        String errStr;
        switch (errRsult) {
            case LOGIN_FAIL_CODE_CONNECT_FAILE:
                errStr = context.getString(R.string.login_utils_connect_fail);
                break;
            case LOGIN_FAIL_CODE_MUST_UPDATE:
                errStr = context.getString(R.string.login_utils_must_update);
                break;
            case LOGIN_FAIL_CODE_TIMEOUT:
                errStr = context.getString(R.string.login_utils_timeout);
                break;
            default:
                // For example, 103, or any code besides 101, 102 and 666, returns the error_unknow
                // text.
                errStr = context.getString(R.string.error_unknow);
                break;
        }
        return errStr;
    }
}
