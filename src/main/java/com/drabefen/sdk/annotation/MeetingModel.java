/*
 * Source-only annotation with no elements that holds eight string constants naming meeting UI
 * modules (chat, user list, share, video, audio, layout, camera and meeting window), where each
 * constant's value equals its own name.
 */
package com.drabefen.sdk.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MeetingModel {
    /**
     * 聊天窗口模块
     */
    String CHAT_MODEL = "CHAT_MODEL";

    /**
     * 人员列表模块
     */
    String USER_MODEL = "USER_MODEL";

    /**
     * 共享模块
     */
    String SHARE_MODEL = "SHARE_MODEL";

    /**
     * 视频窗口模块
     */
    String VIDEO_MODEL = "VIDEO_MODEL";

    /**
     * 音频模块
     */
    String AUDIO_MODEL = "AUDIO_MODEL";

    /**
     * 布局模块发布
     */
    String LAYOUT_MODEL = "LAYOUT_MODEL";

    /**
     * 摄像头模块
     */
    String CAMERA_MODEL = "CAMERA_MODEL";

    /**
     * 会议窗口
     */
    String MEETING_MODEL = "MEETING_MODEL";
}
