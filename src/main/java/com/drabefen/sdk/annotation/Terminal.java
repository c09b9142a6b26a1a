package com.drabefen.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 终端类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Terminal {
    /**
     * 未知终端
     */
    int TERMINAL_UNKNOWN = 0;
    /**
     * 桌面终端
     */
    int TERMINAL_DESKTOP = 1;

    /**
     * zx0 的硬终端
     */
    int TERMINAL_HARD = 2;

    /**
     * WEB手机端
     */
    int TERMINAL_MOBILE = 3;

    /**
     * 电话接入
     */
    int TERMINAL_TELEPHONE = 4;

    /**
     * android 生态平台终端
     */
    int TERMINAL_ANDROID = 23;

    /**
     * h323终端
     */
    int TERMINAL_H323 = 14;


    /**
     * ZX3电视端
     */
    int TERMINAL_TV = 33;
    /**
     * A3通用投影仪终端
     */
    int TERMINAL_A3 = 42;
    /**
     * Web能力代理端 zx3-w
     */
    int TERMINAL_WEB_CTRL_PROXY = 26;

    /**
     * Cx3或Cx5版本
     */
    int TERMINAL_CX3 = 62;

    /**
     * Tx8版本
     */
    int TERMINAL_TX8 = 72;

    /**
     * D1平台产品（如iDoc）
     */
    int TERMINAL_D1 = 53;
}
