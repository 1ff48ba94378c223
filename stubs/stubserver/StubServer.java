/*
 * Stand-in for the apps' backend servers (they can't be had here): one small HTTP server,
 * in memory, on this machine, built on the JDK's com.sun.net.httpserver. Each part of the
 * program registers the endpoints that its code calls, with real behaviour, in its own class
 * beside this one. The apps reach it through the system property "stub.host", which every
 * place that names a server host reads. Start it alone with:
 *   java -cp target/classes:<dependencies> stubserver.StubServer [port]
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

    /** One request: its path, its query and form fields, and its uploaded files. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** What a handler answers: a status, a content type and a body. */
    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(Object value) {
            String text = value instanceof String ? (String) value : GSON.toJson(value);
            return new Response(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response html(String text) {
            return new Response(200, "text/html; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(String contentType, byte[] body) {
            return new Response(200, contentType, body);
        }

        public static Response notFound() {
            return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public static final Gson GSON = new Gson();
    public static final String HOST_PROPERTY = "stub.host";
    public static final int DEFAULT_PORT = 18080;

    private static StubServer running;

    private final HttpServer server;
    private final ServerSocket front;
    private final Map<String, Handler> routes = new HashMap<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        server.createContext("/", this::dispatch);
        // each part registers its endpoints here
        // the native app com.welsaren.app
        AppBackend app = new AppBackend();
        app.register(this);

        // the ECG module com.evvelor.lpble
        EcgBackend.register(this);

        // the hybrid app cn.welsaren.health
        HealthBackend health = new HealthBackend();
        health.register(this);
        app.alsoSignIn(health);

        // end of the parts
        server.start();
        Thread door = new Thread(this::frontDoor, "stub-front-door");
        door.setDaemon(true);
        door.start();
    }

    /** Starts the server on the port of the "stub.host" setting, once per process. */
    public static synchronized StubServer ensureStarted() throws IOException {
        if (running == null) {
            String host = System.getProperty(HOST_PROPERTY);
            int port = host == null ? DEFAULT_PORT : URI.create(host).getPort();
            running = new StubServer(port);
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        running = new StubServer(port);
        System.out.println("stub server on http://127.0.0.1:" + port + "/");
    }

    /** The base URL of this server, with a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + front.getLocalPort() + "/";
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Writes a line where a person running the server reads it (SMS codes and the like). */
    public static void log(String line) {
        System.out.println("[stub] " + line);
    }

    /**
     * Takes the connections on the server's port and hands each to the HTTP server, one request
     * each, with repeated slashes in its path made one, as a web server takes them (the JDK's
     * server refuses a path that starts with "//").
     */
    private void frontDoor() {
        while (true) {
            try {
                Socket client = front.accept();
                Thread relay = new Thread(() -> relay(client), "stub-relay");
                relay.setDaemon(true);
                relay.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (client; Socket inner = new Socket("127.0.0.1", server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0 && b != '\n'; ) {
                line.write(b);
            }
            java.util.regex.Matcher target = java.util.regex.Pattern.compile("(\\S+ )([^ ?]*)(.*)")
                    .matcher(line.toString(StandardCharsets.ISO_8859_1).trim());
            String first = target.matches() ? target.group(1) + target.group(2).replaceAll("/{2,}", "/") + target.group(3) : "";
            OutputStream toServer = inner.getOutputStream();
            // Connection: close makes the inner server answer one request per socket, so each
            // client request needs its own connection, unlike a keep-alive HTTP server; only the
            // first request line of a connection is rewritten.
            toServer.write((first + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
            Thread upload = new Thread(() -> {
                try {
                    in.transferTo(toServer);
                } catch (IOException e) {
                    // the exchange is over
                }
            });
            upload.setDaemon(true);
            upload.start();
            // the client is told too, so that it opens a new connection for its next request
            InputStream answer = inner.getInputStream();
            OutputStream toClient = client.getOutputStream();
            for (int b; (b = answer.read()) >= 0 && b != '\n'; ) {
                toClient.write(b);
            }
            // The loop above swallows the '\n' that ends the status line, so it is written back
            // here before the added header.
            toClient.write("\nConnection: close\r\n".getBytes(StandardCharsets.ISO_8859_1));
            answer.transferTo(toClient);
        } catch (IOException e) {
            // the client or the server closed the connection
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            Request request = new Request(exchange.getRequestMethod(), uri.getPath());
            // Header names are lower-cased and only the first value of each is kept, so handlers
            // look headers up in lower case.
            exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
            parseQuery(uri.getRawQuery(), request.params);
            request.body = readAll(exchange.getRequestBody());
            String type = request.headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(request.bodyText(), request.params);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(request, type);
            }
            Handler handler = routes.get(request.path);
            Response response = handler == null ? Response.notFound() : handler.handle(request);
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] text = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, text.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(text);
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // A key given twice keeps its last value, and form fields from the body overwrite
            // query fields of the same name.
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(Request request, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                request.files.put(name.group(1), bytes);
                request.fileNames.put(name.group(1), file.group(1));
            } else {
                request.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
