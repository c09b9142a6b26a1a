/*
 * Drives entry into a meeting room on the native side. initAction registers the notify, and every
 * other method returns void, so progress and outcome come only through that notify.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * 启动会议室（进入房间）的状态机，由 native 实现；过程和结果通过 StartupRoomConfStateNotify 回调
 */
public class StartupRoomConfState {

    public native void initAction(StartupRoomConfStateNotify notify);

    public native void startupMeetingRoom();

    public native void startupMeetingRoomWhenUserSelectedRoom();

    public native void startupMeetingRoomWhenInputRoomPassWord(boolean needRetry);

    public native void verifyUser();

    public native void cancelStartup();

    public native void exitStartupMeetingRoom();
}
