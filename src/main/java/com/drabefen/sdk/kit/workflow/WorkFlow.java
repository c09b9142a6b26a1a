/*
 * Chains procedures by wrapping the caller's listener. Every callback is passed through except
 * onCompleted, which starts the next procedure, so only the end of the last procedure reaches the
 * caller.
 */
package com.drabefen.sdk.kit.workflow;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述: 依次执行的多个流程，共用一个监听器。
 * <p>
 * Each procedure starts when the one before it has completed; after the last, the listener hears
 * onCompleted once. A failed or cancelled procedure ends the work flow.
 */
public class WorkFlow {

    private final List<Procedure> procedures = new ArrayList<>();

    public WorkFlow addProcedure(Procedure procedure) {
        procedures.add(procedure);
        return this;
    }

    public void start(OnProcedureListener listener) {
        start(0, listener);
    }

    private void start(int index, OnProcedureListener listener) {
        // Reached after the last procedure, or at once for an empty work flow.
        if (index == procedures.size()) {
            listener.onCompleted();
            return;
        }
        // A procedure ignores a second start, so a work flow's procedures run only once.
        procedures.get(index).start(new OnProcedureListener() {
            @Override
            public void onBlockCompleted(Task task) {
                listener.onBlockCompleted(task);
            }

            @Override
            public void onProgress(Task task, int level, String msg) {
                listener.onProgress(task, level, msg);
            }

            @Override
            public void onBlockFailed(Task task) {
                listener.onBlockFailed(task);
            }

            @Override
            public void onCancel(int error, String message) {
                listener.onCancel(error, message);
            }

            @Override
            public void onCompleted() {
                // Runs on the thread draining the finished procedure's events, so the next
                // procedure starts from there.
                start(index + 1, listener);
            }

            @Override
            public void onFailed(Task task) {
                listener.onFailed(task);
            }
        });
    }
}
