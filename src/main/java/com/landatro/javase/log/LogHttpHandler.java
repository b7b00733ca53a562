/*
 * Ships java.util.logging records to an HTTP endpoint through a disk queue. publish serializes
 * each record at or above the handler level into a temporary file in the queue directory, renames
 * it to .log, sets pending and wakes the worker. A daemon thread started by the constructor
 * repeatedly posts every .log file to the configured URL path and deletes each one that uploads,
 * then waits up to a minute unless new files arrived. close clears starting so the worker loop
 * ends; unsent files remain on disk.
 */
package com.landatro.javase.log;

import com.landatro.javase.file.FileUtil;
import com.landatro.javase.http.HttpClient;
import com.landatro.javase.http.HttpJavaClient;
import com.landatro.javase.lang.ObjectUtil;
import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.util.StreamUtil;
import com.landatro.javase.util.SystemUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/** 日志信息发送到远端,<br>
 * 
 * 使用说明:
 *  1.<br>
 *    配置:  <br>
		com.landatro.javase.log.LogHttpHandler.level = FINE<br>
		com.landatro.javase.log.LogHttpHandler.url = http://localhost:8080/logs/<br>
 *  日志记录先序列化到临时目录(.tmp 配置项,默认为用户目录下的 .log),再由后台线程上传
 */
public class LogHttpHandler extends StreamHandler implements Runnable {

	HttpClient  httpClient = new HttpJavaClient();
	
	URL url = null;
	String filePath = null;
	boolean starting = false;
	boolean pending = false;	// 有新写入的日志文件待上传
	

	public LogHttpHandler() {
		LogManager manager = LogManager.getLogManager();
		String cname = getClass().getName();
		// The queue directory comes from the "<class name>.tmp" property, falling back to a .log
		// folder in the user home.
		filePath = manager.getProperty(cname + ".tmp");
	
		if( StringUtil.isInvalid(filePath) ){
			filePath = new File(SystemUtil.getUserHome(),".log").getAbsolutePath();
		}
		try {
			// On a malformed URL the error is only printed and url stays null, so each upload
			// attempt in doRun fails inside its per-file catch.
			url = new URL(manager.getProperty(cname + ".url"));
			httpClient.setHost( url );
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		// The .level property must be set, because Level.parse rejects null and the constructor
		// would then fail.
		setLevel(Level.parse(manager.getProperty(cname + ".level")));

		starting = true;
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
	}

	public void run() {
		while(starting){
			try {
				doRun();
			} catch (Exception e) {
				e.printStackTrace();
			}
			synchronized (this) {
				// Skips the 60000 ms wait when publish already flagged new files; clearing pending
				// afterwards means records written during an upload trigger an immediate extra
				// pass.
				if (starting && !pending) ObjectUtil.wait(this, 60000);
				pending = false;
			}
		}
	}

	/** 将暂存的日志文件发送到服务器,发送成功后删除
	 * 
	 */
	protected void doRun() throws Exception {
		File file = new File(filePath);

		File[] logs = file.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(".log");
			}
		});
		if (logs != null) {
			for (File logFile : logs) {
				try {
					// A file is deleted only when the post does not throw, so failed uploads are
					// retried on the next pass.
					httpClient.postGetText(url.getPath(), null , null,logFile);
					logFile.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public synchronized void publish(LogRecord record) {
		int levelValue = getLevel().intValue();
		if (record.getLevel().intValue() < levelValue) {
			return;
		}

		OutputStream outputStream = null;
		try {
			// 不记录 http 包自身的日志,避免上传时产生的日志再次被上传
			if (record.getLoggerName().startsWith("com.landatro.javase.http")) {
				return;
			}

			File dir = FileUtil.getDir(filePath);
			// The millisecond prefix orders files by time, and createTempFile adds a unique part
			// so records in the same millisecond do not collide.
			File  file = File.createTempFile(System.currentTimeMillis() + "_", ".tmp", dir);
			outputStream = new BufferedOutputStream(new FileOutputStream(file));
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);

			objectOutputStream.writeObject(record);
			objectOutputStream.close();
			// 写完再改名为 .log, 上传线程不会读到写了一半的文件
			FileUtil.renameTo(file, new File(dir, file.getName().replace(".tmp", ".log")));
			pending = true;
			ObjectUtil.notifyAll(this);
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			StreamUtil.close(outputStream);
		}
	}

	/** 停止上传线程, 未上传的日志文件留待下次启动 */
	@Override
	public void close() {
		// Notifying wakes the worker from its wait so the loop sees starting false promptly.
		starting = false;
		ObjectUtil.notifyAll(this);
		super.close();
	}

}
