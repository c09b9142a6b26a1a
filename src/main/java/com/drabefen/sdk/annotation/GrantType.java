package com.drabefen.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only parameters may carry this; it is kept in class files but not at runtime.
 */
@Target({ElementType.PARAMETER})//表示注解用在什么地方
@Retention(RetentionPolicy.CLASS)//注解保留时间 默认保留在class
public @interface GrantType {
    String TERMINAL = "terminal";   // v sdk 用到的登陆方式 v paas
    String PASSWORD = "password";   // 账号和密码登录
    String SMS_CODE = "sms_code";   // 手机验证码登录
}
