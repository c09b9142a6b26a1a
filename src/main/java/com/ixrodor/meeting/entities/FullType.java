/*
 * Four full-screen states, from neither area full to both.
 */
package com.ixrodor.meeting.entities;

/**
 * 全屏类型：数据区（区域 1）、视频区（区域 2）或两者
 */
public enum FullType {
    NOT_FULL_SCREEN,
    DATA_FULL_SCREEN,
    VIDEO_FULL_SCREEN,
    DATA_AND_VIDEO_FULL_SCREEN
}
