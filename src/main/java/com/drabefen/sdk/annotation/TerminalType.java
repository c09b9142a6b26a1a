package com.drabefen.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 终端设备类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TerminalType {
    /**
     * 1 SDK 登录
     */
    String TERMINAL_TYPE_1 = "1";

    /**
     * 2 客户端登录
     */
    String TERMINAL_TYPE_2 = "2";
}
