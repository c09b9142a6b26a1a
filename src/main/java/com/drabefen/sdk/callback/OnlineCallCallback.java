/*
 * Reports an online call either as success, with a handle and a meeting number, or as failure,
 * with a code and a message.
 */
package com.drabefen.sdk.callback;

/**
 * 呼叫的结果
 */
public interface OnlineCallCallback {

    /**
     * @param ret        邀请的句柄
     * @param inviteCode 即时会议的会议号
     */
    void onSuccess(int ret, long inviteCode);

    void onFailed(int code, String msg);
}
