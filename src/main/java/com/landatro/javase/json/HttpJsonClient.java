/*
 * Wraps an HttpClient so that GET, POST and PUT requests return their response bodies parsed as
 * org.json objects or arrays. Each overload does one of two things. It may pass null for the
 * missing params or headers argument to the three-argument form. Otherwise it calls the client's
 * text method directly and hands the returned string to the JSONObject or JSONArray constructor.
 * The wrapped client is the only state: it is set at construction and shared by every call, and a
 * body of the wrong JSON kind makes the org.json constructor throw rather than be converted.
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

public class HttpJsonClient {
    /**
     * Every request method dereferences this field without a check, so building the instance with
     * a null client makes each later call throw NullPointerException.
     */
    private HttpClient client = null;

    public HttpJsonClient(){
        client = new HttpJavaClient();
    }
    
    public HttpJsonClient(HttpClient client) {
        this.client = client;
    }
    
    /**
     * The returned wrapper delegates all requests to whatever client HttpUtil builds for this base
     * URL.
     */
    public static HttpJsonClient getJsonClient(String baseUrl){
        return new HttpJsonClient(HttpUtil.getHttpClient(baseUrl));
    }
    
    public static HttpJsonClient getJsonClient(String baseUrl, String token){
        return new HttpJsonClient(HttpUtil.getHttpClient(baseUrl, token));
    }
    
    public JSONObject getJsonObject(String url, HttpHeaders headers) throws HttpException, ParseException{
        return getJsonObject(url, null, headers);
    }

    public JSONObject getJsonObject(String url) throws HttpException, ParseException{
        return getJsonObject(url, null, null);
    }

    public JSONObject getJsonObject(String url, HttpParams params) throws HttpException, ParseException{
        return getJsonObject(url, params, null);
    }

    /**
     * Every GET variant ends here; if the body is a JSON array, blank or not JSON, the JSONObject
     * constructor throws JSONException.
     */
    public JSONObject getJsonObject(String url, HttpParams params, HttpHeaders headers) throws HttpException, ParseException{
        String json = client.getText(url, params, headers);
        return new JSONObject(json);
    }

    public JSONArray getJsonArray(String url, HttpHeaders headers) throws HttpException, ParseException{
        return getJsonArray(url, null, headers);
    }

    public JSONArray getJsonArray(String url) throws HttpException, ParseException{
        return getJsonArray(url, null, null);
    }

    public JSONArray getJsonArray(String url, HttpParams params) throws HttpException, ParseException{
        return getJsonArray(url, params, null);
    }

    /**
     * Same path as the object form but parsed as a JSONArray, so a body holding a single JSON
     * object fails here.
     */
    public JSONArray getJsonArray(String url, HttpParams params, HttpHeaders headers) throws HttpException, ParseException{
        String json = client.getText(url, params, headers);
        return new JSONArray(json);
    }
    
    /**
     * There is no single-argument POST overload, and a bare null second argument does not compile
     * because it matches the HttpHeaders, HttpParams and JSONObject overloads alike; cast the null
     * to pick one.
     */
    public JSONObject postGetJsonObject(String url, HttpHeaders headers) throws HttpException, ParseException{
        return postGetJsonObject(url, null, headers);
    }

    public JSONObject postGetJsonObject(String url, HttpParams params) throws HttpException, ParseException{
        return postGetJsonObject(url, params, null);
    }

    /**
     * Params and headers go to postGetText as given, and either may be null when called through
     * the shorter overloads.
     */
    public JSONObject postGetJsonObject(String url, HttpParams params, HttpHeaders headers) throws HttpException, ParseException{
        String json = client.postGetText(url, params, headers);
        return new JSONObject(json);
    }

    public JSONArray postGetJsonArray(String url, HttpHeaders headers) throws HttpException, ParseException{
        return postGetJsonArray(url, null, headers);
    }

    public JSONArray postGetJsonArray(String url, HttpParams params) throws HttpException, ParseException{
        return postGetJsonArray(url, params, null);
    }

    public JSONArray postGetJsonArray(String url, HttpParams params, HttpHeaders headers) throws HttpException, ParseException{
        String json = client.postGetText(url, params, headers);
        return new JSONArray(json);
    }

    /**
     * Sends a raw body with a caller-chosen content type and no params or headers.
     */
    public JSONObject postGetJsonObject(String url, String content, String contentType) throws HttpException, ParseException{
        String json = client.postGetText(url, content, contentType);
        return new JSONObject(json);
    }

    /**
     * The object is serialized with toString and labelled "text/json"; a null object throws
     * NullPointerException before any request is made.
     */
    public JSONObject postGetJsonObject(String url, JSONObject jsonObject) throws HttpException, ParseException{
        String json = client.postGetText(url, jsonObject.toString(), "text/json");
        return new JSONObject(json);
    }

    public JSONArray postGetJsonArray(String url, String content, String contentType) throws HttpException, ParseException{
        String json = client.postGetText(url, content, contentType);
        return new JSONArray(json);
    }

    public JSONArray postGetJsonArray(String url, JSONObject jsonObject) throws HttpException, ParseException{
        String json = client.postGetText(url, jsonObject.toString(), "text/json");
        return new JSONArray(json);
    }

    /**
     * Array in, array out, using the same "text/json" labelling as the object-body overloads.
     */
    public JSONArray postGetJsonArray(String url, JSONArray jsonArray) throws HttpException, ParseException{
        String json = client.postGetText(url, jsonArray.toString(), "text/json");
        return new JSONArray(json);
    }

    public JSONObject putGetJsonObject(String url, HttpHeaders headers) throws HttpException, ParseException{
        return putGetJsonObject(url, null, headers);
    }

    public JSONObject putGetJsonObject(String url, HttpParams params) throws HttpException, ParseException{
        return putGetJsonObject(url, params, null);
    }

    /**
     * PUT counterpart of the POST path above, delegating to the three-argument putGetText.
     */
    public JSONObject putGetJsonObject(String url, HttpParams params, HttpHeaders headers) throws HttpException, ParseException{
        String json = client.putGetText(url, params, headers);
        return new JSONObject(json);
    }

    public JSONArray putGetJsonArray(String url, HttpHeaders headers) throws HttpException, ParseException{
        return putGetJsonArray(url, null, headers);
    }

    public JSONArray putGetJsonArray(String url, HttpParams params) throws HttpException, ParseException{
        return putGetJsonArray(url, params, null);
    }

    public JSONArray putGetJsonArray(String url, HttpParams params, HttpHeaders headers) throws HttpException, ParseException{
        String json = client.putGetText(url, params, headers);
        return new JSONArray(json);
    }

    /**
     * Unlike the POST raw-body overloads, the PUT ones pass "UTF-8" as a fourth argument to
     * putGetText.
     */
    public JSONObject putGetJsonObject(String url, String content, String contentType) throws HttpException, ParseException{
        String json = client.putGetText(url, content, contentType, "UTF-8");
        return new JSONObject(json);
    }

    public JSONObject putGetJsonObject(String url, JSONObject jsonObject) throws HttpException, ParseException{
        String json = client.putGetText(url, jsonObject.toString(), "text/json", "UTF-8");
        return new JSONObject(json);
    }

    public JSONArray putGetJsonArray(String url, String content, String contentType) throws HttpException, ParseException{
        String json = client.putGetText(url, content, contentType, "UTF-8");
        return new JSONArray(json);
    }

    public JSONArray putGetJsonArray(String url, JSONObject jsonObject) throws HttpException, ParseException{
        String json = client.putGetText(url, jsonObject.toString(), "text/json", "UTF-8");
        return new JSONArray(json);
    }

    /**
     * Serializes the array with toString, sends it as "text/json" with "UTF-8", and parses the
     * reply as an array.
     */
    public JSONArray putGetJsonArray(String url, JSONArray jsonArray) throws HttpException, ParseException{
        String json = client.putGetText(url, jsonArray.toString(), "text/json", "UTF-8");
        return new JSONArray(json);
    }
}
