/*
 * Runs an embedded JDK HttpServer on the loopback address so tests can make real HTTP calls and
 * then inspect what arrived. Paths are registered through handle, which wraps the given handler so
 * the request method, URI, headers and fully read body are stored before that handler runs; answer
 * builds on handle with a fixed reply written by send. The four request fields hold only the most
 * recent request across all paths. They are volatile because the server's threads write them while
 * the test thread reads them.
 */
package com.landatro.javase.http;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** A small HTTP server on 127.0.0.1 for the tests: answers set paths and keeps the last request. */
public class TestServer {
    private final HttpServer server;
    /**
     * Stays null until the first request arrives.
     */
    public volatile String method;
    public volatile String uri;
    public volatile Headers headers;
    public volatile byte[] body;

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back, and backlog 0 means the
        // system default. Starting here is fine because contexts created later still take effect.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String body() throws IOException {
        // Throws NullPointerException if no request has been received yet, since body is still
        // null.
        return new String(body, "UTF-8");
    }

    /** Answers every request under path with the status, the content type and the text. */
    public TestServer answer(String path, final int status, final String contentType, final String text) {
        return handle(path, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, status, contentType, text);
            }
        });
    }

    public TestServer handle(String path, final HttpHandler handler) {
        server.createContext(path, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                method = exchange.getRequestMethod();
                uri = exchange.getRequestURI().toString();
                headers = exchange.getRequestHeaders();
                // The body is read to the end before delegating, so the wrapped handler gets an
                // exhausted stream and must use the body field for the content.
                body = read(exchange.getRequestBody());
                handler.handle(exchange);
            }
        });
        return this;
    }

    public static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] data = text.getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", contentType);
        // A length of -1 tells HttpServer no body follows, while 0 would mean chunked encoding;
        // for example "" gives -1 and "ok" gives 2.
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        // Closing the response stream finishes the exchange.
        out.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies 4096-byte chunks until read returns -1 at end of stream.
        for (int len; (len = in.read(buffer)) >= 0;) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for open exchanges.
        server.stop(0);
    }
}
