/*
 * Tests the Logger wrapper and LogUtil over java.util.logging, along with LogHttpHandler. A
 * Recorder attached to a named JUL logger captures what the wrapper emits. LogHttpHandler writes
 * each record at or above its level to a .log file in a folder and posts it to a collector URL.
 * handler(url) loads a config into the global LogManager, builds the handler and then restores the
 * default config, so the handler must read its properties in its constructor.
 */
package com.landatro.javase.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.StandInServer;

public class LogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static class Recorder extends Handler {
        List<LogRecord> records = new ArrayList<LogRecord>();

        public void publish(LogRecord record) {
            records.add(record);
        }

        public void flush() {
        }

        public void close() {
        }
    }

    /**
     * The level is set to ALL so debug records, which map to FINEST, pass the logger.
     */
    private static Recorder record(String name) {
        Recorder recorder = new Recorder();
        java.util.logging.Logger log = java.util.logging.Logger.getLogger(name);
        log.setLevel(Level.ALL);
        log.addHandler(recorder);
        return recorder;
    }

    @Test
    public void levelsParametersAndBundlesReachTheHandlers() {
        Recorder recorder = record("test.levels");
        Logger logger = Logger.getLogger("test.levels");
        Exception ex = new Exception("x");
        // debug, info, warn and error map to FINEST, INFO, WARNING and SEVERE. The parameters stay
        // on the record and are not formatted into the message.
        logger.debug("d {0}", 1);
        logger.info("i {0}", 2);
        logger.warn("w", ex);
        logger.error("e {0} {1}", 3, 4);
        assertEquals(4, recorder.records.size());
        assertEquals(Level.FINEST, recorder.records.get(0).getLevel());
        assertEquals(Level.INFO, recorder.records.get(1).getLevel());
        assertEquals(Level.WARNING, recorder.records.get(2).getLevel());
        assertSame(ex, recorder.records.get(2).getThrown());
        assertEquals(Level.SEVERE, recorder.records.get(3).getLevel());
        assertArrayEquals(new Object[] {3, 4}, recorder.records.get(3).getParameters());

        // Raising the JUL level to WARNING makes isDebug and isInfo false while isWarn and isError
        // stay true.
        java.util.logging.Logger.getLogger("test.levels").setLevel(Level.WARNING);
        assertFalse(logger.isDebug());
        assertFalse(logger.isInfo());
        assertTrue(logger.isWarn() && logger.isError());

        Recorder bundled = record("test.bundle");
        // The key "greeting" is looked up in the named bundle, and formatMessage fills in "Ann" to
        // give "Hello Ann".
        LogUtil.getLogger("test.bundle", "com.landatro.javase.log.messages").info("greeting", "Ann");
        assertEquals("Hello Ann", new SimpleFormatter().formatMessage(bundled.records.get(0)));

        // LogUtil's static methods log to the logger named "log".
        Recorder log = record("log");
        LogUtil.error("util {0}", 5);
        LogUtil.debug("util", ex);
        assertEquals(Level.SEVERE, log.records.get(0).getLevel());
        assertEquals(Level.FINEST, log.records.get(1).getLevel());
    }

    private LogHttpHandler handler(String url) throws IOException {
        String config = "com.landatro.javase.log.LogHttpHandler.level = WARNING\n"
                + "com.landatro.javase.log.LogHttpHandler.url = " + url + "\n"
                + "com.landatro.javase.log.LogHttpHandler.tmp = " + folder.getRoot().getPath().replace('\\', '/') + "\n";
        // readConfiguration reads properties as ISO-8859-1. Backslashes become '/' so a Windows
        // path is not taken as escapes.
        LogManager.getLogManager().readConfiguration(new ByteArrayInputStream(config.getBytes("ISO-8859-1")));
        try {
            return new LogHttpHandler();
        } finally {
            // The default configuration is reloaded in finally so other tests don't inherit this
            // handler's settings.
            LogManager.getLogManager().readConfiguration();
        }
    }

    private static LogRecord record(Level level, String logger, String message) {
        LogRecord record = new LogRecord(level, message);
        record.setLoggerName(logger);
        return record;
    }

    private File[] spooled() {
        return folder.getRoot().listFiles((dir, name) -> name.endsWith(".log"));
    }

    @Test
    public void recordsAreSpooledThenPostedToTheCollector() throws Exception {
        StandInServer collector = new StandInServer(0, "u", "p").start();
        try {
            LogHttpHandler handler = handler("http://127.0.0.1:" + collector.getPort() + "/logs/");
            // The INFO record is below the WARNING level, and the SEVERE record from the HTTP
            // client's own logger is skipped, so neither writes a file.
            handler.publish(record(Level.INFO, "app", "too low"));
            handler.publish(record(Level.SEVERE, "com.landatro.javase.http.HttpJavaClient", "own"));
            assertEquals(0, spooled().length);

            handler.publish(record(Level.WARNING, "app", "disk full"));
            // The post happens asynchronously, so this polls up to 100 times at 50 ms for the
            // collector to receive it.
            for (int i = 0; i < 100 && collector.getLogRecords().isEmpty(); i++) Thread.sleep(50);
            assertEquals(1, collector.getLogRecords().size());
            LogRecord received = collector.getLogRecords().get(0);
            assertEquals(Level.WARNING, received.getLevel());
            assertEquals("app", received.getLoggerName());
            assertEquals("disk full", received.getMessage());
            // After a successful post the spooled file is removed.
            for (int i = 0; i < 100 && spooled().length > 0; i++) Thread.sleep(50);
            assertEquals(0, spooled().length);

            // records of the same millisecond each keep their own file
            for (int i = 0; i < 20; i++) handler.publish(record(Level.WARNING, "app", "burst"));
            for (int i = 0; i < 100 && collector.getLogRecords().size() < 21; i++) Thread.sleep(50);
            Thread.sleep(200);
            assertEquals(21, collector.getLogRecords().size());

            // close ends the upload thread
            Thread upload = new Thread(handler);
            upload.start();
            handler.close();
            upload.join(5000);
            assertFalse(upload.isAlive());
        } finally {
            collector.stop();
        }
    }

    @Test
    public void aFailedPostKeepsTheFile() throws Exception {
        // A port is taken from a server that is then stopped, so connections to it are refused.
        // The failed post leaves the file in place.
        StandInServer gone = new StandInServer(0, "u", "p");
        int port = gone.getPort();
        gone.stop();
        LogHttpHandler handler = handler("http://127.0.0.1:" + port + "/logs/");
        handler.publish(record(Level.SEVERE, "app", "unsent"));
        Thread.sleep(1000);
        assertEquals(1, spooled().length);
    }
}
