package com.drabefen.nativeapi.interfaces;

/**
 * 查询用户在线状态的回调；结果通过 OnlineManagerNotify.onRefreshUserStatusFinished 通知
 */
public interface OnlineUserStateNotify {
}
