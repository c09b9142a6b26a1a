/*
 * Holder for the client settings returned by ConfConfig.readClientConfig; readers must allow for
 * lsDefServer being null, and config nests the room's video settings.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 客户端配置，由底层从配置文件读出
 */
public class ClientConfig {
    public RoomConfig config;           // 会议室配置
    public int initWndMode;             // 初始窗口模式，2 为培训模式
    public String[] lsDefServer;        // 默认服务器地址列表，可能为 null
    public String strProductID;         // 产品ID
    public String strProductName;       // 产品名称
    public String strClientVersion;     // 客户端版本
}
