package com.drabefen.nativeapi.adaptor;

/**
 * 聊天消息
 */
public class ChatMsgInfo {
}
