package com.ixrodor.meeting.entities;

/**
 * 屏幕共享的选项
 */
public class ScreenShareOptions {

    /**
     * 共享标签的标题
     */
    public String title;

    /**
     * 清晰度
     */
    public int sharpness;
}
