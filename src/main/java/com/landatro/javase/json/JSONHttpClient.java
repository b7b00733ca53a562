/*
 * Sends a GET, POST or PUT through a wrapped HttpClient and parses the response text into an
 * org.json JSONObject or JSONArray. The shorter overloads fill missing params or headers with null
 * and delegate to the three-argument form. The content overloads instead send a raw body, or a
 * JSON value's text, with a content type. Every call reuses the one client set at construction,
 * and the caller must pick the object or array method to match the top-level shape of the
 * response.
 */
package com.landatro.javase.json;

import com.landatro.javase.http.HttpClient;
import com.landatro.javase.http.HttpException;
import com.landatro.javase.http.HttpHeaders;
import com.landatro.javase.http.HttpJavaClient;
import com.landatro.javase.http.HttpParams;
import com.landatro.javase.http.HttpUtil;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONHttpClient {
	/**
	 * Set once by a constructor and used by every request.
	 */
	private HttpClient client = null;

	public JSONHttpClient() {
		// Default transport when no client is supplied.
		client = new HttpJavaClient();
	}

	public JSONHttpClient(HttpClient client) {
	    this.client = client;
	}

	public static JSONHttpClient getJsonClient(String url) {
		// HttpUtil chooses the client for this URL. The URL is not stored, so later calls still
		// pass their own URL.
		return new JSONHttpClient(HttpUtil.getHttpClient(url));
	}

	public static JSONHttpClient getJsonClient(String url, String token) {
		// Same as the one-argument factory, but also hands the token to HttpUtil for the client it
		// builds.
		return new JSONHttpClient(HttpUtil.getHttpClient(url, token));
	}

	public JSONObject getJsonObject(String url, HttpHeaders headers) throws HttpException, ParseException {
		return getJsonObject(url, (HttpParams) null, headers);
	}

	public JSONObject getJsonObject(String url) throws HttpException, ParseException {
		return getJsonObject(url, (HttpParams) null, null);
	}

	public JSONObject getJsonObject(String url, HttpParams params) throws HttpException, ParseException {
		return getJsonObject(url, params, null);
	}

	public JSONObject getJsonObject(String url, HttpParams params, HttpHeaders headers) throws HttpException,
			ParseException {
		// If the response is not a JSON object (for example an array or plain text), the
		// JSONObject constructor throws org.json's unchecked JSONException, which is not listed in
		// the throws clause.
		String json = client.getText(url, params, headers);

		return new JSONObject(json);
	}

	public JSONArray getJsonArray(String url, HttpHeaders headers) throws HttpException, ParseException {
		return getJsonArray(url, (HttpParams) null, headers);
	}

	public JSONArray getJsonArray(String url) throws HttpException, ParseException {
		return getJsonArray(url, (HttpParams) null, null);
	}

	public JSONArray getJsonArray(String url, HttpParams params) throws HttpException, ParseException {
		return getJsonArray(url, params, null);
	}

	public JSONArray getJsonArray(String url, HttpParams params, HttpHeaders headers) throws HttpException,
			ParseException {
		// Same fetch as getJsonObject, but the response text must be a JSON array.
		String json = client.getText(url, params, headers);

		return new JSONArray(json);
	}

	public JSONObject postGetJsonObject(String url, HttpHeaders headers) throws HttpException, ParseException {
		return postGetJsonObject(url, (HttpParams) null, headers);
	}

	public JSONObject postGetJsonObject(String url, HttpParams params) throws HttpException, ParseException {
		return postGetJsonObject(url, params, null);
	}

	public JSONObject postGetJsonObject(String url, HttpParams params, HttpHeaders headers) throws HttpException,
			ParseException {
		// POST variant: params and headers go to postGetText, and the reply is parsed as an
		// object.
		String json = client.postGetText(url, params, headers);

		return new JSONObject(json);
	}

	public JSONArray postGetJsonArray(String url, HttpHeaders headers) throws HttpException, ParseException {
		return postGetJsonArray(url, (HttpParams) null, headers);
	}

	public JSONArray postGetJsonArray(String url, HttpParams params) throws HttpException, ParseException {
		return postGetJsonArray(url, params, null);
	}

	public JSONArray postGetJsonArray(String url, HttpParams params, HttpHeaders headers) throws HttpException,
			ParseException {
		String json = client.postGetText(url, params, headers);

		return new JSONArray(json);
	}

	public JSONObject postGetJsonObject(String url, String content, String contentType) throws HttpException,
			ParseException {
		// Sends content as the raw request body labelled with contentType. No charset is passed,
		// unlike in the put variants.
		String json = client.postGetText(url, content, contentType);

		return new JSONObject(json);
	}

	public JSONObject postGetJsonObject(String url, JSONObject object) throws HttpException, ParseException {
		// The object is serialized with its own toString and sent as text/json. Whether parsing
		// succeeds depends on the reply's shape, not the request's.
		String json = client.postGetText(url, object.toString(), "text/json");

		return new JSONObject(json);
	}

	public JSONArray postGetJsonArray(String url, String content, String contentType) throws HttpException,
			ParseException {
		String json = client.postGetText(url, content, contentType);

		return new JSONArray(json);
	}

	public JSONArray postGetJsonArray(String url, JSONObject object) throws HttpException, ParseException {
		String json = client.postGetText(url, object.toString(), "text/json");

		return new JSONArray(json);
	}

	/**
	 * Array body and array reply. Request and response shapes are independent, as the
	 * object-to-array overload above shows.
	 */
	public JSONArray postGetJsonArray(String url, JSONArray object) throws HttpException, ParseException {
		String json = client.postGetText(url, object.toString(), "text/json");

		return new JSONArray(json);
	}

	public JSONObject putGetJsonObject(String url, HttpHeaders headers) throws HttpException, ParseException {
		return putGetJsonObject(url, (HttpParams) null, headers);
	}

	public JSONObject putGetJsonObject(String url, HttpParams params) throws HttpException, ParseException {
		return putGetJsonObject(url, params, null);
	}

	public JSONObject putGetJsonObject(String url, HttpParams params, HttpHeaders headers) throws HttpException,
			ParseException {
		// PUT variant of the params-and-headers path, with the same null defaults coming from the
		// shorter overloads.
		String json = client.putGetText(url, params, headers);

		return new JSONObject(json);
	}

	public JSONArray putGetJsonArray(String url, HttpHeaders headers) throws HttpException, ParseException {
		return putGetJsonArray(url, (HttpParams) null, headers);
	}

	public JSONArray putGetJsonArray(String url, HttpParams params) throws HttpException, ParseException {
		return putGetJsonArray(url, params, null);
	}

	public JSONArray putGetJsonArray(String url, HttpParams params, HttpHeaders headers) throws HttpException,
			ParseException {
		String json = client.putGetText(url, params, headers);

		return new JSONArray(json);
	}

	public JSONObject putGetJsonObject(String url, String content, String contentType) throws HttpException,
			ParseException {
		// The PUT body calls pass UTF-8 as a fourth argument to putGetText, which the POST body
		// calls do not.
		String json = client.putGetText(url, content, contentType, "UTF-8");

		return new JSONObject(json);
	}

	public JSONObject putGetJsonObject(String url, JSONObject object) throws HttpException, ParseException {
		String json = client.putGetText(url, object.toString(), "text/json", "UTF-8");

		return new JSONObject(json);
	}

	public JSONArray putGetJsonArray(String url, String content, String contentType) throws HttpException,
			ParseException {
		String json = client.putGetText(url, content, contentType, "UTF-8");

		return new JSONArray(json);
	}

	public JSONArray putGetJsonArray(String url, JSONObject object) throws HttpException, ParseException {
		String json = client.putGetText(url, object.toString(), "text/json", "UTF-8");

		return new JSONArray(json);
	}

	public JSONArray putGetJsonArray(String url, JSONArray object) throws HttpException, ParseException {
		// Sends the array's text as text/json with UTF-8 and parses the reply as an array.
		String json = client.putGetText(url, object.toString(), "text/json", "UTF-8");

		return new JSONArray(json);
	}

}
