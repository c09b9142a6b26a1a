/*
 * Tests how Procedure and WorkFlow schedule tasks: addTask(predecessor or predecessors, task)
 * builds a dependency graph, tasks run off the calling thread, and results reach an
 * OnProcedureListener. Each test wires tasks whose bodies record or complete, starts the run with
 * a Recorder, waits in awaitEnd for the one terminal callback, and then checks the order of
 * events. Together the tests cover a diamond graph, outputs and start data passed on as inputs,
 * required and optional failures, cancellation, repeated terminal calls, and procedures run in
 * sequence.
 */
package com.drabefen.sdk.kit.workflow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class ProcedureTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own recorder and
     * events never mix between tests.
     */
    private final Recorder recorder = new Recorder();

    /**
     * Builds a task whose body records "start <name>" and then completes at once with no output.
     */
    private Task task(String name, boolean required) {
        return new Task(name, required, t -> {
            recorder.record("start " + t.getName());
            t.complete();
        });
    }

    @Test
    public void diamondTaskStartsOffTheCallerOnlyAfterAllItsPredecessors() throws Exception {
        Thread caller = Thread.currentThread();
        Thread[] worker = new Thread[1];
        Task a = new Task("a", true, t -> {
            worker[0] = Thread.currentThread();
            t.progress(50, "half");
            t.complete();
        });
        Task b = task("b", true);
        Task c = task("c", true);
        Task d = task("d", true);
        // The graph is a -> {b, c} -> d; the array overload makes d wait for both b and c.
        new Procedure().addTask(a).addTask(a, b).addTask(a, c).addTask(new Task[]{b, c}, d).start(recorder);

        List<String> events = recorder.awaitEnd();
        assertNotSame(caller, worker[0]);
        // a's progress and completion come first because b, c and d all depend on it; a records no
        // start line because it is not built by task().
        assertEquals(Arrays.asList("progress a 50", "completed a"), events.subList(0, 2));
        int startD = events.indexOf("start d");
        assertTrue(startD > events.indexOf("completed b"));
        assertTrue(startD > events.indexOf("completed c"));
        // onCompleted is reported only after the last task, d, has completed.
        assertEquals(Arrays.asList("completed d", "onCompleted"), events.subList(events.size() - 2, events.size()));
    }

    @Test
    public void outputsReachEveryLaterTaskUnderTheProducersName() throws Exception {
        String[] centers = {"https://one", "https://two"};
        // Single-element arrays let the lambdas hand values back to the test thread.
        Map<String, Object>[] seen = new Map[1];
        Task config = new Task("configCenter", true, t -> t.complete(centers));
        Task middle = new Task("middle", true, t -> t.complete());
        Task last = new Task("last", true, t -> {
            seen[0] = new HashMap<>(t.inputParam);
            t.complete();
        });
        // Inputs set on the task itself take precedence over start data with the same key ("given"
        // wins over "start"), and a null value still shows up as a key.
        last.addInputParam("PreRoomInfo", null);
        last.addInputParam("server", "given");
        Map<String, Object> startData = new HashMap<>();
        startData.put("server", "start");
        startData.put("user", "u1");

        new Procedure().addTask(config).addTask(config, middle).addTask(middle, last).start(recorder, startData);

        recorder.awaitEnd();
        // config's output reaches last under config's name even though middle sits between them;
        // middle completed without a value and adds no key.
        assertArrayEquals(centers, (String[]) seen[0].get("configCenter"));
        assertEquals("u1", seen[0].get("user"));
        assertEquals("given", seen[0].get("server"));
        assertTrue(seen[0].containsKey("PreRoomInfo"));
        assertFalse(seen[0].containsKey("middle"));
    }

    @Test
    public void requiredFailureEndsTheRunAndStartsNothingNew() throws Exception {
        Task a = new Task("a", true, Task::failed);
        Task b = task("b", true);
        new Procedure().addTask(a).addTask(a, b).start(recorder);

        // A failed required task ends the run with onFailed, and b never starts.
        assertEquals(Arrays.asList("failed a", "onFailed a"), recorder.awaitEnd());
    }

    @Test
    public void optionalFailureLetsSuccessorsRun() throws Exception {
        Task a = new Task("a", false, Task::failed);
        Task b = task("b", true);
        new Procedure().addTask(a).addTask(a, b).start(recorder);

        // An optional task's failure is reported with onBlockFailed but not onFailed, and its
        // successor still runs.
        assertEquals(Arrays.asList("failed a", "start b", "completed b", "onCompleted"), recorder.awaitEnd());
    }

    @Test
    public void cancelEndsARunWhoseTaskNeverCompletes() throws Exception {
        CountDownLatch running = new CountDownLatch(1);
        boolean[] listenerCalled = new boolean[1];
        // The fourth argument is a cancel listener; a's body signals the test but never completes.
        Task a = new Task("a", true, t -> running.countDown(), () -> listenerCalled[0] = true);
        Task b = task("b", true);
        Procedure procedure = new Procedure().addTask(a).addTask(a, b);
        procedure.start(recorder);
        running.await();

        // Cancelling reports onCancel with the given code and message, marks the running task
        // canceled and calls its listener. The later complete of a changes nothing, so b never
        // starts and no onCompleted follows.
        procedure.cancel(-1, "stop");
        a.complete();

        assertEquals(Arrays.asList("onCancel -1 stop"), recorder.awaitEnd());
        assertTrue(a.isCanceled());
        assertTrue(listenerCalled[0]);
    }

    @Test
    public void firstTerminalCallWins() throws Exception {
        Object[] seen = new Object[1];
        Task a = new Task("a", true, t -> {
            // Only the first terminal call counts: complete("first") sticks, and the later failed,
            // complete and cancel calls change neither the outcome, nor the value b receives, nor
            // the canceled flag.
            t.complete("first");
            t.failed();
            t.complete("second");
            t.cancel();
        });
        Task b = new Task("b", true, t -> {
            seen[0] = t.inputParam.get("a");
            t.complete();
        });
        new Procedure().addTask(a).addTask(a, b).start(recorder);

        assertEquals(Arrays.asList("completed a", "completed b", "onCompleted"), recorder.awaitEnd());
        assertEquals("first", seen[0]);
        assertFalse(a.isCanceled());
    }

    @Test
    public void workFlowRunsProceduresInTurnAndStopsAtAFailure() throws Exception {
        WorkFlow flow = new WorkFlow();
        flow.addProcedure(new Procedure().addTask(task("a", true)));
        flow.addProcedure(new Procedure().addTask(task("b", true)));
        // Procedures run in the order they were added, each starting after the previous one
        // finishes, with one onCompleted for the whole flow.
        flow.start(recorder);
        assertEquals(Arrays.asList("start a", "completed a", "start b", "completed b", "onCompleted"),
                recorder.awaitEnd());

        Recorder failing = new Recorder();
        WorkFlow stopped = new WorkFlow();
        stopped.addProcedure(new Procedure().addTask(new Task("x", true, Task::failed)));
        // y records a line if it ever runs; the expected list shows the flow stops at the failed
        // procedure.
        stopped.addProcedure(new Procedure().addTask(new Task("y", true, t -> failing.record("start y"))));
        stopped.start(failing);
        assertEquals(Arrays.asList("failed x", "onFailed x"), failing.awaitEnd());
    }
}
