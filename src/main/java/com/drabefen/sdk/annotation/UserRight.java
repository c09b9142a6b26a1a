/*
 * String constants naming user rights: scheduling meetings, starting a meeting now and making
 * online calls.
 */
package com.drabefen.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UserRight {

    String SCHEDULE_MEETING = "schedule_meeting";

    String MEETING_NOW = "meeting_now";

    String ONLINE_CALL = "online_call";
}
