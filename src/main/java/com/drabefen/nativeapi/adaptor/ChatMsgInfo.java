/*
 * Mutable record of one chat message; dstUserId 0 marks public chat, and the read flag is kept
 * only locally.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 聊天消息
 */
public class ChatMsgInfo {
    public long srcUserId;              // 发送者
    public long dstUserId;              // 接收者，0 为公聊
    public String srcNickName;          // 发送者昵称
    public String message;
    public long time;                   // 发送时间（毫秒）
    public boolean read;                // 本地是否已读
}
