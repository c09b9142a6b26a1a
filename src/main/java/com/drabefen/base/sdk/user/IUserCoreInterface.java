/*
 * Contract for meeting users. It covers listener registration, host and manager requests, grants
 * and removals, nickname changes, and lookups of the host, the local user, a user by node id and
 * the user count. Role and rename operations return int status codes.
 */
package com.drabefen.base.sdk.user;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.listeners.UserModelListenerImpl;

import java.util.List;

public interface IUserCoreInterface {

    void addEventListener(UserModelListenerImpl userModelListener);

    void removeEventListener(UserModelListenerImpl userModelListener);

    int abandonHostApply();

    int abandonTheHost();

    int abandonTheManager();

    int agreeOrDisAgreeApply(BaseUser baseUser, boolean agree);

    int applyToBeHost();

    int applyToBeManager(String managerPassword);

    int depriveTheHostFromRemoteUser(BaseUser receiver);

    List<BaseUser> getAllUsers();

    BaseUser getHost();

    BaseUser getLocalUser();

    BaseUser getUser(long nodeId);

    int getUserCount();

    boolean hasHost();

    int modifyUserNickname(long uid, String nickname);

    int grantTheHostForRemoteUser(BaseUser baseUser);

    int grantTheManagerForRemoteUser(BaseUser remote);
}
