/*
 * Builds the BaseUser for one native room user record.
 */
package com.ixrodor.meeting.entities;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;

public class UserFactory {

    /**
     * Creates a new BaseUser on every call, with nothing cached.
     */
    public static BaseUser createUser(RoomUserInfo roomUserInfo) {
        return new BaseUser(roomUserInfo);
    }
}
