/*
 * Implements the user contract by forwarding every call, with arguments and results unchanged, to
 * the IUserModel registered in MeetingModule as "USER_MODEL". It keeps no state, so listeners and
 * user data live in that model, and each method fetches the model afresh.
 */
package com.drabefen.base.sdk.user;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IUserModel;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;

import java.util.List;

public class UserCoreImpl implements IUserCoreInterface {

    /**
     * Looked up on each call rather than cached, so the methods follow whatever object is
     * currently registered as "USER_MODEL"; a registered object that is not an IUserModel makes
     * the cast throw ClassCastException.
     */
    private IUserModel getUserModel() {
        return (IUserModel) MeetingModule.getInstance()
                .queryInterface("USER_MODEL");
    }

    @Override
    public void addEventListener(UserModelListenerImpl userModelListener) {
        getUserModel().addListener(userModelListener);
    }

    @Override
    public void removeEventListener(UserModelListenerImpl userModelListener) {
        getUserModel().removeListener(userModelListener);
    }

    @Override
    public int abandonHostApply() {
        return getUserModel().abandonHostApply();
    }

    @Override
    public int abandonTheHost() {
        return getUserModel().abandonTheHost();
    }

    @Override
    public int abandonTheManager() {
        return getUserModel().abandonTheManager();
    }

    @Override
    public int agreeOrDisAgreeApply(BaseUser baseUser, boolean agree) {
        // agree is forwarded as given, so this one method covers both accepting and refusing
        // baseUser's application.
        return getUserModel().agreeOrDisAgreeApply(baseUser, agree);
    }

    @Override
    public int applyToBeHost() {
        return getUserModel().applyToBeHost();
    }

    @Override
    public int applyToBeManager(String managerPassword) {
        // The password is passed to the model untouched; this class does no checking of it.
        return getUserModel().applyToBeManager(managerPassword);
    }

    @Override
    public int depriveTheHostFromRemoteUser(BaseUser receiver) {
        return getUserModel().depriveTheHostFromRemoteUser(receiver);
    }

    @Override
    public List<BaseUser> getAllUsers() {
        return getUserModel().getAllUsers();
    }

    @Override
    public BaseUser getHost() {
        return getUserModel().getHost();
    }

    @Override
    public BaseUser getLocalUser() {
        return getUserModel().getLocalUser();
    }

    @Override
    public BaseUser getUser(long nodeId) {
        return getUserModel().getUser(nodeId);
    }

    @Override
    public int getUserCount() {
        return getUserModel().getUserCount();
    }

    @Override
    public boolean hasHost() {
        return getUserModel().hasHost();
    }

    @Override
    public int modifyUserNickname(long uid, String nickname) {
        return getUserModel().modifyUserNickname(uid, nickname);
    }

    @Override
    public int grantTheHostForRemoteUser(BaseUser baseUser) {
        return getUserModel().grantTheHostForRemoteUser(baseUser);
    }

    @Override
    public int grantTheManagerForRemoteUser(BaseUser remote) {
        return getUserModel().grantTheManagerForRemoteUser(remote);
    }
}
