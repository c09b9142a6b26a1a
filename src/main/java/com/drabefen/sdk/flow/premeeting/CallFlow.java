/*
 * Creates an instant discussion meeting on the server and then invites the given company users
 * into it, reporting the result to an OnlineCallCallback. The network request runs on the
 * computation scheduler. When the result code is 1, the response's invite code and the current
 * user, as inviter, go into an InviteData that the online manager sends to the users. Any other
 * code goes to onFailed with the server's code and message. An exception anywhere in the chain
 * reaches onFailed with code -1 on the main thread.
 */
package com.drabefen.sdk.flow.premeeting;

import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.Inviter;
import com.drabefen.sdk.DevicePlatform;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.annotation.MeetingTemplate;
import com.drabefen.sdk.annotation.MeetingVerifyMode;
import com.drabefen.sdk.callback.OnlineCallCallback;
import com.drabefen.sdk.online.PaasOnlineManager;
import com.drabefen.sdk.repository.NetRepository;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CallFlow {

    /**
     * The returned Disposable lets the caller cancel the request. onSuccess and the server-failure
     * onFailed are called inside map, so they run on the computation thread, not the main thread.
     */
    public Disposable callCompanyUsers(String subject, List<Long> userIds, int meetingType, OnlineCallCallback callback) {
        NetRepository netRepository = new NetRepository();
        return netRepository.createInstantMeeting(subject, meetingType, MeetingVerifyMode.ANONYMOUS_USERS, userIds, MeetingTemplate.DISCUSS)
                .subscribeOn(Schedulers.computation())
                .map(response -> {
                    // Only result code 1 counts as success. Every other code reports failure and
                    // the stream emits 0.
                    if (response.getResCode() == 1) {
                        InviteData inviteData = new InviteData();
                        inviteData.setForce(false);
                        inviteData.setRoomCompanyId(PlatformConfig.getInstance().getCompanyId());
                        // A non-numeric invite code makes parseLong throw. The stream then ends in
                        // the error handler, giving onFailed(-1, message) instead of onSuccess.
                        inviteData.setInviteCode(Long.parseLong(response.getResult().getInviteCode()));

                        CurrentUserInfo currentUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
                        // The same parse rule applies to the stored user id: a non-numeric id ends
                        // in onFailed(-1, ...).
                        long userId = Long.parseLong(currentUserInfo.getUserId());
                        Inviter inviter = new Inviter();
                        inviter.setUserId(userId);
                        inviter.setUserName(currentUserInfo.getDisplayName());
                        inviter.setTerminal(DevicePlatform.terminalType());
                        inviteData.setInviter(inviter);
                        // onSuccess receives whatever inviteUsers returns, whether or not it is
                        // zero.
                        int ret = PaasOnlineManager.getInstance().inviteUsers(userIds, inviteData);
                        callback.onSuccess(ret, inviteData.getInviteCode());
                        return ret;
                    } else {
                        callback.onFailed(response.getResCode(), response.getResMessage());
                    }
                    return 0;
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {

                }, throwable -> callback.onFailed(-1, throwable.getMessage()));
    }
}
