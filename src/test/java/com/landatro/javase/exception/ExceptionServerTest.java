/*
 * Exercises ExceptionServer as the default uncaught-exception handler and its passes over the log
 * directory, then UploadHandler and PostTrackHandler against local HTTP servers. The crash helper
 * lets a real thread die and returns the single crash_*.log it left. After the server's own first
 * pass, the main test calls doRun directly. This lets each handler result be checked step by step.
 */
package com.landatro.javase.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.landatro.javase.file.FileHandler;
import com.landatro.javase.file.FileUtil;
import com.landatro.javase.http.TestServer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.StandInServer;

public class ExceptionServerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Joining waits for the handler to finish before the directory is listed; exactly one .log
     * must be present then, so earlier logs must already be renamed or removed.
     */
    private File crash(String threadName) throws InterruptedException {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("boom");
            }
        }, threadName);
        thread.start();
        thread.join();
        // Handled logs end in .up, so the filter skips them.
        File[] logs = folder.getRoot().listFiles((dir, name) -> name.startsWith("crash_") && name.endsWith(".log"));
        assertEquals(1, logs.length);
        return logs[0];
    }

    @Test
    public void crashesAreLoggedAndHandedToEachHandler() throws Exception {
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        final List<String> handled = new ArrayList<String>();
        final CountDownLatch firstPass = new CountDownLatch(1);
        final AtomicBoolean accept = new AtomicBoolean(false);
        // writeLog adds a line to every log, and doRun signals when the server thread's first pass
        // is done.
        ExceptionServer server = new ExceptionServer() {
            public void writeLog(BufferedWriter out) throws IOException {
                out.write("version 1.2");
            }

            public void doRun() throws Exception {
                super.doRun();
                firstPass.countDown();
            }
        };
        server.setLogDir(folder.getRoot().getPath());
        server.addFileHandler(new FileHandler() {
            public boolean handle(File file) {
                handled.add(FileUtil.readFileText(file, "UTF-8"));
                // The flag decides whether the handler accepts the file, so the same log can be
                // refused and later accepted.
                return accept.get();
            }
        });
        try {
            server.start();
            // the server's own thread makes a first pass over the still empty log directory
            assertTrue(firstPass.await(10, TimeUnit.SECONDS));
            // start is expected to install the server as the default handler.
            assertSame(server, Thread.getDefaultUncaughtExceptionHandler());

            File log = crash("worker-1");
            // Expected name: crash_, eight digits, six digits, then a counter, then .log.
            assertTrue(log.getName().matches("crash_\\d{8}_\\d{6}_\\d+\\.log"));
            String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
            // Expected log layout: thread name, the writeLog text, then the stack trace.
            assertTrue(text, text.startsWith("worker-1\nversion 1.2\njava.lang.IllegalStateException: boom"));

            // a refused file stays for the next pass
            server.doRun();
            // The refused log was read once but stays in place.
            assertEquals(1, handled.size());
            assertTrue(log.exists());
            accept.set(true);
            server.doRun();
            assertEquals(2, handled.size());
            assertTrue(handled.get(1).contains("boom"));
            assertFalse(log.exists());
            // With local saving on, an accepted log is renamed with .up instead of deleted.
            assertTrue(new File(log.getPath() + ".up").exists());

            server.setLocalSave(false);
            Thread.sleep(1000);
            log = crash("worker-2");
            server.doRun();
            assertEquals(3, handled.size());
            assertFalse(log.exists());
            // With local saving off, an accepted log is deleted and leaves no .up copy.
            assertFalse(new File(log.getPath() + ".up").exists());

            // two threads that crash in the same second keep a log each
            server.uncaughtException(new Thread("a"), new IllegalStateException("one"));
            server.uncaughtException(new Thread("b"), new IllegalStateException("two"));
            assertEquals(2, folder.getRoot().listFiles((dir, name) -> name.endsWith(".log")).length);
        } finally {
            // Stopping and restoring the old handler in finally keeps a failed assertion from
            // leaving this server installed for later tests.
            server.stop();
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertTrue(server.isStopped());
    }

    @Test
    public void uploadHandlerPostsTheFileAsMultipart() throws Exception {
        // Each path answers with a fixed status, so /broken gives the handler a 500.
        TestServer server = new TestServer().answer("/upload", 200, "text/plain", "ok")
                .answer("/broken", 500, "text/plain", "no");
        File file = folder.newFile("crash.log");
        Files.write(file.toPath(), "trace".getBytes("UTF-8"));
        try {
            assertTrue(new UploadHandler(server.url() + "/upload").handle(file));
            // The file is expected as a multipart part named file that carries its original file
            // name.
            assertTrue(server.body().contains("name=\"file\"; filename=\"crash.log\""));
            assertTrue(server.body().contains("trace"));
            assertFalse(new UploadHandler(server.url() + "/broken").handle(file));
            // A string that is not a URL is expected to give false rather than throw.
            assertFalse(new UploadHandler("no url").handle(file));
        } finally {
            server.stop();
        }
    }

    @Test
    public void postTrackHandlerLogsInAndCreatesAnIssue() throws Exception {
        // Started on port 0, so the URL below is built from getPort.
        StandInServer tracker = new StandInServer(0, "tracker", "secret").start();
        File file = folder.newFile("crash_1.log");
        Files.write(file.toPath(), "worker\nstack & trace".getBytes("UTF-8"));
        String url = "http://127.0.0.1:" + tracker.getPort() + "/";
        try {
            assertTrue(new PostTrackHandler("tracker", "secret", url, "M1").handle(file));
            assertEquals(1, tracker.getIssues().size());
            Map<String, String> issue = tracker.getIssues().get(0);
            assertEquals("M1", issue.get("project"));
            assertEquals("crash_1.log", issue.get("summary"));
            // The issue is expected to carry the project key, the file name as summary, and the
            // file text unchanged, newline and ampersand included.
            assertEquals("worker\nstack & trace", issue.get("description"));

            // A wrong password is expected to give false and create no issue.
            assertFalse(new PostTrackHandler("tracker", "wrong", url, "M1").handle(file));
            assertEquals(1, tracker.getIssues().size());
        } finally {
            tracker.stop();
        }
    }
}
