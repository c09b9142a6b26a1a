/*
 * Byte constants for how far entry into a meeting has progressed: none, waiting while connecting,
 * or done.
 */
package com.drabefen.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MeetingState {

    byte STATE_NONE = 0;   /*未进入*/

    byte STATE_WAITING = 1;    /*进入过程中：会议室进入过程连接启动*/

    byte STATE_DONE = 2;       /*已经进入：回调 OnMeetingInitDone*/

}
