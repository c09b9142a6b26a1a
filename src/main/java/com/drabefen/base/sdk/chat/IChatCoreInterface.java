package com.drabefen.base.sdk.chat;

import com.ixrodor.meeting.listeners.ChatModelListener;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

import java.util.List;

/**
 * Contract for chat calls. ChatCoreImpl maps each method one-to-one onto a ChatModel call and
 * passes results and error codes back unchanged.
 */
public interface IChatCoreInterface {

    /**
     * 添加接口监听
     * @param chatModelListener 聊天接口回调
     */
    void addEventListener(ChatModelListener chatModelListener);

    /**
     * 移除接口监听
     * @param chatModelListener 聊天接口回调
     */
    void removeEventListener(ChatModelListener chatModelListener);


    /**
     *  发送聊天信息
     * @param toUserId 发送消息的目标用户id
     * @param msg 聊天的内容
     * @return 错误码
     */
    int sendChatMessage(long toUserId, String msg);

    /**
     * 得到缓存的消息列表
     * @return 消息缓存
     */
    List<ChatMsgInfo> getCacheChatMsg();

    /**
     * 得到缓存消息的数量
     * @return 缓存消息的大小
     */
    int getMsgCount();

    /**
     * 获取自己作为to未读的消息
     * @return 所有别人发给自己的消息
     */
    List<ChatMsgInfo> getUnReadMsg();

    /**
     * 获取自己作为to未读的消息总数
     * @return 未读消息数
     */
    int getUnReadMsgCount();

    /**
     * 通知本地的权限, 是否具有公聊的权限
     * @return 返回为真, 则可以群聊
     */
    boolean hasPubChatPermission();

    /**
     * 通知本地的权限, 是否具有私聊的权限
     * @return 返回为真, 则可以私聊
     */
    boolean hasPrivateChatPermission();
}
