/*
 * Fetches an HTTP resource as a raw stream, a decoded string, or a saved file. The String and File
 * overloads only wrap their arguments into URL and File objects and delegate, so each kind of
 * fetch ends in one URL-taking method. That method opens an HttpURLConnection and reads only when
 * the response code is 200; otherwise it disconnects and returns null or -1. When saving to a
 * file, an optional StreamInterceptor is told the expected length before copying and is handed to
 * the copy itself.
 */
package com.landatro.javase.http;

import com.landatro.javase.util.StreamInterceptor;
import com.landatro.javase.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class URLUtil{
	public static InputStream getStreamContent(String url) throws IOException{
		return getStreamContent(new URL(url));
	}
	
	/**
	 * On a 200 response the connection stays open and the caller owns the returned stream and must
	 * close it; any other code, such as 404, disconnects and yields null instead of throwing,
	 * though getResponseCode can still throw IOException.
	 */
	public static InputStream getStreamContent(URL url) throws IOException{
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		
		if(httpConn.getResponseCode() == HttpURLConnection.HTTP_OK){
			return new BufferedInputStream(httpConn.getInputStream());
		}
		httpConn.disconnect();
		return null;
	}
	
	/**
	 * A MalformedURLException is printed and turned into a null return, so null here means either
	 * a bad URL or a non-200 response; other IOExceptions still propagate.
	 */
	public static String getTextContent(String url) throws IOException{
		try {
			return getTextContent(new URL(url));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getTextContent(String url, String charset) throws IOException{
		try {
			return getTextContent(new URL(url), charset);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The fallback charset defaults to UTF-8.
	 */
	public static String getTextContent(URL url) throws IOException{
		return getTextContent(url, "UTF-8");
	}
	
	public static String getTextContent(URL url, String charset) throws IOException{
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		if(httpConn.getResponseCode() == HttpURLConnection.HTTP_OK){
			BufferedInputStream in = new BufferedInputStream(httpConn.getInputStream());
			ByteArrayOutputStream out = new ByteArrayOutputStream(); // 缓冲输出流
			try{
				StreamUtil.streamCopy(in, out);
				
				// The whole body is buffered in memory before decoding; the shared getCharset
				// helper receives the response Content-Type together with the caller's charset.
				return new String(out.toByteArray(), com.landatro.javase.util.URLUtil.getCharset(httpConn.getContentType(), charset));
			}catch (UnsupportedEncodingException e){
				e.printStackTrace();
			}finally{
				// Both streams are closed on every path, including the successful return above.
				StreamUtil.close(out);
				StreamUtil.close(in);
			}
		}
		httpConn.disconnect();
		
		return null;
	}
	
	public static int saveContent(String url, File file) throws IOException{
		return saveContent(new URL(url), file);
	}
	public static int saveContent(String url, File file, StreamInterceptor interceptor) throws IOException{
		return saveContent(new URL(url), file, interceptor);
	}
	public static int saveContent(String url, String file, StreamInterceptor interceptor) throws IOException{
		return saveContent(new URL(url), file, interceptor);
	}
	public static int saveContent(String url, String file) throws IOException{
		return saveContent(new URL(url), file);
	}
	public static int saveContent(URL url, String file) throws IOException{
		return saveContent(url, new File(file));
	}
	public static int saveContent(URL url, String file, StreamInterceptor interceptor) throws IOException{
		return saveContent(url, new File(file), interceptor);
	}
	
	public static int saveContent(URL url, File file, StreamInterceptor interceptor) throws IOException{
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		if(httpConn.getResponseCode() == HttpURLConnection.HTTP_OK){
			BufferedInputStream in = new BufferedInputStream(httpConn.getInputStream());
			// Opening the FileOutputStream creates or truncates the target before any byte is
			// read, so an aborted or interrupted copy can leave an empty or partial file behind.
			OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
			
			try {
				// getHeaderFieldInt gives -1 when the header is absent or not numeric, and then
				// begin is skipped; a known length, e.g. 2048, goes to begin, and a false answer
				// stops with -1.
				int size = httpConn.getHeaderFieldInt("Content-Length", -1);
				if(size >= 0 && interceptor != null){
					if(!interceptor.begin(size)){
						return -1;
					}
				}
				
				return StreamUtil.streamCopy(in, out, interceptor);
			} catch (IOException e) {
				// The copy error is printed and then rethrown unchanged, so callers still see it.
				e.printStackTrace();
				throw e;
			}finally{
				StreamUtil.close(out);
				StreamUtil.close(in);
			}
		}
		httpConn.disconnect();
		
		// The same -1 also comes from a refused begin, so the return value alone does not tell the
		// two cases apart.
		return -1;
	}
	
	
	public static int saveContent(URL url, File file) throws IOException{
		return saveContent(url, file, null);
	}
	
}
