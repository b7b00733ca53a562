/*
 * Hands out HttpJavaClient instances for a host URL. Each instance uses the one HttpContext, with
 * its cookie store, cached for that host string, so cookies set by one client are seen by later
 * clients for the same host.
 */
package com.landatro.javase.http;

import com.landatro.javase.lang.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpUtil {

	/**
	 * Keyed by the exact host string passed in. Entries are never removed.
	 */
	static Map<String, HttpContext> contextMap = new HashMap<String, HttpContext>();

	public static HttpClient getHttpClient(String host) {
		return getHttpClient(host, null);
	}

	/**
	 * A valid sessionId is added as a JSESSIONID cookie for the URL's host name with path "/". A
	 * new client is built on every call. A malformed host returns null, although its context stays
	 * cached.
	 */
	public static HttpClient getHttpClient(String host, String sessionId) {
		HttpContext httpContext = contextMap.get(host);
		if (null == httpContext) {
			httpContext = new BasicHttpContext();
			httpContext.setAttribute(ClientContext.COOKIE_STORE,  new BasicCookieStore());
			contextMap.put(host, httpContext);
		}
		try {
			URL url = new URL(host);
			if(StringUtil.isValid(sessionId)){
				BasicCookieStore cookieStore=(BasicCookieStore)httpContext.getAttribute(ClientContext.COOKIE_STORE);
				BasicClientCookie newCookie=new BasicClientCookie("JSESSIONID",sessionId);
				newCookie.setPath("/");
				newCookie.setDomain(url.getHost());
				cookieStore.addCookie(newCookie);
			}
			HttpJavaClient httpClient=new HttpJavaClient();
			httpClient.setHttpContext(httpContext);
			httpClient.setHost(url);
			return httpClient;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;


	}


}
