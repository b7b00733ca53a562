/*
 * Fetches HTTP resources through HttpURLConnection as a raw stream, as decoded text or saved to a
 * file. The String and shorter overloads only convert their arguments (text URL to URL, path to
 * File, missing interceptor to null) and delegate. All network work therefore happens in
 * getStreamContent(URL), getTextContent(URL, String) and saveContent(URL, File,
 * StreamInterceptor). Each of those treats only HTTP 200 as success and answers any other status
 * with null or -1 instead of an exception. Byte copying and closing go through StreamUtil, and the
 * charset comes from the Content-Type header through getCharset.
 */
package com.landatro.javase.util;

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

public class URLUtil {
    /**
     * get stream content of URL
     * @param url url
     * @return  stream content
     * @throws IOException http read exception
     */
    public static InputStream getStreamContent(String url) throws IOException {
        // A malformed URL surfaces here as MalformedURLException, a subclass of IOException,
        // unlike the getTextContent overloads, which catch it.
        return getStreamContent(new URL(url));
    }

    /**
     * get stream content of URL
     * @param url url
     * @return  stream content
     * @throws IOException http read exception
     */
    @SuppressWarnings({
                              "static-method"
                      })
    public static InputStream getStreamContent(URL url) throws IOException {
        // The cast assumes an http or https URL; for other schemes openConnection returns a
        // connection that is not an HttpURLConnection, and the cast throws ClassCastException.
        HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();

        // getResponseCode performs the request, and only 200 counts, so a status such as 204 or
        // 404 yields null and the caller must check for it. On success the caller owns the
        // returned stream and must close it.
        if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return new BufferedInputStream(httpConn.getInputStream());
        } else {
            httpConn.disconnect();
            return null;
        }
    }

    /**
     * get text content of URL
     * @param url url
     * @return  text content
     * @throws IOException http read exception
     */
    public static String getTextContent(String url) throws IOException {
        try {
            return getTextContent(new URL(url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * get text content of URL, using 'charset' encoding if header inexisting
     * @param url url
     * @return  text content
     * @throws IOException http read exception
     */
    public static String getTextContent(String url, String charset) throws IOException {
        try {
            return getTextContent(new URL(url), charset);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * get text content of URL, using UTF-8 encoding if header inexisting
     * @param url   url
     * @return  text content
     * @throws IOException http read exception
     */
    public static String getTextContent(URL url) throws IOException {
        // Supplies UTF-8 as the fallback charset name for the two-argument form.
        return getTextContent(url, "UTF-8");
    }

    /**
     * get text content of URL, using 'charset' encoding if header inexisting
     * @param url url
     * @return  text content
     * @throws IOException http read exception
     */
    public static String getTextContent(URL url, String charset) throws IOException {
        HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();

        // Only a 200 response is read; any other status skips straight to disconnect and returns
        // null.
        if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedInputStream in = new BufferedInputStream(httpConn.getInputStream());
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            try {
                // The whole body is buffered in memory before decoding, so the size of the result
                // is bounded only by the heap.
                StreamUtil.streamCopy(in, out);
                // The charset name comes from the Content-Type header's charset parameter, else
                // the caller's charset. An unknown name makes the String constructor throw
                // UnsupportedEncodingException.
                return new String(out.toByteArray(), getCharset(httpConn.getContentType(), charset));
            } catch (UnsupportedEncodingException e) {
                // An unsupported charset is printed and not rethrown, so after the finally block
                // control falls through to disconnect and return null.
                e.printStackTrace();
            } finally {
                // Both streams are closed on every exit from the try, including the successful
                // return.
                StreamUtil.close(out);
                StreamUtil.close(in);
            }
        }

        // Reached for non-200 responses and for unsupported charsets.
        httpConn.disconnect();
        return null;
    }


    /**
     * the charset that a content type such as "text/plain; charset=UTF-8" declares
     * @param contentType Content-Type header value, may be null
     * @param def         charset when none is declared
     * @return charset name
     */
    public static String getCharset(String contentType, String def) {
        int at = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
        return at < 0 ? def : contentType.substring(at + 8).split(";")[0].replace("\"", "").trim();
    }

    /**
     * save content of URL to local file
     * @param url         URL
     * @param file        local file path
     * @return Number of bytes saved successfully
     * 
     *         if (Content-Length header exists}{ - if success: Content-Length
     *         - if failed: -1
     * 
     *         otherwise{ - if success: Number of bytes read, may be less than
     *         Content-Length. - if failed: the range of value is not
     *         definitely.
     * 
     * @throws IOException http or IO exception
     */
    public static int saveContent(String url, File file) throws IOException {
        return saveContent(new URL(url), file);
    }


    /**
     * save content of URL to local file, stop notice after each batch saved with a StreamInterceptor
     * @param url         URL
     * @param file        local file 
     * @param interceptor StreamInterceptor, may be null
     * @return Number of bytes saved successfully
     * 
     *         if (Content-Length header exists}{ - if success: Content-Length
     *         - if failed: -1
     * 
     *         otherwise{ - if success: Number of bytes read, may be less than
     *         Content-Length. - if failed: the range of value is not
     *         definitely.
     * 
     * @throws IOException http or IO exception
     */
    public static int saveContent(String url, File file, StreamInterceptor interceptor) throws IOException {
        // A null interceptor is allowed; saveContent then skips the begin check.
        return saveContent(new URL(url), file, interceptor);
    }


    /**
     * save content of URL to local file, stop notice after each batch saved with a StreamInterceptor
     * @param url         URL
     * @param file        local file path
     * @param interceptor StreamInterceptor, may be null
     * @return Number of bytes saved successfully
     * 
     *         if (Content-Length header exists}{ - if success: Content-Length
     *         - if failed: -1
     * 
     *         otherwise{ - if success: Number of bytes read, may be less than
     *         Content-Length. - if failed: the range of value is not
     *         definitely.
     * 
     * @throws IOException http or IO exception
     */
    public static int saveContent(String url, String file, StreamInterceptor interceptor) throws IOException {
        return saveContent(new URL(url), file, interceptor);
    }


    /**
     * save content of URL to local file
     * @param url         URL
     * @param file        local file path
     * @return Number of bytes saved successfully
     * 
     *         if (Content-Length header exists}{ - if success: Content-Length
     *         - if failed: -1
     * 
     *         otherwise{ - if success: Number of bytes read, may be less than
     *         Content-Length. - if failed: the range of value is not
     *         definitely.
     * 
     * @throws IOException http or IO exception
     */
    public static int saveContent(String url, String file) throws IOException {
        return saveContent(new URL(url), file);
    }

    /**
     * save content of URL to local file
     * @param url         URL
     * @param file        local file path
     * @return Number of bytes saved successfully
     * 
     *         if (Content-Length header exists}{ - if success: Content-Length
     *         - if failed: -1
     * 
     *         otherwise{ - if success: Number of bytes read, may be less than
     *         Content-Length. - if failed: the range of value is not
     *         definitely.
     * 
     * @throws IOException http or IO exception
     */
    public static int saveContent(URL url, String file) throws IOException {
        // This only builds a File from the path; the file is not opened until a 200 response
        // arrives.
        return saveContent(url, new File(file));
    }

    /**
     * save content of URL to local file, stop notice after each batch saved with a StreamInterceptor
     * @param url         URL
     * @param file        local file path
     * @param interceptor StreamInterceptor, may be null
     * @return Number of bytes saved successfully
     * 
     *         if (Content-Length header exists)} - if success: Content-Length
     *         - if failed: -1
     * 
     *         otherwise{ - if success: Number of bytes read, may be less than
     *         Content-Length. - if failed: the range of value is not
     *         definitely.
     * 
     * @throws IOException http or IO exception
     */
    public static int saveContent(URL url, String file, StreamInterceptor interceptor) throws IOException {
        return saveContent(url, new File(file), interceptor);
    }

    /**
     * save content of URL to local file, stop notice after each batch saved with a StreamInterceptor
     * @param url         URL
     * @param file        local file
     * @param interceptor StreamInterceptor, may be null
     * @return Number of bytes saved successfully
     * 
     *         if (Content-Length header exists}{ - if success: Content-Length
     *         - if failed: -1
     * 
     *         otherwise{ - if success: Number of bytes read, may be less than
     *         Content-Length. - if failed: the range of value is not
     *         definitely.
     * 
     * @throws IOException http or IO exception
     */
    public static int saveContent(URL url, File file, StreamInterceptor interceptor) throws IOException {
        HttpURLConnection httpConn = (HttpURLConnection)url.openConnection();

        if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedInputStream in = new BufferedInputStream(httpConn.getInputStream());
            // Opening the FileOutputStream creates or truncates the target before anything is
            // copied, so a download declined by begin still leaves an empty file behind.
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));

            try {
                // A missing header, or one that does not parse as an int (such as a length above
                // Integer.MAX_VALUE), yields -1.
                int contentLength = httpConn.getHeaderFieldInt("Content-Length", -1);
                // begin is consulted only when a length is known and an interceptor is present.
                // With no Content-Length, the copy starts without begin, yet the interceptor is
                // still handed to streamCopy. Example: a length of 2048 with begin(2048) returning
                // false skips the copy.
                if (contentLength < 0 || interceptor == null || interceptor.begin(contentLength) == true) {
                    // The method's result is exactly StreamUtil.streamCopy's return value; it is
                    // not compared with contentLength here.
                    return StreamUtil.streamCopy(in, out, interceptor);
                }

                // Here -1 means begin declined the transfer.
                return -1;
            } catch (IOException e) {
                // IO failures are printed and rethrown unchanged after the finally block closes
                // both streams; a partially written file stays on disk.
                e.printStackTrace();
                throw e;
            } finally {
                StreamUtil.close(out);
                StreamUtil.close(in);
            }
        }

        // Non-200 responses end here without touching the file.
        httpConn.disconnect();
        return -1;
    }

    /**
     * save content of URL to local file
     * @param url         URL
     * @param file        local file
     * @return Number of bytes saved successfully
     * 
     *         if (Content-Length header exists}{ - if success: Content-Length
     *         - if failed: -1
     * 
     *         otherwise{ - if success: Number of bytes read, may be less than
     *         Content-Length. - if failed: the range of value is not
     *         definitely.
     * 
     * @throws IOException http or IO exception
     */
    public static int saveContent(URL url, File file) throws IOException {
        // Passes null, so begin is never called.
        return saveContent(url, file, null);
    }
}
