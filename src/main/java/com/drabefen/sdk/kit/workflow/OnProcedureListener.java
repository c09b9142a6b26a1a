package com.drabefen.sdk.kit.workflow;

/**
 * @类描述: 工作流的监听器
 */
public interface OnProcedureListener {

    /**
     * 任务完成
     * @param task 本次任务
     */
    default void onBlockCompleted(Task task) {

    }

    /**
     * 任务进度
     */
    default void onProgress(Task task, int level, String msg) {

    }

    /**
     * 任务失败
     *
     * @param task 本次任务
     */
    default void onBlockFailed(Task task) {

    }

    /**
     * 任务已取消
     *
     * @param error   错误码
     * @param message 错误信息
     */
    default void onCancel(int error, String message) {

    }

    /**
     * 全部任务已完成
     */
    void onCompleted();

    /**
     * 任务已失败
     *
     * @param task 失败的任务
     */
    void onFailed(Task task);
}
