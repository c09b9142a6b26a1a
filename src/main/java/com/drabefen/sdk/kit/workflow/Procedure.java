/*
 * Runs a set of tasks as a dependency graph; each task is launched on a new thread once all its
 * predecessors have finished, with an input map merged from the start data and their outputs.
 * Tasks report back through onTaskFinished and onTaskProgress. These update the shared started and
 * finished sets under the lock and queue listener calls and task starts. drain then runs that
 * queue outside the lock, one event at a time, so callbacks never overlap and keep their queued
 * order. State moves only from IDLE to RUNNING to ENDED, so a procedure runs once.
 */
package com.drabefen.sdk.kit.workflow;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @类描述: 由任务组成的流程（有向无环图）。
 * <p>
 * A task starts, on a thread of its own, once every task before it has finished. A required task
 * that fails fails the procedure and nothing new starts; an optional one counts as finished. The
 * listener hears onProgress and onBlockCompleted / onBlockFailed in order, then exactly one of
 * onCompleted, onFailed or onCancel. Nothing is called while the procedure's lock is held.
 */
public class Procedure {

    private enum State { IDLE, RUNNING, ENDED }

    /** Each task with the tasks that must finish before it, in the order added. */
    private final Map<Task, List<Task>> predecessors = new LinkedHashMap<>();
    private final Set<Task> started = new HashSet<>();
    private final Set<Task> finished = new HashSet<>();
    private final Map<String, Object> startData = new HashMap<>();
    private final ArrayDeque<Runnable> events = new ArrayDeque<>();
    /**
     * True while some thread is running a queued event. A second thread's drain then returns at
     * once, and its events run in the first thread's loop.
     */
    private boolean draining;
    private State state = State.IDLE;
    private OnProcedureListener listener;

    public Procedure addTask(Task task) {
        predecessors.putIfAbsent(task, new ArrayList<>());
        return this;
    }

    public Procedure addTask(Task before, Task next) {
        return addTask(new Task[]{before}, next);
    }

    public Procedure addTask(Task[] before, Task next) {
        // Every task in before is registered as a node too, so a task named only as a predecessor
        // still runs and counts toward completion.
        addTask(next);
        List<Task> list = predecessors.get(next);
        for (Task task : before) {
            addTask(task);
            if (!list.contains(task)) {
                list.add(task);
            }
        }
        return this;
    }

    public void start(OnProcedureListener listener) {
        start(listener, null);
    }

    /**
     * @param startData given to the first tasks, and through them to every later one
     */
    public void start(OnProcedureListener listener, Map<String, Object> startData) {
        synchronized (this) {
            // A second start, or a start after cancel, is ignored without calling the listener.
            if (state != State.IDLE) {
                return;
            }
            this.listener = listener;
            state = State.RUNNING;
            if (startData != null) {
                this.startData.putAll(startData);
            }
            // Tasks need the procedure set before they start; otherwise their complete, failed and
            // progress calls reach nothing.
            for (Task task : predecessors.keySet()) {
                task.setProcedure(this);
            }
            startReadyTasks();
            if (predecessors.isEmpty()) {
                end(listener::onCompleted);
            }
        }
        drain();
    }

    /**
     * Ends the procedure: running tasks are cancelled, the rest never start, and the listener
     * hears onCancel.
     */
    public void cancel(int code, String msg) {
        // Unfinished tasks are gathered under the lock but cancelled after it. Task.cancel calls
        // back into this method, which then returns at once because the state is already ENDED.
        List<Task> running = new ArrayList<>();
        synchronized (this) {
            if (state == State.ENDED) {
                return;
            }
            state = State.ENDED;
            for (Task task : started) {
                if (!task.isFinished()) {
                    running.add(task);
                }
            }
        }
        for (Task task : running) {
            task.cancel();
        }
        synchronized (this) {
            if (listener != null) {
                events.add(() -> listener.onCancel(code, msg));
            }
        }
        drain();
    }

    void onTaskFinished(Task task, boolean completed) {
        synchronized (this) {
            // Reports that come after the procedure has ended are dropped, such as those from
            // tasks still running after a required failure. So are reports from tasks that belong
            // to another procedure.
            if (state != State.RUNNING || !predecessors.containsKey(task)) {
                return;
            }
            if (completed) {
                events.add(() -> listener.onBlockCompleted(task));
            } else {
                events.add(() -> listener.onBlockFailed(task));
            }
            // A failed optional task is counted as finished, so its successors still start.
            if (!completed && task.isRequired()) {
                end(() -> listener.onFailed(task));
            } else {
                finished.add(task);
                startReadyTasks();
                if (finished.size() == predecessors.size()) {
                    end(listener::onCompleted);
                }
            }
        }
        drain();
    }

    void onTaskProgress(Task task, int level, String msg) {
        synchronized (this) {
            if (state != State.RUNNING || !predecessors.containsKey(task)) {
                return;
            }
            events.add(() -> listener.onProgress(task, level, msg));
        }
        drain();
    }

    /**
     * Fills the input of each task whose predecessors have all finished, and queues its start
     * behind the listener calls already queued.
     */
    private void startReadyTasks() {
        for (Map.Entry<Task, List<Task>> entry : predecessors.entrySet()) {
            Task task = entry.getKey();
            // A task is ready when every one of its predecessors is in finished; tasks without
            // predecessors are ready at the first call.
            if (started.contains(task) || !finished.containsAll(entry.getValue())) {
                continue;
            }
            Map<String, Object> input = new HashMap<>(startData);
            for (Task before : entry.getValue()) {
                // Copying each predecessor's merged input passes data along the chain. For
                // example, with start data k=1, A completing with x gives its successor B the
                // entries k=1 and A=x, and B's own successor sees both as well. Entries the task
                // was given itself are applied last and win.
                input.putAll(before.inputParam);
                if (before.hasOutput()) {
                    input.put(before.getName(), before.getOutput());
                }
            }
            input.putAll(task.inputParam);
            task.inputParam = input;
            started.add(task);
            // The thread is started from the queue, so it comes after any listener calls queued
            // before it, and it starts only if the procedure is still running at that point.
            events.add(() -> {
                if (isRunning()) {
                    new Thread(() -> task.worker.doWork(task), "Task-" + task.getName()).start();
                }
            });
        }
    }

    private synchronized boolean isRunning() {
        return state == State.RUNNING;
    }

    private void end(Runnable lastEvent) {
        state = State.ENDED;
        events.add(lastEvent);
    }

    /** Runs the queued listener calls and task starts in order, on one thread at a time. */
    private void drain() {
        while (true) {
            Runnable event;
            synchronized (this) {
                if (draining || events.isEmpty()) {
                    return;
                }
                draining = true;
                event = events.poll();
            }
            try {
                event.run();
            } finally {
                synchronized (this) {
                    draining = false;
                }
            }
        }
    }
}
