/*
 * Listener for a login flow: it gets the Procedure, progress as a ProcessStep, a conflict notice
 * saying whether info must be completed, and the outcome.
 */
package com.drabefen.sdk.callback;

import com.drabefen.sdk.annotation.ProcessStep;
import com.drabefen.sdk.kit.workflow.Procedure;

public interface LoginStateCallback {
    //从未到过的step
    void onBlockFailed(ProcessStep step, int errorCode, String desc);

    void onState(ProcessStep step);

    void onStart(Procedure procedure);

    void onConflict(boolean needCompleteInfo);

    void onSuccess();

    void onFailed();

}
