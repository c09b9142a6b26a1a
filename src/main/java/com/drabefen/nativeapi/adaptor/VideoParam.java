/*
 * Capture and encoding settings for one camera channel, read per channel through
 * ConfConfig.readVideoParam. Every size, rate and mode is a plain int or boolean, and this class
 * checks no ranges, so any limits on width, frame rate or bitrate are enforced elsewhere.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 视频采集与编码参数
 */
public class VideoParam {
    public int width;                   // 宽
    public int heigth;                  // 高（字段名即如此拼写）
    public int frameRate;               // 帧率
    public int bitrate;                 // 码率
    public int beautyLevel;             // 美颜等级
    public int rotationAngle;           // 旋转角度
    public int encoderID;               // 编码器ID
    public int encoderMode;             // 编码模式
    public int keyFrameInterval;        // 关键帧间隔
    public int vbrQuality;              // VBR 质量
    public int capDevIndex;             // 摄像头索引
    public int videoCsp;                // 视频色彩空间
    public boolean horFlip;             // 水平翻转
    public boolean verFlip;             // 垂直翻转
    public boolean autoAdjust;          // 自动调节
    public boolean denoise;             // 降噪
    public boolean showSysTime;         // 显示系统时间
    public boolean showUserName;        // 显示用户名
}
