/*
 * Implements the many convenience overloads of an HTTP client by filling absent query parameters,
 * headers and stream interceptors with null and forwarding to full-argument getText, getStream,
 * postGetText, postGetStream, putGetText and multipartPostGetText methods that subclasses supply.
 * The save methods fetch a response stream, copy it into a file or a caller-supplied OutputStream
 * with StreamUtil.streamCopy, and return true when the copy reports a positive count. They close
 * both streams, so a passed-in OutputStream is closed too. File-upload methods open the file, send
 * its length with an octet-stream content type, and close it once the request method returns. The
 * GET save paths report I/O failures as false, while the central POST save path throws
 * HttpException instead.
 */
package com.landatro.javase.http;

import com.landatro.javase.log.Logger;
import com.landatro.javase.util.DataUtil;
import com.landatro.javase.util.StreamInterceptor;
import com.landatro.javase.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public abstract class HttpClientBase implements HttpClient
{
    /**
     * Used by the File-based saveStream overloads to log a FileOutputStream that cannot be opened;
     * those calls then return false instead of throwing.
     */
    Logger logger = Logger.getLogger(HttpJavaClient.class);

    public String getText(String path) throws HttpException
    {
        return getText(path,null,null);
    }

    public String getText(String path, HttpParams queryParams) throws HttpException
    {
        return getText(path,queryParams,null);
    }

    public String getText(String path, HttpHeaders httpHeaders) throws HttpException
    {
        return getText(path,null,httpHeaders);
    }

    /**
     * This and the other short getStream overloads all end in the four-argument getStream, passing
     * null for each of params, headers and interceptor that they do not take.
     */
    public InputStream getStream(String path) throws HttpException
    {
        return getStream(path,null,null,null);
    }


    public InputStream getStream(String path, HttpParams params) throws HttpException
    {
        return getStream(path,params,null,null);
    }

    public InputStream getStream(String path, HttpParams params, HttpHeaders headers) throws HttpException
    {
        return getStream(path,params,headers,null);
    }

    public InputStream getStream(String path, HttpHeaders headers) throws HttpException
    {
        return getStream(path,null,headers,null);
    }

    public InputStream getStream(String path, HttpParams params, StreamInterceptor streamInterceptor)
        throws HttpException
    {
        return getStream(path,params,null,streamInterceptor);
    }

    /**
     * FileOutputStream creates or truncates the file before any request is made, so a request that
     * then fails still leaves the file emptied. If the file cannot be opened, the error is logged
     * and false is returned.
     */
    public boolean saveStream(String path, File out) throws HttpException
    {
        BufferedOutputStream stream = null;
        try
        {
            stream = new BufferedOutputStream(new FileOutputStream(out));
            // The chain ends in saveStream(path, params, out), which closes this stream in its
            // finally block, so the file is already flushed and closed when this returns.
            return saveStream(path,stream);
        }
        catch (FileNotFoundException e)
        {
            logger.error("",e);
            return false;
        }
        finally
        {
            StreamUtil.close(stream);
        }
    }

    /**
     * Routes through saveStream(path, null, out, interceptor), so the interceptor reaches both the
     * three-argument getStream and the byte copy.
     */
    public boolean saveStream(String path, File out, StreamInterceptor streamInterceptor) throws HttpException
    {
        BufferedOutputStream stream = null;
        try
        {
            stream = new BufferedOutputStream(new FileOutputStream(out));
            return saveStream(path,stream,streamInterceptor);
        }
        catch (FileNotFoundException e)
        {
            logger.error("",e);
            return false;
        }
        finally
        {
            StreamUtil.close(stream);
        }
    }


    public boolean saveStream(String path, OutputStream out, StreamInterceptor streamInterceptor) throws HttpException
    {
        return saveStream(path,null,out,streamInterceptor);
    }

    public boolean saveStream(String path, OutputStream out) throws HttpException
    {
        return saveStream(path,null,out);
    }

    /**
     * There is no finally block here because the buffered file stream is closed by
     * saveStream(path, params, out) in its own finally block.
     */
    public boolean saveStream(String path, HttpParams params, File file) throws HttpException
    {
        try
        {
            return saveStream(path,params,new BufferedOutputStream(new FileOutputStream(file)));
        }
        catch (FileNotFoundException e)
        {
            logger.error("",e);
            return false;
        }
    }

    /**
     * Forwards to the five-argument File overload, which requests the stream before it opens the
     * file.
     */
    public boolean saveStream(String path, HttpHeaders headers, File file)
        throws HttpException
    {
        return saveStream(path,null,headers,file,null);
    }

    public boolean saveStream(String path, HttpParams params, File file, StreamInterceptor streamInterceptor)
        throws HttpException
    {
        return saveStream(path,params,null,file,streamInterceptor);
    }

    /**
     * Unlike the File overloads above, getStream runs before the file is opened, so a request that
     * throws leaves the file untouched. The interceptor is given to both getStream and streamCopy.
     * An IOException while opening or copying, including FileNotFoundException, is printed and
     * leads to the false returned after the finally block.
     */
    public boolean saveStream(String path, HttpParams params,
            HttpHeaders headers, File file,StreamInterceptor streamInterceptor) throws HttpException
    {
        BufferedOutputStream out =null;
        final InputStream stream = getStream(path, params, headers,streamInterceptor);
        try
        {
            out=new BufferedOutputStream(new FileOutputStream(file));
            // Success means at least one byte was copied, so a response with an empty body yields
            // false even when the request itself went through.
            return StreamUtil.streamCopy(stream, out,streamInterceptor) > 0;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Both streams are closed whether the copy succeeded, returned zero or threw, even
            // though the response stream was obtained outside the try.
            StreamUtil.close(out);
            StreamUtil.close(stream);
        }
        return false;
    }

    public boolean saveStream(String path, HttpParams params,
            HttpHeaders headers,File file) throws HttpException
    {
        return saveStream(path,params,headers,file,null);
    }

    /**
     * Copies the response of getStream(path, params) into out and then closes out, so the caller
     * cannot write to it afterwards. Any IOException raised inside the try gives false.
     */
    public boolean saveStream(String path, HttpParams params, OutputStream out) throws HttpException
    {
        InputStream stream = null;
        try
        {
            stream = getStream(path,params);
            return StreamUtil.streamCopy(stream,out) > 0;
        }
        catch (IOException e)
        {
            return false;
        } finally
        {
            StreamUtil.close(out);
            StreamUtil.close(stream);
        }

    }

    /**
     * Interceptor variant of the method above. The interceptor goes to the three-argument
     * getStream, which forwards it to the four-argument form, and also to streamCopy.
     */
    public boolean saveStream(String path, HttpParams params, OutputStream out,
                              StreamInterceptor streamInterceptor)
        throws HttpException
    {
        InputStream stream = null;
        try
        {
            stream = getStream(path, params,streamInterceptor);
            return StreamUtil.streamCopy(stream, out,streamInterceptor) > 0;
        } catch (IOException e)
        {
            return false;
        }finally{
            StreamUtil.close(out);
            StreamUtil.close(stream);
        }
    }

    public String deleteGetText(String path) throws HttpException
    {
        return deleteGetText(path,null,null);
    }

    public String deleteGetText(String path, HttpParams param) throws HttpException
    {
        return deleteGetText(path, param,null);
    }

    public String deleteGetText(String path, HttpParams param, HttpHeaders httpHeaders) throws HttpException
    {
        return null;
    }

    public String deleteGetText(String path, HttpHeaders httpHeaders) throws HttpException
    {
        return deleteGetText(path,null,httpHeaders);
    }

    /**
     * Adds a null interceptor and forwards to the seven-argument postGetText.
     */
    public String postGetText(String path, HttpParams queryParams, HttpHeaders headers, InputStream in,
                              long contentLength, String contentType) throws HttpException
    {
        return postGetText(path,queryParams,headers,in,contentLength,contentType,null);
    }

    public String postGetText(String path) throws HttpException
    {
        // Sends a POST with no params, headers or body: a null stream of length 0 and no content
        // type.
        return postGetText(path,null,null,null,0,null,null);
    }

    public String postGetText(String path, String content, String contentType) throws HttpException
    {
        // Defaults the charset of the string body to UTF-8.
        return postGetText(path,content, contentType, "UTF-8");
    }

    /**
     * The file is sent as application/octet-stream with File.length() as its length. Its stream is
     * closed once postGetText returns, so the request must have read the body by then. A missing
     * file throws FileNotFoundException before any request is made.
     */
    public String postGetText(String path, HttpParams params, HttpHeaders headers, File file)
        throws HttpException, FileNotFoundException
    {
        InputStream stream = null;
        try
        {
            stream = new BufferedInputStream(new FileInputStream(file));
            return postGetText(path, params,headers,stream,file.length(), "application/octet-stream",null);
        }
        finally
        {
            StreamUtil.close(stream);
        }
    }

    public Map<String, String> multipartPostGetMap(String url,HttpParams params) throws HttpException
    {
        // Parses the text of the multipart POST response into a map with DataUtil.stringToMap.
        return DataUtil.stringToMap(multipartPostGetText(url, params));
    }

    public InputStream postGetStream(String path,InputStream in,int contentLength, String contentType) throws HttpException
    {
        return postGetStream(path,in,contentLength,contentType,null);
    }

    public String postGetText(String path,HttpParams params) throws HttpException
    {
        return postGetText(path,params,null);
    }

    public String postGetText(String path,HttpHeaders headers)
        throws HttpException {
        return postGetText(path,null,headers);
    }

    public InputStream postGetStream(String path) throws HttpException
    {
        // The cast makes the null argument select the postGetStream(String, HttpParams) overload.
        return postGetStream(path,(HttpParams)null);
    }

    /**
     * Opens and truncates the file before sending. Closing is left to postSaveStream(path, params,
     * headers, out, interceptor), reached through the params/OutputStream overload, which closes
     * its output in a finally block. A file that cannot be opened gives false.
     */
    public boolean postSaveStream(String path, File file) throws HttpException
    {
        try
        {
            return postSaveStream(path,null,new BufferedOutputStream(new FileOutputStream(file)));
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same as the two-argument File overload, but the interceptor is carried through to the
     * central postSaveStream.
     */
    public boolean postSaveStream(String path, File file, StreamInterceptor streamInterceptor) throws HttpException
    {
        try
        {
            return postSaveStream(path,null,new BufferedOutputStream(new FileOutputStream(file)),streamInterceptor);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public boolean postSaveStream(String path, OutputStream out) throws HttpException
    {
        return postSaveStream(path,null,out);
    }

    /**
     * Adds query params to the two-argument File form; the opening, closing and
     * false-on-open-failure behaviour is the same.
     */
    public boolean postSaveStream(String path, HttpParams params, File file) throws HttpException
    {
        try
        {
            return postSaveStream(path,params,new BufferedOutputStream(new FileOutputStream(file)));
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public boolean postSaveStream(String path, HttpParams params, OutputStream out) throws HttpException
    {
        return postSaveStream(path,params,out,null);
    }

    public boolean postSaveStream(String path, HttpParams params, OutputStream out,StreamInterceptor streamInterceptor)
        throws HttpException
    {
        return postSaveStream(path,params,null,out,streamInterceptor);
    }

    public InputStream postGetStream(String path, HttpParams params, StreamInterceptor streamInterceptor)
        throws HttpException
    {
        return postGetStream(path,params,null,streamInterceptor);
    }

    /**
     * Passes a null interceptor; file handling matches the other File overloads.
     */
    public boolean postSaveStream(String path, HttpParams params, HttpHeaders headers, File file)
        throws HttpException
    {


        try
        {
            return postSaveStream(path,params,headers,new BufferedOutputStream(new FileOutputStream(file)),null);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * This is the central POST-and-save path that every postSaveStream overload reaches. Unlike
     * the GET saveStream methods, an IOException here is rethrown as HttpException with status -1
     * rather than turned into false, so false only means that streamCopy reported zero bytes. Both
     * streams are closed in every case.
     */
    public boolean postSaveStream(String path,HttpParams params,HttpHeaders headers, OutputStream out,
                                  StreamInterceptor streamInterceptor) throws HttpException
    {
        InputStream stream = null;
        try
        {
            stream = postGetStream(path,params,headers,streamInterceptor);
            return StreamUtil.streamCopy(stream, out,streamInterceptor) > 0;
        }
        catch (IOException e)
        {
            throw new HttpException(e,-1);
        }
        finally
        {
            StreamUtil.close(out);
            StreamUtil.close(stream);
        }
    }

    /**
     * Wraps the file in a buffered stream for the central postSaveStream, which closes it; a file
     * that cannot be opened gives false.
     */
    public boolean postSaveStream(String path,HttpParams params,HttpHeaders headers, File file,StreamInterceptor streamInterceptor)
        throws HttpException {
        try
        {
            return postSaveStream(path,params,headers,new BufferedOutputStream(new FileOutputStream(file)),streamInterceptor);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public InputStream postGetStream(String path,HttpParams params)
            throws HttpException {
        return postGetStream(path,params, null);
    }



    /**
     * Adds a null interceptor and forwards to the six-argument stream overload, which in turn
     * supplies null query params.
     */
    public String putGetText(String path, HttpHeaders headers, InputStream in,
                             long contentLength, String contentType) throws HttpException
    {
        return putGetText(path,headers,in,contentLength,contentType,null);
    }

    /**
     * File bodies in the put variants are sent as application/octet-stream; charset=binary with
     * File.length() as the content length. The file stream is closed after the call returns.
     */
    public String putGetText(String path, HttpHeaders headers, File file)
            throws HttpException, FileNotFoundException {
        InputStream stream = null;
        try
        {
            stream = new BufferedInputStream(new FileInputStream(file));
            return putGetText(path, headers,stream,file.length(), "application/octet-stream; charset=binary",null);
        }
        finally
        {
            StreamUtil.close(stream);
        }
    }

    /**
     * Same upload as the headers-only File form, with query params added and no interceptor.
     */
    public String putGetText(String path, HttpParams queryParams, HttpHeaders httpHeaders, File body) throws HttpException, FileNotFoundException
    {
        InputStream stream = null;
        try
        {
            stream = new BufferedInputStream(new FileInputStream(body));
            return putGetText(path, queryParams, httpHeaders, stream,body.length(), "application/octet-stream; charset=binary",null);
        }
        finally
        {
            StreamUtil.close(stream);
        }

    }

    /**
     * Passes the interceptor through the six-argument stream overload to the seven-argument
     * putGetText.
     */
    public String putGetText(String path, HttpHeaders headers, File file,
                             StreamInterceptor streamInterceptor) throws HttpException, FileNotFoundException
    {
        InputStream stream = null;
        try
        {
            stream = new BufferedInputStream(new FileInputStream(file));
            return putGetText(path, headers,stream,file.length(), "application/octet-stream; charset=binary",streamInterceptor);
        }
        finally
        {
            StreamUtil.close(stream);
        }
    }

    /**
     * This is the fullest File form; the others differ from it only by null params or a null
     * interceptor.
     */
    public String putGetText(String path, HttpParams queryParams, HttpHeaders httpHeaders, File file,
                             StreamInterceptor streamInterceptor)
            throws HttpException, FileNotFoundException
    {
        InputStream stream = null;
        try
        {
            stream = new BufferedInputStream(new FileInputStream(file));
            return putGetText(path, queryParams,httpHeaders,stream,file.length(), "application/octet-stream; charset=binary"
                    ,streamInterceptor);
        }
        finally
        {
            StreamUtil.close(stream);
        }

    }

    /**
     * The long length parameter of the stream overloads cannot take null, so these nulls bind to
     * the overload that takes string content, content type and charset. That is the same overload
     * the four-argument form below uses.
     */
    public String putGetText(String path, HttpHeaders httpHeaders) throws HttpException
    {
        return putGetText(path,null,httpHeaders,null,null,null);
    }

    public String putGetText(String path) throws HttpException
    {
        return putGetText(path,null,null,null,null,null);
    }

    public String putGetText(String path, HttpParams params) throws HttpException
    {
        return putGetText(path,params,null,null,null,null);
    }

    public String putGetText(String path, HttpParams params, HttpHeaders headers)
        throws HttpException {
        return putGetText(path,params,headers,null,null,null);
    }

    /**
     * Sends the content as a string body with no query params or headers.
     */
    public String putGetText(String path, String content, String contentType, String charset)
        throws HttpException {
        return putGetText(path,null,null,content,contentType,charset);
    }

    public String putGetText(String path, HttpHeaders httpHeaders, InputStream in, long contentLength, String contentType, StreamInterceptor streamInterceptor) throws HttpException {

        return putGetText(path,null,httpHeaders,in,contentLength,contentType,streamInterceptor);
    }

    /**
     * Completes the seven-argument call with a null interceptor.
     */
    public String putGetText(String path, HttpParams params, HttpHeaders httpHeaders, InputStream in, long contentLength, String contentType) throws HttpException {
        return putGetText(path,params,httpHeaders,in,contentLength,contentType,null);
    }


}
