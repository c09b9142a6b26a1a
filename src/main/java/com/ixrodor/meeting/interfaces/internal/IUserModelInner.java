/*
 * Extends the public user interface with calls that build, update and remove BaseUser objects from
 * native RoomUserInfo records, plus role and chat permission results.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

/**
 * <code>IUserModelInner</code>功能描述: 仅供{@link com.ixrodor.meeting.modules.user.UserModelImpl}使用的接口
 * <p/>
 */
public interface IUserModelInner extends IUserModel {

    BaseUser addUser(RoomUserInfo roomUserInfo);

    /**
     * Batch form of addUser that takes an array of RoomUserInfo and returns an array of BaseUser.
     */
    BaseUser[] addUsers(RoomUserInfo[] roomUserInfos);

    BaseUser removeUser(long userId);

    void onApplyManagerResult(long userId, int resultCode);

    /**
     * Every updateUser overload takes a reason code and returns a BaseUser; this form identifies
     * the user only by id.
     */
    BaseUser updateUser(long userId, int userStateChangeReason);

    BaseUser updateUser(RoomUserInfo roomUserInfo, int userStateChangeReason);

    /**
     * This form also takes a second user id alongside the first.
     */
    BaseUser updateUser(long userId, long frontUserId, int userStateChangeReason);

    void updateUserAndNotify(boolean isClean, BaseUser baseUser, int roomInfoLoadState);

    void initMeetingRoomChatPermission(RolePermission rolePermission, boolean result);

    boolean haveBroadcaster();

}
