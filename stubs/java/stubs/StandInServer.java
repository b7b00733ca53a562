/*
 * STAND-IN, not a real service: one small HTTP server (com.sun.net.httpserver) that takes the
 * place of three outside servers the library talks to and that can't be had here:
 *  - a YouTrack server for exception.PostTrackHandler: POST /youtrack/rest/user/login checks the
 *    login and password it was started with and sets a session cookie; PUT /youtrack/rest/issue
 *    needs that cookie, keeps the issue and answers 201 Created with its id;
 *  - a log collector for log.LogHttpHandler: POST /logs/ reads the body as a serialized
 *    LogRecord and prints its level, logger name and message;
 *  - a licence server for license.LicenseUtil, reached as an HTTP proxy (http.proxyHost and
 *    http.proxyPort): GET /license/<product> always refuses, answering an expiry time already past.
 * Start: StandInServer [port [login password]], port 8080, login "tracker", password "secret"
 * by default.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.LogRecord;

public class StandInServer {
    private final HttpServer server;
    private final String login;
    private final String password;
    private final Set<String> sessions = Collections.synchronizedSet(new HashSet<String>());
    private final List<Map<String, String>> issues = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<LogRecord> logRecords = Collections.synchronizedList(new ArrayList<LogRecord>());

    public StandInServer(int port, String login, String password) throws IOException {
        this.login = login;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/youtrack/rest/user/login", this::login);
        server.createContext("/youtrack/rest/issue", this::createIssue);
        server.createContext("/logs/", this::collectLog);
        server.createContext("/license/", this::refuseLicense);
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The issues created so far, each as its query parameters plus "id". */
    public List<Map<String, String>> getIssues() {
        return issues;
    }

    public List<LogRecord> getLogRecords() {
        return logRecords;
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(readBody(exchange), "UTF-8"));
        if (!"POST".equals(exchange.getRequestMethod())
                || !login.equals(form.get("login")) || !password.equals(form.get("password"))) {
            answer(exchange, 403, "<error>Incorrect login or password</error>");
            return;
        }
        String session = UUID.randomUUID().toString();
        sessions.add(session);
        exchange.getResponseHeaders().add("Set-Cookie", "YTSESSION=" + session + "; Path=/");
        answer(exchange, 200, "<login>ok</login>");
    }

    private void createIssue(HttpExchange exchange) throws IOException {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String session = cookie == null ? null : cookie.replaceAll(".*YTSESSION=([^;]*).*", "$1");
        if (!"PUT".equals(exchange.getRequestMethod()) || !sessions.contains(session)) {
            answer(exchange, 401, "<error>You are not logged in.</error>");
            return;
        }
        Map<String, String> issue = parse(exchange.getRequestURI().getRawQuery());
        String id = issue.get("project") + "-" + (issues.size() + 1);
        issue.put("id", id);
        issues.add(issue);
        exchange.getResponseHeaders().add("Location", "/youtrack/rest/issue/" + id);
        answer(exchange, 201, "<issue id=\"" + id + "\"/>");
    }

    private void collectLog(HttpExchange exchange) throws IOException {
        try {
            LogRecord record = (LogRecord) new ObjectInputStream(exchange.getRequestBody()).readObject();
            logRecords.add(record);
            System.out.println("log " + record.getLevel() + " " + record.getLoggerName() + ": " + record.getMessage());
            answer(exchange, 200, "ok");
        } catch (ClassNotFoundException | ClassCastException | IOException e) {
            answer(exchange, 400, "not a LogRecord: " + e);
        }
    }

    private void refuseLicense(HttpExchange exchange) throws IOException {
        String expired = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 86400000L));
        System.out.println("licence " + exchange.getRequestURI().getPath() + " refused: expired " + expired);
        answer(exchange, 200, expired);
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int len; (len = in.read(buffer)) >= 0;) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (query != null && query.length() > 0) {
            for (String pair : query.split("&")) {
                int pos = pair.indexOf('=');
                String key = pos < 0 ? pair : pair.substring(0, pos);
                map.put(URLDecoder.decode(key, "UTF-8"), pos < 0 ? "" : URLDecoder.decode(pair.substring(pos + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer server = new StandInServer(port, args.length > 2 ? args[1] : "tracker", args.length > 2 ? args[2] : "secret").start();
        System.out.println("stand-in server on http://127.0.0.1:" + server.getPort() + "/ (YouTrack, log collector, licence proxy)");
    }
}
