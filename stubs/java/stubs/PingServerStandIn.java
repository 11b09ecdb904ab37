/*
 * A stand-in, not the real thing: the quality-side servers of the streaming core on this machine
 * (127.0.0.1). An echo websocket for the area RTT pings (every text frame comes back unchanged) and
 * one HTTP server for the config files, the dial points, the quality reports and the image
 * upload/download. A GET or POST on a path answers the body put there; a POST also keeps what it
 * received (a gzip body is unpacked). A POST on a path with nothing put there answers {"retCode":0}.
 * Run: java stubs.PingServerStandIn [httpPort wsPort] (defaults 18160 18161, as the manifest names).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

public class PingServerStandIn implements AutoCloseable {

    /** One request the HTTP server received. */
    public static class Received {
        public final String method;
        public final String path;
        public final String query;
        public final byte[] body;

        Received(String method, String path, String query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    public final List<Received> received = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final Map<String, Long> delays = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final WebSocketServer ws;

    public PingServerStandIn(int httpPort, int wsPort) throws IOException, InterruptedException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
        CountDownLatch started = new CountDownLatch(1);
        ws = new WebSocketServer(new InetSocketAddress("127.0.0.1", wsPort)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                conn.send(message);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        ws.setReuseAddr(true);
        ws.start();
        started.await(5, TimeUnit.SECONDS);
    }

    /** Both servers on free ports. */
    public PingServerStandIn() throws IOException, InterruptedException {
        this(0, 0);
    }

    public String httpUrl(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    public String wsUrl() {
        return "ws://127.0.0.1:" + ws.getPort();
    }

    /** What a request on path answers from now on. */
    public void put(String path, byte[] body) {
        bodies.put(path, body);
    }

    public void put(String path, String body) {
        put(path, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Holds the answers on path for ms first. */
    public void delay(String path, long ms) {
        delays.put(path, ms);
    }

    public List<Received> receivedOn(String path) {
        List<Received> list = new CopyOnWriteArrayList<>();
        for (Received r : received) {
            if (r.path.equals(path)) {
                list.add(r);
            }
        }
        return list;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        received.add(new Received(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), body));
        Long delay = delays.get(path);
        if (delay != null) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException ignored) {
            }
        }
        byte[] answer = bodies.get(path);
        if (answer == null && "POST".equals(ex.getRequestMethod())) {
            answer = "{\"retCode\":0}".getBytes(StandardCharsets.UTF_8);
        }
        if (answer == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        http.stop(0);
        try {
            ws.stop(1000);
        } catch (InterruptedException ignored) {
        }
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18160;
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : 18161;
        PingServerStandIn s = new PingServerStandIn(httpPort, wsPort);
        System.out.println("http " + s.httpUrl("/") + ", echo " + s.wsUrl());
    }
}
