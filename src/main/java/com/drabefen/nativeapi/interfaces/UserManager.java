/*
 * Shares one instance for looking up room users kept by the native side. getUser can return null,
 * so callers reacting to user events must allow for a user who is no longer present.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

/**
 * 会议室用户表，由 native 维护
 */
public class UserManager {

    private static final UserManager s_userManager = new UserManager();

    public static UserManager getInstance() {
        return s_userManager;
    }

    public native RoomUserInfo getLocalUser();

    /**
     * 返回用户的当前信息，不存在时返回 null
     */
    public native RoomUserInfo getUser(long userId);

    public native long getLocalUserID();
}
