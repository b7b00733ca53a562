/*
 * Collects uncaught exceptions from any thread into crash log files under logDir and periodically
 * hands those files to the registered FileHandlers. doInit installs the object as the default
 * uncaught-exception handler. uncaughtException writes a .tmp file and renames it to .log once
 * writing ends. Each doRun pass lists the .log files and passes each one to every handler through
 * handleLogFile, then renames it with an .up suffix or deletes it, depending on localSave. logDir
 * must be set before either path runs.
 */
package com.landatro.javase.exception;

import com.landatro.javase.file.FileHandler;
import com.landatro.javase.file.FileUtil;
import com.landatro.javase.lang.ExceptionUtil;
import com.landatro.javase.lifecycle.LifecycleThread;
import com.landatro.javase.util.StreamUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 异常服务，错误信息的采集和本地异常日志的转存
 */
public class ExceptionServer extends LifecycleThread implements Thread.UncaughtExceptionHandler {
    private String                  logDir     = null;
    /**
     * SimpleDateFormat is not thread-safe, and crashes can arrive on several threads at once, so
     * every use locks on this shared static instance.
     */
    private static SimpleDateFormat format     = new SimpleDateFormat("yyyyMMdd_HHmmss");
    private List<FileHandler>       handlers   = new ArrayList<FileHandler>();
    /**
     * true keeps each processed file under a new .up name; false deletes it.
     */
    private boolean                 localSave  = true;

    public boolean isLocalSave() {
        return localSave;
    }

    public void setLocalSave(boolean localSave) {
        this.localSave = localSave;
    }

    public String getLogDir() {
        return logDir;
    }

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    @Override
    protected void doInit() {
        super.doInit();
        setInterval(60000);
        // Makes this object the JVM-wide default handler, so any thread without a handler of its
        // own reports here; nothing is captured before doInit runs.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 给子类提供的扩展点
     */
    public void writeLog(BufferedWriter out) throws IOException {
    }

    public void uncaughtException(Thread t, Throwable e) {
        if (e == null)
            return;
        e.printStackTrace();
        String fileName;
        synchronized (format) {
            // Names look like crash_<yyyyMMdd_HHmmss>_<thread id>; the id keeps two threads that
            // fail in the same second from writing to the same file.
            fileName = "crash_" + format.format(new Date()) + "_" + t.getId();
        }

        // The file is written as .tmp first, so doRun, which only lists .log files, never picks up
        // a half-written file.
        File file = new File(logDir, fileName + ".tmp");
        BufferedWriter bufferedWriter = null;
        try {
            Writer fileOutput = new FileWriter(file);
            bufferedWriter = new BufferedWriter(fileOutput);
            bufferedWriter.append(t.getName());
            bufferedWriter.newLine();
            // File layout: the thread name, a newline, whatever a subclass writes, a newline, then
            // the full stack trace.
            writeLog(bufferedWriter);
            bufferedWriter.newLine();
            bufferedWriter.write(ExceptionUtil.getExceptionStackTrace(e));
            bufferedWriter.flush();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            StreamUtil.close(bufferedWriter);
            // The rename runs even after an IOException, so a partly written log is still handed
            // to the handlers.
            FileUtil.renameTo(file, new File(logDir, fileName + ".log"));
        }
    }

    @Override
    public void doRun() throws Exception {
        File file = new File(logDir);
        File[] files = file.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return name.endsWith(".log");
            }
        });
        // the log directory may not exist yet
        if (files == null) {
            return;
        }
        for (File f : files) {
            // a file that a handler failed on stays for the next pass
            if (!handleLogFile(f)) {
                continue;
            }
            if (localSave) {
                // For example, crash_x.log becomes crash_x.log.up, which the .log filter no longer
                // matches, so the file is not sent again.
                f.renameTo(new File(logDir, f.getName() + ".up"));
            } else {
                f.delete();
            }
        }
    }

    public void addFileHandler(FileHandler handler) {
        handlers.add(handler);
    }

    public void removeFileHandler(FileHandler handler) {
        handlers.remove(handler);
    }

    public boolean handleLogFile(File logFile) {
        boolean handled = true;
        for (FileHandler handler : handlers) {
            // Uses &= rather than && so every handler sees the file even after one fails; a
            // retried file therefore reaches all handlers again. With no handlers the result stays
            // true and the file is retired at once.
            handled &= handler.handle(logFile);
        }
        return handled;
    }
}
