package com.drabefen.nativeapi.adaptor;

/**
 * 会议室开通的服务
 */
public class RoomServiceInfo {
}
