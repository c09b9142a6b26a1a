/*
 * Runs the workflow demo's entry point and checks its log, through a Logger tree that captures
 * every message, that all tasks reach full progress and that the demo's procedures run one after
 * another.
 */
package com.drabefen.sdk.kit.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drabefen.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class MainTest {

    @After
    public void tearDown() {
        // Restores a plain Logger afterwards so the capturing tree does not keep collecting lines
        // in later tests.
        Logger.init(Integer.MAX_VALUE);
    }

    @Test
    public void demoRunsItsThreeProceduresInTurn() throws Exception {
        // Synchronised because the demo logs from worker threads while the test thread polls the
        // list.
        List<String> lines = Collections.synchronizedList(new ArrayList<>());
        Logger.init(Integer.MAX_VALUE, new Logger.Tree(0) {
            @Override
            protected void log(int priority, String tag, String message) {
                lines.add(message);
            }
        });

        Main.main(new String[0]);

        // Main returns before the work ends, so the test polls for up to ten seconds for the final
        // message instead of asserting at once.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!lines.contains("任务已完成") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals("任务已完成", lines.get(lines.size() - 1));
        for (String name : new String[]{"taskA", "taskB", "taskC", "taskD", "taskE"}) {
            assertTrue(lines.contains(name + " progress:100"));
        }
        // taskA and taskB make up the first procedure; the later of their completion lines must
        // come before taskC starts, and each later task likewise starts only after the previous
        // one completes.
        int firstProcedureDone = Math.max(lines.indexOf("任务完成：taskA"), lines.indexOf("任务完成：taskB"));
        assertTrue(firstProcedureDone < lines.indexOf("正在执行任务：taskC..."));
        assertTrue(lines.indexOf("任务完成：taskC") < lines.indexOf("正在执行任务：taskD..."));
        assertTrue(lines.indexOf("任务完成：taskD") < lines.indexOf("正在执行任务：taskE..."));
    }
}
