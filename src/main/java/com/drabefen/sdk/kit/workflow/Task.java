/*
 * Represents one unit of work. Its worker runs on a thread started by the owning Procedure and
 * ends the task by calling complete, failed or cancel. A single atomic compare-and-set from
 * PENDING lets only the first of these calls through. A completed task can leave an output that
 * Procedure merges into its successors' inputParam, and cancelling a task cancels its whole
 * procedure.
 */
package com.drabefen.sdk.kit.workflow;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @类描述: 工作流中的一个任务。
 * <p>
 * The first of complete, failed and cancel decides how the task ends; later calls are ignored.
 * They may come from any thread.
 */
public class Task {

    public interface Worker {
        void doWork(Task task);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * PENDING is the only state that can change; the other three are final.
     */
    private static final int PENDING = 0;
    private static final int COMPLETED = 1;
    private static final int FAILED = 2;
    private static final int CANCELED = 3;

    protected Worker worker;
    protected OnCancelListener onCancelListener;
    /**
     * Start data and the outputs of every earlier task, each under that task's name, filled in
     * when the task becomes ready; entries added before start stay.
     */
    protected Map<String, Object> inputParam = new HashMap<>();

    private final String name;
    private final boolean required;
    private final AtomicInteger state = new AtomicInteger(PENDING);
    private volatile boolean hasOutput;
    private volatile Object output;
    /**
     * Null until Procedure.start sets it. Until then, complete, failed and progress change at most
     * the state and notify nobody.
     */
    private volatile Procedure procedure;

    /**
     * @param required a required task that fails fails its procedure; an optional one that fails
     *                 lets its successors run
     */
    public Task(String name, boolean required, Worker worker) {
        this(name, required, worker, null);
    }

    public Task(String name, boolean required, Worker worker, OnCancelListener onCancelListener) {
        this.name = name;
        this.required = required;
        this.worker = worker;
        this.onCancelListener = onCancelListener;
    }

    public void complete() {
        if (state.compareAndSet(PENDING, COMPLETED) && procedure != null) {
            procedure.onTaskFinished(this, true);
        }
    }

    /**
     * Completes with a result, which later tasks find in their inputParam under this task's name.
     */
    public void complete(Object result) {
        // A task that has already ended keeps its output unchanged.
        if (state.get() == PENDING) {
            output = result;
            hasOutput = true;
        }
        complete();
    }

    public void failed() {
        if (state.compareAndSet(PENDING, FAILED) && procedure != null) {
            procedure.onTaskFinished(this, false);
        }
    }

    public void cancel() {
        if (!state.compareAndSet(PENDING, CANCELED)) {
            return;
        }
        // The cancel listener runs on the calling thread, before the procedure is told.
        if (onCancelListener != null) {
            onCancelListener.onCancel();
        }
        if (procedure != null) {
            // Cancelling any one task ends the whole procedure, with code -1 and the task's name
            // as the message.
            procedure.cancel(-1, name);
        }
    }

    public boolean isCanceled() {
        return state.get() == CANCELED;
    }

    public void progress(int level, String msg) {
        // Progress reported after the task has ended is dropped.
        if (state.get() == PENDING && procedure != null) {
            procedure.onTaskProgress(this, level, msg);
        }
    }

    public String getName() {
        return name;
    }

    public void addInputParam(String key, Object value) {
        inputParam.put(key, value);
    }

    boolean isRequired() {
        return required;
    }

    boolean isFinished() {
        return state.get() != PENDING;
    }

    boolean hasOutput() {
        return hasOutput;
    }

    Object getOutput() {
        return output;
    }

    void setProcedure(Procedure procedure) {
        this.procedure = procedure;
    }
}
