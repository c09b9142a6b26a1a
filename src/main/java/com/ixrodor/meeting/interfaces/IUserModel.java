package com.ixrodor.meeting.interfaces;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.VideoInfo;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;

import java.util.List;

/**
 * <code>IUserModel</code>功能描述: 用户相关操作接口
 * <p/>
 */
public interface IUserModel {

    /**
     * 添加监听器
     *
     * @param listenerImpl
     */
    void addListener(UserModelListenerImpl listenerImpl);

    /**
     * 移除监听器
     *
     * @param listenerImpl
     */
    void removeListener(UserModelListenerImpl listenerImpl);

    /**
     * 获取目前用户总数
     *
     * @return
     */
    int getUserCount();

    /**
     * 获取目前可见角色用户的数目
     *
     * @return
     */
    int getVisibleUserCount();

    /**
     * 获取所有的用户信息
     *
     * @return 所有用户
     */
    List<BaseUser> getAllUsers();

    /**
     * 获取所有可见的用户信息
     *
     * @return
     */
    List<BaseUser> getVisibleUsers();

    /**
     * 通过用户id获取用户对象
     *
     * @param userId
     * @return
     */
    BaseUser getUser(long userId);

    /**
     * 获取本地用户对象
     *
     * @return 本地用户对象
     */
    BaseUser getLocalUser();

    /**
     * 强制将指定用户变为主持人(墙下主持人)
     *
     * @param targetUser 目标用户
     * @return
     */
    int grantTheHostForRemoteUser(BaseUser targetUser);

    /**
     * 罢免指定用户主持人角色
     *
     * @param targetUser 目标用户
     * @return
     */
    int depriveTheHostFromRemoteUser(BaseUser targetUser);

    /**
     * 修改用户昵称
     *
     * @param userId
     * @param nickname
     * @return
     */
    int modifyUserNickname(long userId, String nickname);

    /**
     * 申请作为讲师
     *
     * @return
     */
    int applyToBeHost();

    /**
     * 放弃申请作为讲师
     *
     * @return
     */
    int abandonHostApply();

    /**
     * 主持人或者自己授权他人能否成为讲师
     *
     * @param targetUser
     * @param isAgree
     * @return
     */
    int agreeOrDisAgreeApply(BaseUser targetUser, boolean isAgree);

    /**
     * 自己放弃讲师
     *
     * @return
     */
    int abandonTheHost();

    /**
     * 申请为管理员
     *
     * @param adminPassword
     * @return
     */
    int applyToBeManager(String adminPassword);

    /**
     * 放弃管理员的角色
     *
     * @return
     */
    int abandonTheManager();

    /**
     * 提升其他用户为管理员角色
     *
     * @param targetUser
     * @return
     */
    int grantTheManagerForRemoteUser(BaseUser targetUser);

    /**
     * 获取主持人用户 ，此用户只在房间类型为需要申请的情况下有效
     *
     * @return
     */
    BaseUser getHost();

    /**
     * 房间中是否拥有主持人用户
     *
     * @return
     */
    boolean hasHost();

    /**
     * 获取正在展示VNC的用户, vnc开启时，{@code return} 返回此用户
     *
     * @return 房间内的VNC分享用户
     */
    BaseUser getVncVirtualUser();

    /**
     * Gets visible user video info list.
     *
     * @return the visible user video info list
     */
    List<VideoInfo> getVisibleUserVideoInfoList();

}
