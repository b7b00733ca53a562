package com.landatro.javase.lang;

import com.landatro.javase.util.StreamUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/** 程序异常 error 扫描错误,归纯分析,解决,持续优化
 * 
 * 
 */
public class ExceptionUtil {
	
	/** 保存程序的异常信息与线程堆栈 to a log file
	 * @see #saveException(Throwable,File)
	 * @param ex
	 * @return
	 * @throws IOException
	 */
	public static File saveException(Throwable ex) throws IOException {
		return saveException(ex, File.createTempFile("exception", ".log"));
	}

	/**
	 * 保存程序的异常信息与线程堆栈
	 * 
	 * @param ex
	 * @param file
	 * @return
	 */
	public static File saveException(Throwable ex, File file) {
		FileWriter fileOutput = null;
		try {
			fileOutput = new FileWriter(file);
			BufferedWriter bufferedWriter = new BufferedWriter(fileOutput);
			bufferedWriter.write(getExceptionStackTrace(ex));
			bufferedWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtil.close(fileOutput);
		}
		return file;
	}

	/** 得到所有的异常的堆栈信息
	 * @param ex
	 * @return
	 */
	public static String getExceptionStackTrace(Throwable ex) {
		if (ex == null)
			return "";
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		ex.printStackTrace(printWriter);
		return info.toString();
	}

	/**
	 * 沿着 cause 链查找类型恰好为 clazz 的异常,
	 * 例如被包装在 {@link java.lang.reflect.InvocationTargetException} 中的目标异常.
	 * 
	 * @param t
	 * @param clazz
	 * @return
	 */
	public static <T> T getException(Throwable t, Class<T> clazz) {
		if (t == null)
			return null;

		if (clazz.equals(t.getClass()))
			return (T) t;

		return getException(t.getCause(), clazz);
	}



}
