/*
 * Turns each OnProcedureListener callback into a text line, so tests can compare the order of
 * events as a list of strings. The three run-ending callbacks also release a one-shot latch that
 * awaitEnd waits on before it returns a snapshot.
 */
package com.drabefen.sdk.kit.workflow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Records every listener call as a line, and lets a test wait for the end of the run. */
class Recorder implements OnProcedureListener {

    /**
     * Synchronised because callbacks arrive on worker threads; package-visible so tests can also
     * read it directly.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final CountDownLatch ended = new CountDownLatch(1);

    void record(String event) {
        events.add(event);
    }

    List<String> awaitEnd() throws InterruptedException {
        // Fails the test and shows the events so far if no terminal callback arrives within five
        // seconds.
        if (!ended.await(5, TimeUnit.SECONDS)) {
            throw new AssertionError("run did not end: " + events);
        }
        Thread.sleep(50); // let anything that should not come arrive
        // Holding the list's lock makes the copy one consistent snapshot even while late callbacks
        // are still adding lines.
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    @Override
    public void onBlockCompleted(Task task) {
        record("completed " + task.getName());
    }

    @Override
    public void onProgress(Task task, int level, String msg) {
        record("progress " + task.getName() + " " + level);
    }

    @Override
    public void onBlockFailed(Task task) {
        record("failed " + task.getName());
    }

    @Override
    public void onCancel(int error, String message) {
        record("onCancel " + error + " " + message);
        // onCancel, onCompleted and onFailed each count down; the latch starts at one, so the
        // first of them ends the wait.
        ended.countDown();
    }

    @Override
    public void onCompleted() {
        record("onCompleted");
        ended.countDown();
    }

    @Override
    public void onFailed(Task task) {
        record("onFailed " + task.getName());
        ended.countDown();
    }
}
