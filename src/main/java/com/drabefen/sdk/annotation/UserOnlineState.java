/*
 * Integer constants for a user's presence: offline 0, online 1, in a meeting 2.
 */
package com.drabefen.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UserOnlineState {

    int OFFLINE = 0;

    int ONLINE = 1;

    int IN_MEETING = 2;
}
