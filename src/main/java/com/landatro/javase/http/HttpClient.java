/*
 * Declares an HTTP client contract: a target host is set first, then requests are made by method
 * (GET, DELETE, POST, PUT). Each method name says how the response comes back: as text, as an
 * InputStream, or saved to a File or OutputStream with a boolean result. Overloads add HttpParams
 * parameters or multipart parts, HttpHeaders, raw bodies from strings, streams or files, and a
 * StreamInterceptor for the transfer. Every request can throw the checked HttpException, which
 * carries the response status code.
 */
package com.landatro.javase.http;

import com.landatro.javase.util.StreamInterceptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

public interface HttpClient {

    /**
     * Takes scheme, host and port from a URL; PostTrackHandler then passes bare paths such as its
     * login path as the url argument of later calls.
     */
    void setHost(URL url);

    /**
     * Gives the same target in parts; note the argument order is host, protocol, port, unlike the
     * protocol-first order of a URL.
     */
    void setHost(String host, String protocol, int port);

    void setUserNamePassword(String username, String password);

    /**
     * Sets a client-level value by name; the value type is Object, so what each name accepts is up
     * to the implementation.
     */
    void setParameter(String name, Object value);

    /**
     * Text variants return the response body as a String; the overloads add query parameters,
     * headers or both.
     */
    String getText(String url) throws HttpException;

    String getText(String url, HttpParams input) throws HttpException;

    String getText(String url, HttpParams input, HttpHeaders header) throws HttpException;

    String getText(String url, HttpHeaders header) throws HttpException;

    /**
     * DELETE variants mirror the four getText overloads one for one, returning the body as text.
     */
    String deleteGetText(String url) throws HttpException;

    String deleteGetText(String url, HttpParams input) throws HttpException;

    String deleteGetText(String url, HttpParams input, HttpHeaders header) throws HttpException;

    String deleteGetText(String url, HttpHeaders header) throws HttpException;

    // 所有GET接口 ---------------
    InputStream getStream(String url) throws HttpException;

    /**
     * Stream variants hand back the response body as an InputStream instead of reading it into a
     * String.
     */
    InputStream getStream(String url, HttpParams input) throws HttpException;

    InputStream getStream(String url, HttpParams input, HttpHeaders header) throws HttpException;

    /**
     * Only this overload and the next-but-one take a StreamInterceptor along with parameters; the
     * others cannot observe the transfer.
     */
    InputStream getStream(String url, HttpParams input, HttpHeaders header, StreamInterceptor callback)
            throws HttpException;

    InputStream getStream(String url, HttpHeaders header) throws HttpException;

    InputStream getStream(String url, HttpParams input, StreamInterceptor callback) throws HttpException;

    /**
     * 采用出仓/只出不入仓库 模式保存流
     * 
     * @param callback  对流入进行控制，可以控制通道阻塞和中断传输
     */
    boolean saveStream(String url, File output, StreamInterceptor callback) throws HttpException;

    /**
     * Writes the body into a caller-supplied OutputStream instead of a file; the result is a
     * boolean, not the body.
     */
    boolean saveStream(String url, OutputStream output, StreamInterceptor callback) throws HttpException;

    // 所有GET接口
    boolean saveStream(String url, OutputStream output) throws HttpException;

    boolean saveStream(String url, File output) throws HttpException;

    /**
     * The saveStream overloads below combine parameters, headers and an interceptor in each order,
     * with a File or an OutputStream as the target.
     */
    boolean saveStream(String url, HttpParams input, File file) throws HttpException;

    boolean saveStream(String url, HttpHeaders header, File file) throws HttpException;

    boolean saveStream(String url, HttpParams input, File file, StreamInterceptor callback) throws HttpException;

    boolean saveStream(String url, HttpParams input, HttpHeaders header, File file, StreamInterceptor callback) throws HttpException;

    boolean saveStream(String url, HttpParams input, HttpHeaders header, File file) throws HttpException;

    boolean saveStream(String url, HttpParams input, OutputStream output) throws HttpException;

    boolean saveStream(String url, HttpParams input, OutputStream output, StreamInterceptor callback)
            throws HttpException;

    // 所有POST
    // 直接输入URL
    String postGetText(String url) throws HttpException;

    /**
     * Posts a raw string body; encoding names its charset and contentType its media type. The
     * three-argument form below drops the encoding.
     */
    String postGetText(String url, String contentString, String encoding, String contentType) throws HttpException;

    String postGetText(String url, String contentString, String contentType) throws HttpException;

    /**
     * Sends the same multipart request as multipartPostGetText, but the result is typed as a map
     * of strings rather than one text.
     */
    Map<String,String> multipartPostGetMap(String url, HttpParams input) throws HttpException;
    /**
     * Sends each HttpParams entry as a multipart part. UploadHandler puts a File under the key
     * file here, so part values are not limited to strings.
     */
    String multipartPostGetText(String url, HttpParams input) throws HttpException;

    String multipartPostGetText(String url, HttpParams multiParts, HttpHeaders header) throws HttpException;

    String multipartPostGetText(String url, HttpParams multiParts, HttpHeaders header,
            StreamInterceptor callback) throws HttpException;

    /**
     * This form takes an int length, while the overloads below take a long, so bodies longer than
     * Integer.MAX_VALUE bytes need the long forms.
     */
    String postGetText(String url, InputStream providedInput, int length, String contentType) throws HttpException;

    String postGetText(String url, HttpParams multiParts, HttpHeaders headers, InputStream providedInput,
            long length, String contentType, StreamInterceptor callback) throws HttpException;

    String postGetText(String url, HttpParams multiParts, HttpHeaders headers, InputStream providedInput,
            long length, String contentType) throws HttpException;

    /**
     * Sends a File as the body; like the other File-body variants it also declares
     * FileNotFoundException besides HttpException.
     */
    String postGetText(String url, HttpParams multiParts, HttpHeaders headers, File file)
            throws HttpException, FileNotFoundException;

    /**
     * POST counterparts of getStream, returning the response as an InputStream; the body comes
     * from the provided stream with the given length.
     */
    InputStream postGetStream(String url, InputStream providedInput, int length, String contentType)
            throws HttpException;

    InputStream postGetStream(String url, InputStream input, int length, String contentType,
            StreamInterceptor callback) throws HttpException;

    /**
     * Form-style POST with parameters and optional headers, returning the body as text;
     * PostTrackHandler logs in through this form.
     */
    String postGetText(String url, HttpParams input) throws HttpException;

    String postGetText(String url, HttpParams input, HttpHeaders header) throws HttpException;

    String postGetText(String url, HttpHeaders header) throws HttpException;

    InputStream postGetStream(String url) throws HttpException;

    /**
     * POST counterparts of saveStream, writing the response into a File or an OutputStream and
     * returning a boolean.
     */
    boolean postSaveStream(String url, File output) throws HttpException;

    boolean postSaveStream(String url, File output, StreamInterceptor callback) throws HttpException;

    boolean postSaveStream(String url, OutputStream output) throws HttpException;

    boolean postSaveStream(String url, HttpParams params,File output) throws HttpException;

    boolean postSaveStream(String url, HttpParams input, HttpHeaders header, File output)
            throws HttpException;

    boolean postSaveStream(String url, HttpParams input, OutputStream output) throws HttpException;

    boolean postSaveStream(String url, HttpParams input, OutputStream output, StreamInterceptor callback)
            throws HttpException;

    boolean postSaveStream(String url, HttpParams input, HttpHeaders header, OutputStream output,
            StreamInterceptor callback) throws HttpException;

    boolean postSaveStream(String url, HttpParams input, HttpHeaders header, File file, StreamInterceptor callback)
            throws HttpException;

    InputStream postGetStream(String url, HttpParams input) throws HttpException;

    InputStream postGetStream(String url, HttpParams input, StreamInterceptor callback)
            throws HttpException;

    InputStream postGetStream(String url, HttpParams input, HttpHeaders header, StreamInterceptor callback)
            throws HttpException;

    // 所有put接口
    String putGetText(String url, HttpHeaders header, InputStream inputStream, long length, String contentType,
            StreamInterceptor callback) throws HttpException;

    /**
     * PUT variants: multiForms adds parameters alongside a body taken from a stream with a length,
     * a string with a charset, or a file.
     */
    String putGetText(String url, HttpParams multiForms, HttpHeaders header, InputStream inputStream, long length,
            String contentType, StreamInterceptor callback) throws HttpException;

    String putGetText(String url, HttpHeaders header, InputStream inputStream, long length, String contentType) throws HttpException;

    String putGetText(String url, HttpParams multiForms, HttpHeaders header, InputStream inputStream, long length,
            String contentType) throws HttpException;

    String putGetText(String url, HttpParams multiForms, HttpHeaders header, String string, String charset, String contentType)
            throws HttpException;

    String putGetText(String url, HttpHeaders header, File file) throws HttpException, FileNotFoundException;

    String putGetText(String url, HttpHeaders header, File file, StreamInterceptor callback) throws HttpException, FileNotFoundException;

    String putGetText(String url, HttpParams multiForms, HttpHeaders header, File file) throws HttpException, FileNotFoundException;

    String putGetText(String url, HttpParams multiForms, HttpHeaders header, File file, StreamInterceptor callback) throws HttpException, FileNotFoundException;

    String putGetText(String url, HttpHeaders header) throws HttpException;

    /**
     * PUT with no body or parameters; PostTrackHandler uses it and carries all of its fields in
     * the url's query string.
     */
    String putGetText(String url) throws HttpException;

    String putGetText(String url, HttpParams multiForms) throws HttpException;

    String putGetText(String url, HttpParams multiForms, HttpHeaders header) throws HttpException;

    /**
     * PUT of a raw string body, with charset and contentType handled as in the matching
     * postGetText form.
     */
    String putGetText(String url, String string, String charset, String contentType) throws HttpException;



}
