/*
 * Sets up a demo of the workflow kit with five sample tasks. Each task logs, then reports progress
 * three times with 100 ms pauses between them, ending at 100, and then calls complete().
 * procedure() wires the tasks into one Procedure graph and starts it with a listener that logs
 * every callback. workflow() spreads the tasks over three Procedures added to a WorkFlow and
 * starts that with a similar listener. main runs the workflow demo.
 */
package com.drabefen.sdk.kit.workflow;

/**
 * @类描述: 工作流程测试
 */
public class Main {

    /**
     * Each body receives its own Task so it can report progress and completion through it; taskA
     * alone checks for cancellation first, and in that case returns without calling complete().
     */
    static Task taskA = new Task("taskA", false, (Task task) -> {
        if (task.isCanceled()) {
            return;
        }
        LogUtils.log("正在执行任务：taskA...");
        sleep(100);
        // Progress goes 10, 40, 100, spaced by the 100 ms sleeps, so each task body takes about
        // 300 ms.
        task.progress(10, "");
        sleep(100);
        task.progress(40, "");
        sleep(100);
        task.progress(100, "");
        task.complete();
    });

    static Task taskB = new Task("taskB", true, (Task task) -> {
        LogUtils.log("正在执行任务：taskB...");
        sleep(100);
        task.progress(20, "");
        sleep(100);
        task.progress(80, "");
        sleep(100);
        task.progress(100, "");
        task.complete();
    });


    static Task taskC = new Task("taskC", true, (Task task) -> {
        LogUtils.log("正在执行任务：taskC...");
        sleep(100);
        task.progress(20, "");
        sleep(100);
        task.progress(80, "");
        sleep(100);
        task.progress(100, "");
        task.complete();
    });

    static Task taskD = new Task("taskD", true, (Task task) -> {
        LogUtils.log("正在执行任务：taskD...");
        sleep(100);
        task.progress(20, "");
        sleep(100);
        task.progress(40, "");
        sleep(100);
        task.progress(100, "");
        task.complete();
    });

    static Task taskE = new Task("taskE", true, (Task task) -> {
        LogUtils.log("正在执行任务：taskE...");
        sleep(100);
        task.progress(20, "");
        sleep(100);
        task.progress(40, "");
        sleep(100);
        task.progress(100, "");
        task.complete();
    });


    /**
     * Task拓扑图的规划
     */
    public static void procedure() {
        Procedure procedure = new Procedure();
        // Chained calls build the topology: taskA and taskB are added on their own, while the Task
        // arrays pair taskC with taskA and taskB, taskD with taskB, and taskE with taskC.
        procedure.addTask(taskA).addTask(taskB).addTask(new Task[]{taskA, taskB}, taskC)
                .addTask(new Task[]{taskB}, taskD).addTask(new Task[]{taskC}, taskE);

        // The listener only logs; onFailed receives the last task reached and onCancel a code with
        // a message.
        procedure.start(new OnProcedureListener() {
            @Override
            public void onBlockCompleted(Task task) {
                LogUtils.log("任务完成：" + task.getName());
            }

            @Override
            public void onBlockFailed(Task task) {
                LogUtils.log("任务失败：" + task.getName());
            }

            @Override
            public void onCompleted() {
                LogUtils.log("任务已完成");
            }

            @Override
            public void onFailed(Task task) {
                LogUtils.log("任务已失败，最后一个任务是" + task.getName());
            }

            @Override
            public void onCancel(int code, String msg) {
                LogUtils.log("任务已取消：" + msg);
            }

            @Override
            public void onProgress(Task task, int progress, String message) {
                LogUtils.log(task.getName() + " progress:" + progress);
            }
        });
    }


    public static void workflow() {
        WorkFlow workFlow = new WorkFlow();
        // Each Procedure is a separate group, and the tasks here are the same static Task objects
        // that procedure() uses.
        workFlow.addProcedure(new Procedure().addTask(taskA).addTask(taskB));
        // taskC is added on its own and also given in the array paired with taskD.
        workFlow.addProcedure(new Procedure().addTask(taskC).addTask(new Task[]{taskC}, taskD));
        workFlow.addProcedure(new Procedure().addTask(taskE));
        workFlow.start(new OnProcedureListener() {
            // Counts the onBlockCompleted calls this listener instance receives.
            int count;

            @Override
            public void onBlockCompleted(Task task) {
                LogUtils.log("任务完成：" + task.getName());
                count++;
            }

            @Override
            public void onBlockFailed(Task task) {
                LogUtils.log("任务失败：" + task.getName());
            }

            @Override
            public void onCompleted() {
                LogUtils.log("任务已完成");
            }

            @Override
            public void onFailed(Task task) {
                LogUtils.log("任务已失败，最后一个任务是" + task.getName());
            }

            @Override
            public void onCancel(int code, String msg) {
                LogUtils.log("任务已取消：" + msg);
            }

            @Override
            public void onProgress(Task task, int progress, String message) {
                LogUtils.log(task.getName() + " progress:" + progress);
            }
        });
    }

    /**
     * Blocks the calling thread; any exception from Thread.sleep is logged by its message and the
     * task body carries on.
     */
    private static void sleep(long delay) {
        try {
            Thread.sleep(delay);
        } catch (Exception ex) {
            LogUtils.log(ex.getMessage());
        }
    }

    public static void main(String[] args) {
        // Runs the multi-procedure demo; procedure() is the single-graph alternative.
        workflow();
    }
}
