/*
 * Entry that pairs a server file's GUID with its display name.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * 会议室服务端文件列表中的一项
 */
public class WbFileListItem {
    public String guidFile;             // 文件GUID
    public String wszFileName;          // 文件名
}
