/*
 * Tests two JSON HTTP clients against one local TestServer that is started once for the class and
 * stopped after all tests. The "/obj" and "/arr" handlers build their reply from the request the
 * server just recorded: its method, its URI, its body and some of its headers. Each assertion
 * therefore parses the reply and checks what the client actually sent.
 */
package com.landatro.javase.json;

import static org.junit.Assert.assertEquals;

import com.landatro.javase.http.HttpHeaders;
import com.landatro.javase.http.HttpParams;
import com.landatro.javase.http.TestServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class JsonHttpClientTest {
    static TestServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new TestServer();
        // "/obj" describes the request as an object, "/arr" as an array
        server.handle("/obj", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The handler reads the request from the shared server fields. String.valueOf
                // turns an absent header into the text "null", so the key stays in the object.
                JSONObject json = new JSONObject().put("method", server.method).put("uri", server.uri)
                        .put("body", server.body()).put("type", String.valueOf(server.headers.getFirst("Content-Type")))
                        .put("cookie", String.valueOf(server.headers.getFirst("Cookie")))
                        .put("token", String.valueOf(server.headers.getFirst("X-Token")));
                TestServer.send(exchange, 200, "application/json; charset=UTF-8", json.toString());
            }
        });
        server.handle("/arr", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // The array order is method, URI, body, and the tests read those by index 0 and 2.
                JSONArray json = new JSONArray().put(server.method).put(server.uri).put(server.body());
                TestServer.send(exchange, 200, "application/json; charset=UTF-8", json.toString());
            }
        });
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void httpJsonClientGetsPostsAndPuts() throws Exception {
        HttpJsonClient client = HttpJsonClient.getJsonClient(server.url());
        HttpParams params = new HttpParams();
        params.put("q", "1");
        HttpHeaders headers = new HttpHeaders();
        headers.put("X-Token", "t");

        // For a GET the params become the query string, so the server sees "/obj?q=1", and the
        // headers are forwarded as given.
        JSONObject got = client.getJsonObject("/obj", params, headers);
        assertEquals("GET", got.get("method"));
        assertEquals("/obj?q=1", got.get("uri"));
        assertEquals("t", got.get("token"));
        // A GET carries no body, so the third element is the empty string.
        assertEquals("[\"GET\",\"/arr\",\"\"]", client.getJsonArray("/arr").toString());

        // For a POST the same params travel as the form body "q=1" instead of the query.
        assertEquals("q=1", client.postGetJsonObject("/obj", params).get("body"));
        JSONObject posted = client.postGetJsonObject("/obj", new JSONObject().put("a", 1));
        assertEquals("{\"a\":1}", posted.get("body"));
        // A JSONObject body is sent with the content type "text/json;charset=UTF-8".
        assertEquals("text/json;charset=UTF-8", posted.get("type"));
        assertEquals("[1]", client.postGetJsonArray("/arr", new JSONArray().put(1)).get(2));

        assertEquals("PUT", client.putGetJsonObject("/obj", params).get("method"));
        // With an explicit body string and content type, both reach the server unchanged.
        JSONObject put = client.putGetJsonObject("/obj", "{\"b\":2}", "application/json");
        assertEquals("{\"b\":2}", put.get("body"));
        assertEquals("application/json", put.get("type"));
        assertEquals("[3]", client.putGetJsonArray("/arr", new JSONArray().put(3)).get(2));
    }

    @Test
    public void jsonHttpClientSendsTheTokenAsSessionCookie() throws Exception {
        // The token given to getJsonClient comes back from the server as the cookie
        // "JSESSIONID=tok".
        JSONHttpClient client = JSONHttpClient.getJsonClient(server.url(), "tok");
        JSONObject got = client.getJsonObject("/obj");
        assertEquals("JSESSIONID=tok", got.get("cookie"));

        // The body is a JSONObject but the reply is read as an array, so index 0 holds the method.
        assertEquals("POST", client.postGetJsonArray("/arr", new JSONObject().put("a", 1)).get(0));
        assertEquals("x=y", client.postGetJsonObject("/obj", "x=y", "text/plain").get("body"));
        JSONObject put = client.putGetJsonObject("/obj", new JSONObject().put("c", 3));
        assertEquals("PUT", put.get("method"));
        assertEquals("{\"c\":3}", put.get("body"));
    }
}
