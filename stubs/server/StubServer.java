// Stand-in for the app's backends (pack and SDK APIs, CDN and download hosts, WeChat's API): a plain
// HTTP server on 127.0.0.1 that the app reaches through the JVM's proxy settings, with TLS for CONNECT.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Usage: {@code StubServer.start()} once (it sets https/http.proxyHost/Port and the trust store),
 * {@code StubServer.route("/pack/init", req -> StubServer.Answer.json("{...}"))} for an answer,
 * {@code StubServer.requests("/pack/init")} to see what arrived, {@code StubServer.reset()} between
 * tests. Keys are a path ("/a/b", any host), a host and path ("api.x.example/a/b") or a prefix
 * ending in "*". Classes of this package that implement {@link Routes} are installed at start and
 * on every reset. Unknown paths get {"code":0,"status":0,"msg":"success","data":<the request's
 * JSON body, or its query and form fields>}.
 */
public final class StubServer {
    public static final String KEYSTORE = System.getProperty("stub.keystore", "target/stub-server.p12");
    public static final String PASSWORD = "stubserver";

    /** Adds the answers of one area; implementations live in this package. */
    public interface Routes {
        void add();
    }

    public interface Handler {
        Answer handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method, scheme, host, path, query;
        /** Header names in lower case. */
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String scheme, String host, String path, String query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.scheme = scheme;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The JSON object body, or the query and form fields as one object. */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(text());
                if (e.isJsonObject()) {
                    return e.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
            }
            JsonObject o = new JsonObject();
            for (String fields : new String[]{query, text()}) {
                if (fields == null || fields.isEmpty()) {
                    continue;
                }
                for (String pair : fields.split("&")) {
                    String[] kv = pair.split("=", 2);
                    try {
                        o.addProperty(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                    } catch (Exception ignored) {
                    }
                }
            }
            return o;
        }

        @Override
        public String toString() {
            return method + " " + scheme + "://" + host + path + (query == null ? "" : "?" + query);
        }
    }

    public static final class Answer {
        public final int status;
        public final String type;
        public final byte[] body;

        public Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Answer json(int status, String json) {
            return new Answer(status, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer json(String json) {
            return json(200, json);
        }

        /** The default answer built from the request, with the given code. */
        public static Answer echo(Request request, Object code) {
            JsonObject o = new JsonObject();
            if (code instanceof Number) {
                o.addProperty("code", (Number) code);
            } else {
                o.addProperty("code", String.valueOf(code));
            }
            o.addProperty("status", 0);
            o.addProperty("msg", "success");
            o.add("data", request.json());
            return json(o.toString());
        }
    }

    private static final Handler CLOSE = r -> null;
    private static final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private static final List<Request> received = new CopyOnWriteArrayList<>();
    private static final List<String> socketMessages = new CopyOnWriteArrayList<>();
    private static int port;
    private static SSLContext tls;
    private static String webSocketUrl;

    private StubServer() {
    }

    /** Starts the server once and points the proxy and trust settings at it; returns its port. */
    public static synchronized int start() throws Exception {
        if (port == 0) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEYSTORE)) {
                ks.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            // The first provider whose TLS works here: a provider that a test installs later
            // (Robolectric's Conscrypt) can break the set-up of the JDK's own.
            for (Provider p : Security.getProviders("SSLContext.TLS")) {
                try {
                    SSLContext c = SSLContext.getInstance("TLS", p);
                    c.init(kmf.getKeyManagers(), null, null);
                    c.createSSLEngine();
                    tls = c;
                    break;
                } catch (Throwable ignored) {
                }
            }
            ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            port = server.getLocalPort();
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        Socket s = server.accept();
                        Thread t = new Thread(() -> serve(s), "stub-server-conn");
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "stub-server");
            accept.setDaemon(true);
            accept.start();
            reset();
        }
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
        System.setProperty("javax.net.ssl.trustStore", new File(KEYSTORE).getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return port;
    }

    /** Drops the answers and the record of earlier tests and installs the {@link Routes} again. */
    public static void reset() {
        routes.clear();
        received.clear();
        socketMessages.clear();
        for (String name : routeClasses()) {
            try {
                Class<?> c = Class.forName("server." + name);
                if (Routes.class.isAssignableFrom(c) && !c.isInterface()) {
                    ((Routes) c.getDeclaredConstructor().newInstance()).add();
                }
            } catch (Throwable ignored) {
            }
        }
    }

    public static void route(String key, Handler handler) {
        routes.put(key, handler);
    }

    /** The connection is closed without an answer. */
    public static void fail(String key) {
        route(key, CLOSE);
    }

    /** A 200 answer whose connection closes before the body its headers promise. */
    public static void cut(String key) {
        route(key, r -> new Answer(200, "application/json;charset=UTF-8", null));
    }

    /** The default answer with the given HTTP status. */
    public static void status(String key, int status) {
        route(key, r -> {
            Answer a = Answer.echo(r, 0);
            return new Answer(status, a.type, a.body);
        });
    }

    /** The default answer with the given JSON code. */
    public static void code(String key, Object code) {
        route(key, r -> Answer.echo(r, code));
    }

    public static void file(String key, byte[] bytes) {
        String type = key.endsWith(".zip") ? "application/zip" : key.endsWith(".png") ? "image/png"
                : key.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        route(key, r -> new Answer(200, type, bytes));
    }

    public static void file(String key, File file) throws IOException {
        file(key, Files.readAllBytes(file.toPath()));
    }

    public static List<Request> requests() {
        return new ArrayList<>(received);
    }

    /** Requests to the path on any host, or to "host/path". */
    public static List<Request> requests(String key) {
        List<Request> out = new ArrayList<>();
        for (Request r : received) {
            if (key.equals(r.path) || key.equals(r.host + r.path)) {
                out.add(r);
            }
        }
        return out;
    }

    /** A WebSocket on 127.0.0.1 (direct, not proxied) that records the text it receives. */
    public static synchronized String webSocket() throws InterruptedException {
        if (webSocketUrl == null) {
            CountDownLatch started = new CountDownLatch(1);
            WebSocketServer ws = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
                @Override
                public void onOpen(WebSocket conn, ClientHandshake handshake) {
                }

                @Override
                public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                }

                @Override
                public void onMessage(WebSocket conn, String message) {
                    socketMessages.add(message);
                }

                @Override
                public void onError(WebSocket conn, Exception ex) {
                }

                @Override
                public void onStart() {
                    started.countDown();
                }
            };
            ws.setDaemon(true);
            ws.start();
            started.await();
            webSocketUrl = "ws://127.0.0.1:" + ws.getPort() + "/";
        }
        return webSocketUrl;
    }

    public static List<String> socketMessages() {
        return new ArrayList<>(socketMessages);
    }

    private static Handler find(String host, String path) {
        Handler h = routes.get(host + path);
        if (h == null) {
            h = routes.get(path);
        }
        String best = "";
        for (Map.Entry<String, Handler> e : h == null ? routes.entrySet() : Collections.<Map.Entry<String, Handler>>emptySet()) {
            String k = e.getKey();
            if (k.endsWith("*") && k.length() > best.length()) {
                String prefix = k.substring(0, k.length() - 1);
                if ((host + path).startsWith(prefix) || path.startsWith(prefix)) {
                    best = k;
                    h = e.getValue();
                }
            }
        }
        return h;
    }

    private static void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = readHeaders(in);
            String scheme = "http";
            if ("CONNECT".equals(line[0])) {
                // The stub ends each CONNECT tunnel itself, with its own certificate for whatever
                // host is named, instead of passing the bytes on to that host as a forward proxy
                // would; clients accept the certificate only because start points
                // javax.net.ssl.trustStore at the same keystore.
                socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                String[] hostPort = line[1].split(":");
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, hostPort[0], Integer.parseInt(hostPort[1]), true);
                ssl.setUseClientMode(false);
                socket = ssl;
                in = ssl.getInputStream();
                line = readLine(in).split(" ");
                headers = readHeaders(in);
                scheme = "https";
            }
            String target = line[1];
            String host = headers.getOrDefault("host", "").replaceFirst(":\\d+$", "");
            if (target.startsWith("http://") || target.startsWith("https://")) {
                URL url = new URL(target);
                host = url.getHost();
                target = url.getFile();
            }
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Request request = new Request(line[0], scheme, host, path, q < 0 ? null : target.substring(q + 1), headers, readBody(in, headers));
            received.add(request);
            Handler h = find(host, path);
            Answer a = h == null ? Answer.echo(request, 0) : h.handle(request);
            if (a != null) {
                OutputStream out = socket.getOutputStream();
                // Every answer carries "Connection: close", and the socket is closed after one
                // exchange. A client therefore opens a new connection, or a new CONNECT tunnel,
                // for each request, whereas HTTP/1.1 keeps connections open by default.
                out.write(("HTTP/1.1 " + a.status + " " + (a.status < 400 ? "OK" : "Error") + "\r\nContent-Type: " + a.type
                        + "\r\nContent-Length: " + (a.body == null ? 1 : a.body.length) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                if (!"HEAD".equals(request.method) && a.body != null) {
                    out.write(a.body);
                }
                out.flush();
            }
        } catch (Exception e) {
            // The connection is closed below; the client sees it fail.
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        if (c == -1 && b.size() == 0) {
            throw new IOException("closed");
        }
        return b.toString("UTF-8");
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        for (String l = readLine(in); !l.isEmpty(); l = readLine(in)) {
            int i = l.indexOf(':');
            // If a header name repeats, only its last value is kept. HTTP instead lets repeated
            // list-valued fields be joined into one comma-separated value.
            headers.put(l.substring(0, i).trim().toLowerCase(), l.substring(i + 1).trim());
        }
        return headers;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Chunk extensions after ";" are ignored, and any trailer fields after the last chunk are
        // read and dropped, so they never reach the request's headers.
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0; n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                b.write(readN(in, n));
                readLine(in);
            }
            readHeaders(in);
        } else if (headers.containsKey("content-length")) {
            b.write(readN(in, Integer.parseInt(headers.get("content-length"))));
        }
        return b.toByteArray();
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] buf = new byte[n];
        for (int off = 0; off < n; ) {
            int r = in.read(buf, off, n - off);
            if (r < 0) {
                throw new IOException("short body");
            }
            off += r;
        }
        return buf;
    }

    /** Simple names of the classes of this package. */
    private static List<String> routeClasses() {
        List<String> names = new ArrayList<>();
        URL self = StubServer.class.getResource("StubServer.class");
        try {
            if ("file".equals(self.getProtocol())) {
                String[] files = new File(self.toURI()).getParentFile().list();
                for (String f : files == null ? new String[0] : files) {
                    names.add(f);
                }
            } else if ("jar".equals(self.getProtocol())) {
                String jar = self.getPath().substring(5, self.getPath().indexOf('!'));
                try (JarFile jf = new JarFile(URLDecoder.decode(jar, "UTF-8"))) {
                    for (JarEntry e : Collections.list(jf.entries())) {
                        if (e.getName().startsWith("server/")) {
                            names.add(e.getName().substring(7));
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        List<String> classes = new ArrayList<>();
        for (String n : names) {
            if (n.endsWith(".class") && !n.contains("$")) {
                classes.add(n.substring(0, n.length() - 6));
            }
        }
        return classes;
    }
}
