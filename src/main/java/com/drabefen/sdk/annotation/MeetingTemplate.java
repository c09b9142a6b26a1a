package com.drabefen.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 服务端返回的会议模板，可能有以下几个：
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MeetingTemplate {
    /**
     *
     * 标准会议模板
     */
    int STANDARD = 1;
    /**
     *
     * 培训会议模板
     */
    int TRAIN = 2;
    /**
     *
     * 研讨会模板
     */
    int DISCUSS = 3;
}
