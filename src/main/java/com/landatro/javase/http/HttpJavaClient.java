/*
 * Wraps an Apache HttpClient 4.x DefaultHttpClient behind GET, POST, PUT and DELETE helpers that
 * return either text or a stream. Each public helper builds a request and fills its URL from
 * parameters, as a query string, as {name} placeholders or as path segments. It then adds headers
 * and a body and passes the request to executeGetText or executeGetStream, which both send through
 * execute with the shared localcontext. executeGetText reads the body as a string and turns any
 * non-200 status into HttpException, while executeGetStream returns the open response stream. Call
 * setHost before setUserNamePassword and before sending relative URLs, since both read targetHost
 * and an https host replaces the client.
 */
package com.landatro.javase.http;

import com.landatro.javase.lang.StringUtil;
import com.landatro.javase.util.DataUtil;
import com.landatro.javase.util.StreamInterceptor;
import com.landatro.javase.util.StreamUtil;
import com.landatro.javase.util.URLEncoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpJavaClient extends HttpClientBase implements HttpClient {

	/**
	 * setHost replaces this for https hosts, so anything set on the earlier instance, such as
	 * credentials, stays with the old object.
	 */
	DefaultHttpClient client = new DefaultHttpClient();
	/**
	 * Passed to every execute call. HttpUtil swaps in a per-host context holding a cookie store,
	 * so cookies persist across requests and across clients made for the same host.
	 */
	HttpContext localcontext = new BasicHttpContext();
	HttpHost targetHost;
	/**
	 * Shared settings: setHost passes them to the https connection manager and client,
	 * executeGetStream attaches them to each streamed request, and the DEFAULT_CHARSET and charset
	 * lookups read from them.
	 */
	org.apache.http.params.HttpParams params = new BasicHttpParams();
	private String LOG_TAG = "HttpJavaClient";

	private int CONNECTION_TIME_OUT = 100000;// connection time out 100s
	private int SO_TIME_OUT = 150000;	// socket time out		150s

	public org.apache.http.params.HttpParams getHttpParams() {
		return params;
	}

	public void setParameter(String string, Object value) {
		params.setParameter(string, value);
	}

	public void setHost(URL url) {
		setHost(url.getProtocol(), url.getHost(), url.getPort());
	}

	public HttpContext getHttpContext() {
		return localcontext;
	}

	public void setHttpContext(HttpContext localcontext) {
		this.localcontext = localcontext;
	}

	/**
	 * An absent port arrives from setHost(URL) as -1 and is stored as is. For https, a new client
	 * is built on a thread-safe connection manager that registers https on 443 and http on 80,
	 * using the current params. Any failure here is only printed, and the previous client stays in
	 * place.
	 */
	public void setHost(String schema, String host, int port) {
		targetHost = new HttpHost(host, port, schema);

		if ("https".equalsIgnoreCase(schema)){
			try {
				SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("https", sf, 443));
				registry.register(new Scheme("http",PlainSocketFactory.getSocketFactory(), 80));
				ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry); 
				client= new DefaultHttpClient(ccm, params); 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Credentials are scoped to targetHost's name and port, so setHost must come first, because
	 * targetHost is still null before it. An https setHost called afterwards leaves these
	 * credentials on the discarded client.
	 */
	public void setUserNamePassword(String username,String password) {
		client.getCredentialsProvider().setCredentials(
				new AuthScope(targetHost.getHostName(),targetHost.getPort()), 
				new UsernamePasswordCredentials(username, password));
	}

	/**
	 * The body is read as text when its declared length is under 100 KiB (102400 bytes), using the
	 * DEFAULT_CHARSET param or else iso-8859-1. An unknown length is reported as -1 and is also
	 * read. A larger body is consumed, which releases the connection, and then HttpException is
	 * thrown. The body is read before the status check, so a non-200 error carries the response
	 * text as its message. The url argument only feeds the log, and callers pass the method name.
	 */
	private String readTextResult(String url, HttpResponse response) throws HttpException {
		if (null==response) return null;
		String result=null;
		try {				
			HttpEntity httpEntity = response.getEntity();
			if (httpEntity != null) {
				long contentLength = httpEntity.getContentLength();
				if (contentLength < 100 * 1024) {
					String charset = DataUtil.getString(params.getParameter("DEFAULT_CHARSET"), "iso-8859-1");
					result = EntityUtils.toString(response.getEntity(), charset);				
				} else {
					EntityUtils.consume(httpEntity);
					throw new HttpException("content to large", response.getStatusLine().getStatusCode());
				}
			}
			logger.info(url + " result " + result);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new HttpException(result , response.getStatusLine().getStatusCode());
			}
			return result;


		} catch (IOException e) {
			logger.error("", e);
			throw new HttpException(result, response.getStatusLine().getStatusCode());
		}
	}
	/**
	 * At debug level, POST string bodies are logged by copying the entity content, which a
	 * StringEntity can supply more than once. A request whose URI is null is not sent and yields
	 * null. An I/O failure while sending becomes HttpException with code -1.
	 */
	private String executeGetText(HttpRequestBase request) throws HttpException {
		logger.info(request.getMethod()+ " url " + request.getURI());
		if(logger.isDebug() && (request instanceof HttpPost)){
			HttpPost httpPost  = (HttpPost)request;
			HttpEntity httpEntity = httpPost.getEntity();
			if(httpEntity instanceof StringEntity){
				StringEntity stringRequestEntity = (StringEntity) httpEntity;	
				try {
					ByteArrayOutputStream baos=new ByteArrayOutputStream();
					StreamUtil.streamCopy(stringRequestEntity.getContent(), baos);
					logger.debug(baos.toString("UTF-8"));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		URI uri = request.getURI();
		if (null != uri) {
			HttpResponse response = null;
			try {

				response = execute(request);
			} catch (IOException e) {
				throw new HttpException(e, -1);
			}
			return readTextResult(request.getMethod(), response);
		}
		return null;
	}

	// An absolute URI names its own host; a relative one goes to the host given by setHost.
	private HttpResponse execute(HttpRequestBase request) throws IOException {
		if(request.getURI().isAbsolute())
			return client.execute(request, localcontext);
		return client.execute(this.targetHost,request, localcontext);
	}

	private InputStream executeGetStream(HttpRequestBase request) throws HttpException {
		return executeGetStream(request, null);
	}

	/**
	 * Returns the first header with that name, or null when the response or the header is absent.
	 */
	private String getHeader(HttpResponse response, String key) throws HttpException {
		if (null != response) {			
			Header head = response.getFirstHeader(key);
			if (null != head) {
				return head.getValue();
			}
		}
		return null;
	}

	/**
	 * Calls are serialized on the client object. On status 200 the entity stream is returned open,
	 * so the connection stays in use until the caller reads it to the end or closes it. With an
	 * interceptor and a Content-Length header, begin(length) returning false aborts the request
	 * and yields null. Without that header, begin is never called. Failures other than
	 * HttpException are wrapped with code -1.
	 */
	@SuppressWarnings("resource")
	private InputStream executeGetStream(HttpRequestBase request, StreamInterceptor streamInterceptor) throws HttpException {
		try {
			logger.info(request.getMethod() + " url " + request.getURI());
			synchronized (client) {
				logger.info("GetStream request:{0}", request.getURI());
				request.setParams(getHttpParams());

				HttpResponse response = execute(request);

				int code = response.getStatusLine().getStatusCode();
				if (code != HttpStatus.SC_OK) {
					request.abort(); // 释放连接,客户端才能再发请求
					throw new HttpException(code);
				}
				if(null != streamInterceptor){
					int length = DataUtil.getInt(getHeader(response,HTTP.CONTENT_LEN), -1);
					if (length >= 0 &&!streamInterceptor.begin(length)) {
						request.abort();
						return null;
					}
				}
				logger.info("GetStream response:{0}", response.getStatusLine());
				return response.getEntity().getContent();
			}
		} catch (HttpException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.toString());
			throw new HttpException(e, -1);
		}
	}

	/**
	 * Uses addHeader, so headers of the same name already on the request are kept rather than
	 * replaced. A null request or a null header set does nothing.
	 */
	public void addHeaders(HttpMessage request, HttpHeaders hs) {
		if (null != request && null != hs) {
			String key;
			for (Iterator<String> iter = hs.keySet().iterator(); iter.hasNext();) {
				key = iter.next();
				String value= hs.get(key);
				request.addHeader(key, value);
			}
		}
	}

	/**
	 * The query string comes from getParamURL, and a non-200 reply surfaces as HttpException from
	 * readTextResult.
	 */
	public String getText(String url, HttpParams params, HttpHeaders header) throws HttpException {
		HttpGet get = new HttpGet(getParamURL(url, params));
		addHeaders(get, header);
		return executeGetText(get);
	}

	@Override
	public String deleteGetText(String url, HttpParams params, HttpHeaders header) throws HttpException {
		HttpDelete delete = new HttpDelete(getParamURL(url, params));
		addHeaders(delete, header);
		return executeGetText(delete);
	}

	public InputStream getStream(String url, HttpParams params, HttpHeaders header,
			StreamInterceptor streamInterceptor) throws HttpException {
		HttpGet get = new HttpGet(getParamURL(url, params));
		addHeaders(get, header);
		return executeGetStream(get, streamInterceptor);
	}

	/**
	 * Copies every entry of the client-side parameter map into an Apache params object, and does
	 * nothing when either argument is null.
	 */
	private void setHttpParams(HttpParams params, org.apache.http.params.HttpParams newParams) throws HttpException {
		if (null != params && null != newParams) {
			String key;
			for (Iterator<String> iter = params.keySet().iterator(); iter.hasNext();) {
				key = iter.next();
				newParams.setParameter(key, params.get(key));
			}
		}
	}

	private String getParamURL(String url, HttpParams params) throws HttpException {
		if (StringUtil.isValid(url)) {
			String str =  getParamString(params);
			if(StringUtil.isValid(str)){
				if (url.indexOf("?") >0 ) { //已经包含了参数
					url += "&" + str;
				} else {
					url += "?" + str;
				}
			}
		}
		return url;
	}

	/**
	 * int[], long[], Object[] and Set values expand to one key=value pair per element, so
	 * ids=[1,2] becomes "ids=1&ids=2". Any other value gives a single pair. Null params give an
	 * empty string.
	 */
	public String getParamString(HttpParams params) throws HttpException {
		if(null == params)  return "";
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, Object> e : params.entryList()) {
			String key = e.getKey();
			Object value = e.getValue();

			if(value instanceof int[]){
				for (Object obj : (int[]) value) {
					addParam(sb, key, obj);
				}
			}else if(value instanceof long[]){
				for (Object obj : (long[]) value) {
					addParam(sb, key, obj);
				}
			}else if(value instanceof Object[]){
				for (Object obj : (Object[]) value) {
					addParam(sb, key, obj);
				}
			}else if(value instanceof java.util.Set ){
				for (Object obj : (java.util.Set<?>) value) {
					addParam(sb, key, obj);
				}
			}else     addParam(sb, key, value);
		}

		return sb.toString();
	}

	/**
	 * A pair with a null key or value is skipped. Only the value is URL-encoded as UTF-8, and the
	 * key is appended as given. If the encoding is unsupported, the pair is dropped after the
	 * stack trace is printed.
	 */
	private void addParam(StringBuffer sb, String key, Object value)	throws HttpException {
		if (null != key && null != value) {
			try {
				String val = StringUtil.getString(value , String.valueOf(value));
				val = URLEncoder.encode (val, HTTP.UTF_8);
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(key).append("=").append(val);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Sends parameters as the raw body with content type "<contentType>;charset=<charset>". An
	 * unknown charset becomes HttpException with code -1.
	 */
	public String postGetText(String url, String parameters, String contentType, String charset) throws HttpException{

		HttpPost request = new HttpPost(url);
		try {

			StringEntity stringEntity = new StringEntity(parameters, charset);
			stringEntity.setContentType(contentType + ";charset=" + charset);

			request.setEntity(stringEntity);
		} catch (UnsupportedCharsetException e) {
			throw new HttpException(e, -1);
		}

		return executeGetText(request);
	}

	/**
	 * Requires non-null params. {name} placeholders in the URL are filled from params, and every
	 * entry, including those used in the path, also becomes a part. File values become file parts,
	 * and other values become text in the "charset" param or UTF-8. With an interceptor,
	 * begin(file.length()) is checked for each file before anything is sent, a refusal returns
	 * null, and the file part copies through the interceptor as the body is written.
	 */
	public String multipartPostGetText(String url, HttpParams params, HttpHeaders header, StreamInterceptor streamInterceptor)
	throws HttpException {
		String charset = DataUtil.getString(this.getHttpParams().getParameter("charset"), HTTP.UTF_8);
		HttpPost request = new HttpPost(getPath(url, params));//可以带参数 
		this.addHeaders(request,header);
		MultipartEntity requestEntity = new MultipartEntity();
		for (Map.Entry<String, Object> e : params.entryList()) {
			Object v = e.getValue();
			if(v instanceof  File ){
				File file= (File) v;
				if(null!=streamInterceptor){
					if(!streamInterceptor.begin(file.length())) return null;
					requestEntity.addPart(e.getKey(), new org.apache.http.entity.mime.content.FileBody(file){
						public void writeTo(OutputStream out) throws IOException {
							InputStream in=new BufferedInputStream(new FileInputStream(getFile()));
							try{
								StreamUtil.streamCopy(in, out, streamInterceptor);
							}finally{
								StreamUtil.close(in);
							}
						}
					});
				}else requestEntity.addPart(e.getKey(), new org.apache.http.entity.mime.content.FileBody((File)v));
			}
			else
				try {
					requestEntity.addPart(e.getKey(), new org.apache.http.entity.mime.content.StringBody(String.valueOf(v),Charset.forName(charset)));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
		}

		request.setEntity(requestEntity);
		return executeGetText(request);
	}

	public String multipartPostGetText(String url, HttpParams params, HttpHeaders header) throws HttpException {
		return multipartPostGetText(url, params, header, null);
	}

	public String multipartPostGetText(String url, HttpParams params) throws HttpException {
		return multipartPostGetText(url, params, null);
	}

	/**
	 * Sends the stream as the body, with length passed to InputStreamEntity as the content length.
	 */
	public String postGetText(String url, InputStream in, int length,String contentType) throws HttpException {
		HttpPost request = new HttpPost(url);
		InputStreamEntity entity=new InputStreamEntity(in, length);
		entity.setContentType(contentType);
		request.setEntity(entity);
		return executeGetText(request);
	}

	/**
	 * The URL gets a query string built from params. When in is not null, it is sent as the body
	 * with the given length and type.
	 */
	@SuppressWarnings("resource")
	public String postGetText(String url, HttpParams params, HttpHeaders header,InputStream in, long length, String type,	StreamInterceptor streamInterceptor) throws HttpException {
		HttpPost request = new HttpPost(getParamURL(url, params));
		addHeaders(request, header);
		if(null != in){
			InputStreamEntity entity=new InputStreamEntity(in, length);
			entity.setContentType(type);
			request.setEntity(entity);
		}
		return executeGetText(request);
	}

	public InputStream postGetStream(String url, InputStream in, int length,String contentType, StreamInterceptor streamInterceptor) throws HttpException {
		HttpPost request = new HttpPost(url);
		InputStreamEntity entity=new InputStreamEntity(in, length);
		entity.setContentType(contentType);
		request.setEntity(entity);
		return executeGetStream(request, streamInterceptor);
	}

	/**
	 * Fills {name} placeholders from params, then sends the same params again as the form or
	 * multipart body through setPostParams, and only then adds headers.
	 */
	public InputStream postGetStream(String url, HttpParams params, HttpHeaders header, StreamInterceptor streamInterceptor) throws HttpException {
		HttpPost request = new HttpPost(getPath(url, params));
		setPostParams(params, request);
		addHeaders(request, header);
		return executeGetStream(request, streamInterceptor);
	}

	public String postGetText(String url, HttpParams params, HttpHeaders header) throws HttpException {
		HttpPost request = new HttpPost(getPath(url, params));
		setPostParams(params, request);
		addHeaders(request, header);
		return executeGetText(request);
	}

	@Override
	public InputStream postGetStream(String url, HttpParams params,
		StreamInterceptor streamInterceptor) throws HttpException {
		HttpPost request = new HttpPost(getPath(url, params));
		setPostParams(params, request);
		return executeGetStream(request, streamInterceptor);
	}

	// Replaces each {key} placeholder in the path with the matching parameter value.
	private String getPath(String url, HttpParams params) {
		if(null == params || null==url )return url;
		// Only a '{' after position 0 is replaced. Recursion handles the next placeholder, so
		// "/u/{id}/f/{n}" with id=5 and n=2 becomes "/u/5/f/2". The value is inserted without
		// encoding.
		int i=url.indexOf('{');
		if(i>0){
			int k= url.indexOf('}', i);
			String s=url.substring(i+1, k);
			String v=DataUtil.getString(params.get(s),null);
			StringBuffer sb = new StringBuffer();
			sb.append(url.substring(0,i));
			sb.append(v); //url编码？ 路径中可能有/
			sb.append(url.substring(k+1));

			return getPath(sb.toString(), params);
		}
		return url ;
	}

	/**
	 * Array and Set values expand to one pair per element. String values are kept even when empty,
	 * while other values are dropped when their string form is null. Any File value switches the
	 * whole body to multipart, with every other pair added as a text part. Otherwise the pairs go
	 * out as an application/x-www-form-urlencoded body encoded by format. The returned k=v text is
	 * built from raw values and is what gets logged.
	 */
	private String setPostParams(HttpParams params, HttpEntityEnclosingRequestBase request) {
		StringBuffer sb = new StringBuffer();
		if(null == params)
			return sb.toString();
		String charset = DataUtil.getString(this.getHttpParams().getParameter("charset"), HTTP.UTF_8);
		MultipartEntity requestEntity = new MultipartEntity();
		boolean useMultipartEntity =false;
		List<NameValuePair> entitys = new ArrayList<NameValuePair>();
		for (Map.Entry<String, Object> e : params.entryList()) {
			String k = e.getKey();
			Object v = e.getValue();
			if (sb.length() > 0) {
				sb.append("&");

			}
			sb.append(k).append("=").append(v);
			if(v instanceof int[]){
				for (Object obj : (int[]) v) {
					String value = StringUtil.getString(obj); 
					entitys.add(new BasicNameValuePair(k,value));
				}
			}else if(v instanceof long[]){
				for (Object obj : (long[]) v) {
					String value = StringUtil.getString(obj); 
					entitys.add(new BasicNameValuePair(k,value));
				}
			}else if(v instanceof Object[]){
				for (Object obj : (Object[]) v) {
					String value = StringUtil.getString(obj); 
					entitys.add(new BasicNameValuePair(k,value));
				}
			}else if(v instanceof java.util.Set ){
				for (Object obj : (java.util.Set<?>) v) {
					String value = StringUtil.getString(obj);
					entitys.add(new BasicNameValuePair(k,value));
				}
			}else if(v instanceof File ) {
				File file =(File)v;
				requestEntity.addPart(k, new org.apache.http.entity.mime.content.FileBody(file));
				useMultipartEntity =true;
			}else{ 
				if((v instanceof String)) {
					entitys.add(new BasicNameValuePair(k,(String)v));
				}
				else {
					String value = StringUtil.getString(v);
					if (null != value) {
						entitys.add(new BasicNameValuePair(k, value));
					}
				}
			}

		}
		if(useMultipartEntity){


			for(NameValuePair x:entitys){
				try {
					requestEntity.addPart(x.getName(), new org.apache.http.entity.mime.content.StringBody(x.getValue(),Charset.forName(charset)));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			request.setEntity(requestEntity);
		}else{
			StringEntity stringEntity = null; 
			try {
				stringEntity = new StringEntity(format(entitys,charset),charset);

				stringEntity.setContentType("application/x-www-form-urlencoded" + ";charset=" + charset);

				request.setEntity(stringEntity);
			} catch (UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}

		logger.info("POST param " + sb.toString());
		return sb.toString();
	}
	/**
	 * Joins the encoded pairs with '&'. A pair with a null value is written as its name alone, so
	 * (a,1),(b,null) gives "a=1&b".
	 */
	public static String format(
			final List<NameValuePair> parameters, 
			final String charset) {
		StringBuilder result = new StringBuilder();
		for (final NameValuePair parameter : parameters) {
			final String encodedName = encodeFormFields(parameter.getName(), charset);
			final String encodedValue = encodeFormFields(parameter.getValue(), charset);
			if (result.length() > 0)
				result.append("&");
			result.append(encodedName);
			if (encodedValue != null) {
				result.append("=");
				result.append(encodedValue);
			}
		}
		return result.toString();
	}
	/**
	 * An invalid charset falls back to UTF-8. If encoding fails, the text is returned unencoded.
	 */
	private static String encodeFormFields (final String content, String charset) {
		if (content == null) {
			return null;
		}
		if(StringUtil.isInvalid(charset))
			charset=HTTP.UTF_8;
		try {
			return URLEncoder.encode(content, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return content;
		}
	}

	/**
	 * Parameter values become path segments through getHttpPutParams. With an interceptor,
	 * begin(length) is checked before sending, and false yields null. When the body is later
	 * written, it is copied through the interceptor.
	 */
	@SuppressWarnings("resource")
	public String putGetText(String url, HttpParams params, HttpHeaders header,InputStream in, long length, String type, StreamInterceptor streamInterceptor) throws HttpException {

		HttpPut request = new HttpPut(url + getHttpPutParams(params));
		addHeaders(request, header);

		if(null != in){
			if(streamInterceptor!=null&&!streamInterceptor.begin(length))return null;
			InputStreamEntity entity=new InputStreamEntity(in, length){
				@Override
				public void writeTo(OutputStream outstream) throws IOException{
					if (streamInterceptor == null)
						super.writeTo(outstream);
					else
						StreamUtil.streamCopy(in, outstream, streamInterceptor);
				}
			};
			entity.setContentType(type);
			request.setEntity(entity);
		}
		return executeGetText(request);
	}

	/**
	 * Non-empty content is sent as a string body with the given type. Otherwise params become the
	 * form or multipart body through setPostParams.
	 */
	public String putGetText(String url, HttpParams params,
		HttpHeaders headers, String content, String contentType,
		String charset) throws HttpException {
		HttpPut request = new HttpPut(url);
		if(StringUtil.isInvalid(content))setPostParams(params, request);
		addHeaders(request, headers);
		try {
			if(StringUtil.isValid(content)){
				StringEntity stringEntity = new StringEntity(content, charset);
				stringEntity.setContentType(contentType);
				request.setEntity(stringEntity);

			}

		} catch (UnsupportedCharsetException e) {
			throw new HttpException(e, -1);
		}
		return executeGetText(request);

	}
	/**
	 * Keys are dropped. Each value is URL-encoded as UTF-8 and appended as "/value" in entry
	 * order, so {id:7, name:"a"} gives "/7/a". Null params give "", and a null value becomes the
	 * text "null".
	 */
	private String getHttpPutParams(HttpParams params) {
		if(null == params)return "";
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, Object> kv : params.entryList()) {
			String v = String.valueOf(kv.getValue());
			try {
				v = URLEncoder.encode(v, HTTP.UTF_8);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			sb.append("/").append(v);
		}
		return sb.toString();  
	}
}
