/*
 * Runs HttpJavaClient, HttpUtil and URLUtil against one TestServer started for the whole class.
 * The server records the method, URI, headers and body of the most recent request. Because only
 * the last request is kept, each assertion must directly follow the call it checks. Each test gets
 * a fresh client aimed at that server. Counter plays the StreamInterceptor: begin learns the
 * announced size and can refuse the transfer, and accept tallies bytes and can stop it.
 */
package com.landatro.javase.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.landatro.javase.util.StreamInterceptor;
import com.landatro.javase.util.StreamUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HttpJavaClientTest {
    static TestServer server;
    HttpJavaClient client;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Counts what it is told, answering begin with the given answer. */
    static class Counter implements StreamInterceptor {
        boolean go;
        /**
         * -1 shows that begin was never called.
         */
        long total = -1;
        long accepted;
        /**
         * Set to false to make accept ask for the transfer to stop.
         */
        boolean more = true;

        Counter(boolean go) {
            this.go = go;
        }

        /**
         * The tests expect the announced size here: 9 for "file body" and 10 for /file.
         */
        public boolean begin(long total) {
            this.total = total;
            return go;
        }

        public boolean accept(long len) {
            accepted += len;
            return more;
        }
    }

    @BeforeClass
    public static void startServer() throws IOException {
        // The tests expect /items/7 to be answered by the /items/ path.
        server = new TestServer()
                .answer("/echo", 200, "text/plain; charset=UTF-8", "echo")
                .answer("/cafe", 200, "text/plain; charset=UTF-8", "caf\u00e9")
                .answer("/items/", 200, "text/plain; charset=UTF-8", "item")
                .answer("/res", 200, "text/plain; charset=UTF-8", "stored")
                .answer("/missing", 404, "text/plain; charset=UTF-8", "not here")
                .answer("/file", 200, "application/octet-stream", "0123456789")
                .answer("/map", 200, "text/plain; charset=UTF-8", "a=1&b=two")
                .answer("/large", 200, "text/plain", new String(new char[100 * 1024]).replace('\0', 'x'))
                .handle("/login", new HttpHandler() {
                    public void handle(HttpExchange exchange) throws IOException {
                        // A cookie that clientsOfOneHostShareSessionAndCookies expects a second
                        // client to send back.
                        exchange.getResponseHeaders().add("Set-Cookie", "shared=yes; Path=/");
                        TestServer.send(exchange, 200, "text/plain", "in");
                    }
                })
                .handle("/secure", new HttpHandler() {
                    public void handle(HttpExchange exchange) throws IOException {
                        // user:pass
                        if ("Basic dXNlcjpwYXNz".equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                            TestServer.send(exchange, 200, "text/plain", "welcome");
                        } else {
                            // Without the matching header it answers 401 with a Basic challenge,
                            // which basicAuthAnswersTheChallenge needs first.
                            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"test\"");
                            TestServer.send(exchange, 401, "text/plain", "who are you");
                        }
                    }
                });
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws IOException {
        client = new HttpJavaClient();
        // Every relative path in the tests resolves against this host.
        client.setHost(new URL(server.url()));
    }

    @Test
    public void getSendsQueryAndHeaders() throws Exception {
        HttpParams params = new HttpParams();
        params.put("q", "a b&c");
        // Object arrays, primitive arrays and collections are expected to expand into one pair per
        // element, kept in insertion order.
        params.put("tag", new String[] {"x", "y"});
        params.put("n", new int[] {1, 2});
        params.put("l", new long[] {3});
        params.put("s", new LinkedHashSet<String>(Arrays.asList("u")));
        HttpHeaders headers = new HttpHeaders();
        headers.put("X-Token", "t1");

        assertEquals("echo", client.getText("/echo", params, headers));
        assertEquals("GET", server.method);
        // A space is expected as %20 and & as %26, as this package's URLEncoder.encode produces.
        assertEquals("/echo?q=a%20b%26c&tag=x&tag=y&n=1&n=2&l=3&s=u", server.uri);
        assertEquals("t1", server.headers.getFirst("X-Token"));
    }

    @Test
    public void non200AnswerThrowsWithStatusAndBody() {
        try {
            client.getText("/missing");
            fail();
        } catch (HttpException e) {
            assertEquals(404, e.getStatusCode());
            // The exception is expected to carry the status and the answer body as its message.
            assertEquals("not here", e.getMessage());
        }
    }

    @Test
    public void postSendsFormRawBodyAndPathParameters() throws Exception {
        HttpParams params = new HttpParams();
        params.put("id", 7);
        params.put("name", "Zo\u00eb");
        HttpHeaders headers = new HttpHeaders();
        headers.put("X-Token", "t2");
        // {id} is filled from params, yet id is expected in the form body as well; ë is sent as
        // its UTF-8 bytes %C3%AB.
        assertEquals("item", client.postGetText("/items/{id}", params, headers));
        assertEquals("POST", server.method);
        assertEquals("/items/7", server.uri);
        assertEquals("id=7&name=Zo%C3%AB", server.body());
        assertEquals("application/x-www-form-urlencoded;charset=UTF-8", server.headers.getFirst("Content-Type"));
        assertEquals("t2", server.headers.getFirst("X-Token"));

        // A string body with a type is expected to get ;charset=UTF-8 added, unlike the stream
        // bodies below, which keep the type as given.
        client.postGetText("/echo", "{\"a\":1}", "application/json");
        assertEquals("{\"a\":1}", server.body());
        assertEquals("application/json;charset=UTF-8", server.headers.getFirst("Content-Type"));
    }

    @Test
    public void postsWithAStreamBodyOrNoneSendTheGivenType() throws Exception {
        assertEquals("echo", client.postGetText("/echo"));
        assertEquals("POST", server.method);
        // A POST with no body is expected to send zero bytes.
        assertEquals(0, server.body.length);

        byte[] data = "a,b".getBytes("UTF-8");
        assertEquals("echo", client.postGetText("/echo", new ByteArrayInputStream(data), data.length, "text/csv"));
        assertEquals("text/csv", server.headers.getFirst("Content-Type"));
        assertEquals("a,b", server.body());

        client.postGetText("/echo", null, null, new ByteArrayInputStream(data), data.length, "text/tab-separated-values");
        assertEquals("text/tab-separated-values", server.headers.getFirst("Content-Type"));

        File file = folder.newFile("post.txt");
        Files.write(file.toPath(), data);
        assertEquals("echo", client.postGetText("/echo", null, null, file));
        // A file body without a given type is expected to go as application/octet-stream.
        assertEquals("application/octet-stream", server.headers.getFirst("Content-Type"));
        assertEquals("a,b", server.body());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtil.streamCopy(client.postGetStream("/file", new ByteArrayInputStream(data), data.length, "text/plain"), out);
        assertEquals("0123456789", out.toString("UTF-8"));
        assertEquals("text/plain", server.headers.getFirst("Content-Type"));
    }

    @Test
    public void multipartSendsFilesAndTextThroughTheInterceptor() throws Exception {
        File file = folder.newFile("up.txt");
        Files.write(file.toPath(), "file body".getBytes("UTF-8"));
        HttpParams params = new HttpParams();
        params.put("file", file);
        params.put("note", "hi");

        Counter counter = new Counter(true);
        assertEquals("echo", client.multipartPostGetText("/echo", params, null, counter));
        String body = server.body();
        assertTrue(server.headers.getFirst("Content-Type").startsWith("multipart/form-data"));
        assertTrue(body, body.contains("name=\"file\"; filename=\"up.txt\""));
        assertTrue(body, body.contains("file body"));
        assertTrue(body, body.contains("name=\"note\""));
        // Only the file part passes through the interceptor: 9 is the length of "file body", and
        // the text part is not counted.
        assertEquals(9, counter.total);
        assertEquals(9, counter.accepted);

        server.method = null;
        // method is cleared first, so null proves a refused begin kept the request from reaching
        // the server.
        assertNull(client.multipartPostGetText("/echo", params, null, new Counter(false)));
        assertNull(server.method);

        Map<String, String> map = client.multipartPostGetMap("/map", params);
        // The answer a=1&b=two is expected to be parsed into a map.
        assertEquals("1", map.get("a"));
        assertEquals("two", map.get("b"));
    }

    @Test
    public void putAndDelete() throws Exception {
        HttpParams params = new HttpParams();
        params.put("a", "x");
        params.put("b", 2);
        client.putGetText("/echo", params);
        assertEquals("PUT", server.method);
        assertEquals("a=x&b=2", server.body());

        byte[] data = "stream body".getBytes("UTF-8");
        assertEquals("stored", client.putGetText("/res", params, null, new ByteArrayInputStream(data), data.length, "text/plain"));
        // For a stream PUT, the params are expected as path segments in insertion order, so x and
        // 2 give /res/x/2.
        assertEquals("/res/x/2", server.uri);
        assertEquals("stream body", server.body());
        assertEquals("text/plain", server.headers.getFirst("Content-Type"));
        HttpParams spaced = new HttpParams();
        spaced.put("folder", "my docs");
        spaced.put("name", "a b.txt");
        client.putGetText("/res", spaced, null, new ByteArrayInputStream(data), data.length, "text/plain");
        // Spaces in segment values are encoded, so the decoded path shows them again.
        assertEquals("/res/my docs/a b.txt", new URI(server.uri).getPath());

        client.putGetText("/echo", "<a/>", "text/xml", "UTF-8");
        assertEquals("<a/>", server.body());
        // With an explicit charset argument, the type is expected without a charset suffix.
        assertEquals("text/xml", server.headers.getFirst("Content-Type"));

        File file = folder.newFile("put.bin");
        Files.write(file.toPath(), data);
        client.putGetText("/echo", null, file);
        assertEquals("stream body", server.body());

        HttpHeaders headers = new HttpHeaders();
        headers.put("X-Token", "t3");
        HttpParams id = new HttpParams();
        id.put("id", 3);
        assertEquals("echo", client.deleteGetText("/echo", id, headers));
        assertEquals("DELETE", server.method);
        // DELETE params are expected in the query string.
        assertEquals("/echo?id=3", server.uri);
        assertEquals("t3", server.headers.getFirst("X-Token"));
    }

    @Test
    public void streamsAreReadAndSaved() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtil.streamCopy(client.getStream("/file"), out);
        assertEquals("0123456789", out.toString("UTF-8"));

        File file = folder.newFile("get.bin");
        assertTrue(client.saveStream("/file", file));
        assertEquals("0123456789", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        out = new ByteArrayOutputStream();
        assertTrue(client.saveStream("/file", out));
        assertEquals("0123456789", out.toString("UTF-8"));

        HttpParams params = new HttpParams();
        params.put("k", "v");
        out = new ByteArrayOutputStream();
        StreamUtil.streamCopy(client.postGetStream("/file", params), out);
        assertEquals("0123456789", out.toString("UTF-8"));
        assertEquals("POST", server.method);
        assertEquals("k=v", server.body());

        File posted = folder.newFile("post.bin");
        assertTrue(client.postSaveStream("/file", posted));
        assertEquals("0123456789", new String(Files.readAllBytes(posted.toPath()), "UTF-8"));
    }

    @Test
    public void streamsOfAnAbsoluteUrlNeedNoHost() throws Exception {
        HttpJavaClient hostless = new HttpJavaClient();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtil.streamCopy(hostless.getStream(server.url() + "/file"), out);
        assertEquals("0123456789", out.toString("UTF-8"));

        File file = folder.newFile("absolute.bin");
        assertTrue(hostless.saveStream(server.url() + "/file", file));
        assertEquals(10, file.length());
    }

    @Test
    public void refusedOrFailedStreamsLeaveTheClientUsable() throws Exception {
        try {
            client.getStream("/missing");
            fail();
        } catch (HttpException e) {
            assertEquals(404, e.getStatusCode());
        }
        Counter counter = new Counter(false);
        // A refused begin is expected to give null after seeing the 10-byte length.
        assertNull(client.getStream("/file", null, null, counter));
        assertEquals(10, counter.total);

        File file = folder.newFile("refused.bin");
        assertFalse(client.saveStream("/file", null, null, file, new Counter(false)));
        // A refused save is expected to leave the file empty.
        assertEquals(0, file.length());
        assertFalse(client.postSaveStream("/file", null, null, file, new Counter(false)));

        // Accepts the start but asks to stop at the first block; these calls are checked only for
        // not throwing.
        Counter stopper = new Counter(true);
        stopper.more = false;
        client.saveStream("/file", null, null, file, stopper);
        client.postSaveStream("/file", null, null, new ByteArrayOutputStream(), stopper);
        try {
            client.getText("/large");
            fail();
        } catch (HttpException e) {
            assertEquals("content to large", e.getMessage());
        }
        // After the failures above, the same client must still answer normally.
        assertEquals("echo", client.getText("/echo"));
    }

    @Test
    public void basicAuthAnswersTheChallenge() throws Exception {
        try {
            client.getText("/secure");
            fail();
        } catch (HttpException e) {
            assertEquals(401, e.getStatusCode());
        }
        // With credentials set, the client is expected to answer the 401 challenge.
        client.setUserNamePassword("user", "pass");
        assertEquals("welcome", client.getText("/secure"));
    }

    @Test
    public void clientsOfOneHostShareSessionAndCookies() throws Exception {
        // HttpUtil is expected to share state per host: the session id given here goes out as
        // JSESSIONID, and a later client for the same URL also sends the cookie set by /login.
        HttpClient first = HttpUtil.getHttpClient(server.url(), "abc");
        first.getText("/login");
        assertTrue(server.headers.getFirst("Cookie").contains("JSESSIONID=abc"));

        HttpUtil.getHttpClient(server.url()).getText("/echo");
        String cookies = server.headers.getFirst("Cookie");
        assertTrue(cookies, cookies.contains("JSESSIONID=abc") && cookies.contains("shared=yes"));
    }

    @Test
    public void urlUtilReadsAndSavesOnly200Answers() throws Exception {
        assertEquals("echo", URLUtil.getTextContent(server.url() + "/echo", "ISO-8859-1"));
        // The answer's charset=UTF-8 is expected to win over the ISO-8859-1 fallback, so é is
        // decoded correctly.
        assertEquals("caf\u00e9", URLUtil.getTextContent(server.url() + "/cafe", "ISO-8859-1"));
        // Any answer other than 200 is expected to give null.
        assertNull(URLUtil.getTextContent(server.url() + "/missing"));
        assertNull(URLUtil.getStreamContent(server.url() + "/missing"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtil.streamCopy(URLUtil.getStreamContent(server.url() + "/file"), out);
        assertEquals("0123456789", out.toString("UTF-8"));

        File file = folder.newFile("saved.bin");
        Counter counter = new Counter(true);
        // saveContent is expected to return the bytes saved, here 10; it returns -1 when begin
        // refuses or the status is not 200.
        assertEquals(10, URLUtil.saveContent(server.url() + "/file", file, counter));
        assertEquals(10, counter.accepted);
        assertEquals("0123456789", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals(-1, URLUtil.saveContent(server.url() + "/file", file, new Counter(false)));
        assertEquals(-1, URLUtil.saveContent(server.url() + "/missing", file));
    }
}
