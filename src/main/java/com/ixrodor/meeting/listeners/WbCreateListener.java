/*
 * Receives the outcome of opening a whiteboard: the created WhiteBoard, or a failure code.
 */
package com.ixrodor.meeting.listeners;

import com.ixrodor.meeting.entities.WhiteBoard;

/**
 * 创建（打开）白板的结果
 */
public interface WbCreateListener {

    void onWbCreated(WhiteBoard whiteBoard);

    /**
     * @param code 1 打开失败，2 不支持的文件类型，3 文件不存在，4 空文件，5 文件过大，6 正在转换文档，
     *             其它为申请白板权限的结果
     */
    void onWbCreateFailed(int code);
}
