/*
 * Checks that LogCacheTree writes Logger lines into a file in the configured folder, splitting a
 * long message across lines, and that the file moves to the backup name once it grows past
 * maxLogFileLength.
 */
package com.drabefen.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogCacheTreeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        Logger.init(Integer.MAX_VALUE);
    }

    @Test
    public void linesGoToTheCurrentFileWhichRollsOverToTheBackup() throws Exception {
        LogCacheTree.LogCacheConfig config = new LogCacheTree.LogCacheConfig();
        config.logFileDir = folder.getRoot().getAbsolutePath() + "/logs";
        config.curWriteFile = "cur.txt";
        config.backupFile = "backup.txt";
        config.maxLogFileLength = 100;
        Logger.init(10, new LogCacheTree(4, config));

        // The 16-character message splits after ten characters: 0123456789 and abcdef, each on its
        // own line with the same prefix.
        Logger.info("tag", "0123456789abcdef");
        File current = new File(config.logFileDir, "cur.txt");
        List<String> lines = Files.readAllLines(current.toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).endsWith(" I/tag: 0123456789"));
        assertTrue(lines.get(1).endsWith(" I/tag: abcdef"));

        Logger.info("tag", "more");
        // The second message pushes the file over 100 bytes, so it is moved to backup.txt and the
        // current file is gone or empty.
        assertTrue(new File(config.logFileDir, "backup.txt").length() > 100);
        assertTrue(!current.exists() || current.length() == 0);
    }
}
