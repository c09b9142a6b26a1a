/*
 * Names of the permissions a meeting role can hold, listed alphabetically. Constants carry no
 * explicit value, so ordinal() follows declaration order, and inserting a constant shifts the
 * ordinal of every later one.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 角色权限项
 */
public enum RolePermission {
    APPLY_PRESENTER,                    // 申请主讲
    APPSHARE,                           // 程序共享
    CHAT,                               // 聊天
    CLOSE_OTHERS_APPSHARE,              // 关闭他人的程序共享
    CLOSE_OTHERS_MEDIASHARE,            // 关闭他人的媒体共享
    CLOSE_OTHERS_WHITEBOARD,            // 关闭他人的白板
    CONFIG_MEETING_SUBTITLES,           // 设置会议字幕
    CONFIG_OTHERS_PRESENTER,            // 设置他人为主讲
    CONFIG_OTHERS_PUBLIC_CHAT,          // 设置他人的公聊
    CREATE_APPSHARE,                    // 发起程序共享
    KICK_USER,                          // 踢出用户
    LOCK_MEETING,                       // 锁定会议
    MARK_WHITEBOARD,                    // 白板标注
    MODIFY_USER_INFO,                   // 修改他人信息
    OPERATE_PRIVATE_CHAT,               // 私聊
    OPERATE_PUBLIC_CHAT,                // 公聊
    OPERATE_VOICE_MOTIVATION,           // 声音激励
    SAVE_WHITEBOARD,                    // 保存白板
    WHITEBOARD,                         // 白板
    WHITEBOARD_TURN_PAGE                // 白板翻页
}
