package com.drabefen.sdk.flow;

import com.drabefen.sdk.annotation.ProcessStep;

/**
 * <p>描述：全平台flow流程监听器</p>
 */
public interface FlowListener {

    /**
     * 正处于 ProcessStep 步骤
     *
     * @param step 当前的流程步骤
     */
    void onProgress(ProcessStep step);

    /**
     * 当前流程步骤操作失败
     *
     * @param step 当前的流程步骤
     * @param error 错误代码
     * @param errorMsg 错误消息
     */
    void onBlockFailed(ProcessStep step, int error, String errorMsg);
}
