/*
 * Steps of login and meeting-entry flows, which the callbacks in this package receive through
 * onState and onBlockFailed to show progress or the failing step.
 */
package com.drabefen.sdk.annotation;

public enum ProcessStep {
    NET_TIME_OUT,//网络超时
    CONFIG_CENTER,//配置中心
    GET_ADDRESS,
    GET_LOCAL_CONFIG,
    GET_ROOM_INFO,//获取会议详细信息
    CHECK_UPDATE,//检查更新
    GET_NET_CONFIG,
    ACTIVE,
    UPDATE_USER_INFO,
    LOGIN,
    DEVICE_UPLOAD_LOG,
    GET_ROOM,
    GET_LOCAL_USER_INFO,
    GET_PAAS_OAUTH,
    PAAS_LOGIN,
    PRIVATE_LOGIN,
    ENTER_MEETING_ROOM
}
