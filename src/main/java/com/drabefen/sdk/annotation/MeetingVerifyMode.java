/*
 * Source-only integer constants for meeting verification modes: authorized users 1, anonymous
 * users 3 and registered users 4.
 */
package com.drabefen.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MeetingVerifyMode {
    
    /**
     * 授权用户验证
     */
    int AUTHORIZED_USERS = 1;
    
    /**
     * 匿名用户验证
     */
    int ANONYMOUS_USERS = 3;
    
    /**
     * 注册用户验证
     */
    int REGISTER_USERS = 4;
}
