/*
 * Tests three things in ExceptionUtil: turning a stack trace into text, saving that text to a file
 * and finding a cause of an exact type. It also tests ThreadUtil's default uncaught-exception
 * handler, which logs the exception and then passes it to the handler it was given. The logging
 * test attaches a Handler to the root logger and in finally restores both the root handlers and
 * the previous default handler. Both are JVM-wide, so later tests would otherwise see them.
 */
package com.landatro.javase.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExceptionUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savesTheStackTrace() throws Exception {
        Exception ex = new IllegalStateException("broken", new RuntimeException("inner"));
        String trace = ExceptionUtil.getExceptionStackTrace(ex);
        assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: broken"));
        assertTrue(trace, trace.contains("Caused by: java.lang.RuntimeException: inner"));
        // A null exception gives the empty string rather than an error.
        assertEquals("", ExceptionUtil.getExceptionStackTrace(null));

        File file = ExceptionUtil.saveException(ex, folder.newFile("ex.log"));
        // The saved file holds exactly the trace text, read back as UTF-8.
        assertEquals(trace, new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // The overload without a file writes to a new temporary file, which the test deletes.
        File temp = ExceptionUtil.saveException(ex);
        assertEquals(trace, new String(Files.readAllBytes(temp.toPath()), "UTF-8"));
        temp.delete();
    }

    @Test
    public void findsACauseOfTheExactType() {
        IllegalArgumentException target = new NumberFormatException("bad");
        Exception wrapped = new RuntimeException(new InvocationTargetException(target));
        // The lookup walks the cause chain RuntimeException, then InvocationTargetException, then
        // NumberFormatException, and compares exact classes.
        assertSame(target, ExceptionUtil.getException(wrapped, NumberFormatException.class));
        // Because the match is exact, asking for the superclass IllegalArgumentException finds
        // nothing and gives null.
        assertNull(ExceptionUtil.getException(wrapped, IllegalArgumentException.class));
    }

    @Test
    public void uncaughtExceptionsAreLoggedThenHandedOn() throws Exception {
        final List<LogRecord> records = new ArrayList<LogRecord>();
        final List<Throwable> handed = new ArrayList<Throwable>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                records.add(record);
            }

            public void flush() {
            }

            public void close() {
            }
        };
        Logger root = Logger.getLogger("");
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        root.addHandler(handler);
        try {
            // The test's handler only collects what it receives. This lets the test check that
            // ThreadUtil passes each exception on once and logs it once at SEVERE.
            ThreadUtil.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                public void uncaughtException(Thread t, Throwable e) {
                    handed.add(e);
                }
            });
            final RuntimeException boom = new RuntimeException("boom");
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    throw boom;
                }
            });
            thread.start();
            // The uncaught handler runs on the dying thread, so join makes both lists complete and
            // visible before the assertions.
            thread.join();
            assertEquals(1, handed.size());
            assertSame(boom, handed.get(0));
            assertEquals(1, records.size());
            assertEquals(Level.SEVERE, records.get(0).getLevel());
            assertSame(boom, records.get(0).getThrown());
        } finally {
            root.removeHandler(handler);
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}
