package com.ixrodor.meeting.interfaces;

/**
 * 共享文档管理
 */
public interface IShareDocManager {

    /**
     * @return 会议文档根目录的 GUID，白板的文件都放在它下面
     */
    String getRootDirGuid();
}
