/*
 * Exposes meeting-user operations to callers and forwards each to an IUserCoreInterface, which is
 * always the UserCoreImpl created in the constructor. Most methods map one to one, some under
 * other names such as getCurrentHost and getOnlineUserCount. Only applyToBeHost adds logic: its
 * flag chooses between applying for host and withdrawing that application. Return values,
 * including int status codes, pass through unchanged.
 */
package com.drabefen.base.sdk.user;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;
import com.drabefen.base.sdk.base.BaseManager;

import java.util.List;

public class UserManager extends BaseManager {

    private IUserCoreInterface iUserCoreInterface;

    public UserManager() {
        // Set once here and never reassigned in this class, so every method reaches the IUserModel
        // through UserCoreImpl.
        iUserCoreInterface = new UserCoreImpl();
    }

    // 添加事件
    public void addEventListener(UserModelListenerImpl userModelListener) {
        iUserCoreInterface.addEventListener(userModelListener);
    }

    // 移除事件
    public void removeEventListener(UserModelListenerImpl userModelListener) {
        iUserCoreInterface.removeEventListener(userModelListener);
    }

    // 申请/放弃 主持人权限
    public int applyToBeHost(boolean apply) {
        // true sends a host application; false calls abandonHostApply, which is a different method
        // from abandonTheHost below.
        if (apply) {
            return iUserCoreInterface.applyToBeHost();
        } else {
            return iUserCoreInterface.abandonHostApply();
        }
    }

    // 放弃主持人权限
    public int abandonTheHost() {
        return iUserCoreInterface.abandonTheHost();
    }

    // 放弃管理员权限
    public int abandonTheManager() {
        return iUserCoreInterface.abandonTheManager();
    }

    // 同意/不同意 某一用户主持人申请
    public int agreeApplyHost(BaseUser baseUser, boolean agree) {
        return iUserCoreInterface.agreeOrDisAgreeApply(baseUser, agree);
    }

    // 申请管理员
    public int applyToBeManager(String managerPassword) {
        return iUserCoreInterface.applyToBeManager(managerPassword);
    }

    // 剥夺某一用户主持人权限
    public int depriveTheHostForRemoteUser(BaseUser receiver) {
        return iUserCoreInterface.depriveTheHostFromRemoteUser(receiver);
    }

    // 获取与会人列表
    public List<BaseUser> getAllUsers() {
        return iUserCoreInterface.getAllUsers();
    }

    // 获取主持人
    public BaseUser getCurrentHost() {
        return iUserCoreInterface.getHost();
    }

    // 获取当前用户
    public BaseUser getLocalUser() {
        return iUserCoreInterface.getLocalUser();
    }

    // 根据UserId 获取用户信息
    public BaseUser getUserInfo(long nodeId) {
        // The id is a node id, passed as is to the model's getUser.
        return iUserCoreInterface.getUser(nodeId);
    }

    // 获取在线人数
    public int getOnlineUserCount() {
        // Returns the model's getUserCount as is, with no filtering by user state done here.
        return iUserCoreInterface.getUserCount();
    }

    // 是否有主持人
    public boolean hasHost() {
        return iUserCoreInterface.hasHost();
    }

    // 用户改名
    public int modifyUserNickname(long uid, String nickname) {
        return iUserCoreInterface.modifyUserNickname(uid,nickname);
    }

    // 主持人授权给用户
    public int grantTheHostForRemoteUser(BaseUser baseUser){
        return iUserCoreInterface.grantTheHostForRemoteUser(baseUser);
    }

    // 授权管理员给用户
    public int grantTheManagerForRemoteUser(BaseUser baseUser){
        return iUserCoreInterface.grantTheManagerForRemoteUser(baseUser);
    }
}
