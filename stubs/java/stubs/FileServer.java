/*
 * Serves the files under root over HTTP on the loopback address and logs each request before
 * answering it. A path that leaves root or is not a regular file gets 404. A single byte range
 * gets 206 with Content-Range, or 416 when it starts past the end or after its own end. Other
 * requests get the whole file with 200. HEAD requests and empty files get headers only.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the download servers (game CDN, patch CDN, patch host): not the real thing. A plain
 * HTTP/1.1 file server on 127.0.0.1 that serves the files under one folder by their relative path,
 * with an ETag and single "bytes=N-" or "bytes=N-M" ranges (206); a missing file is 404.
 * Every request is noted as "METHOD path range" in {@link #requests}.
 */
public class FileServer implements AutoCloseable {
    public final File root;
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Starts at once on 127.0.0.1; port 0 takes a free port.
     */
    public FileServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * "http://127.0.0.1:PORT" with no trailing slash.
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.add(exchange.getRequestMethod() + " " + path + (range == null ? "" : " " + range));
            File file = new File(root, path);
            if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            long length = file.length();
            long start = 0;
            long end = length - 1;
            int code = 200;
            if (range != null && range.startsWith("bytes=")) {
                String[] bounds = range.substring(6).split("-", -1);
                start = Long.parseLong(bounds[0].trim());
                if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                    end = Math.min(end, Long.parseLong(bounds[1].trim()));
                }
                if (start >= length || start > end) {
                    exchange.getResponseHeaders().add("Content-Range", "bytes */" + length);
                    exchange.sendResponseHeaders(416, -1);
                    return;
                }
                code = 206;
                exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + length);
            }
            exchange.getResponseHeaders().add("ETag", "\"" + Long.toHexString(length) + "-" + Long.toHexString(file.lastModified()) + "\"");
            exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
            long count = end - start + 1;
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(code, head ? -1 : (count == 0 ? -1 : count));
            if (head || count == 0) {
                return;
            }
            try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
                in.seek(start);
                byte[] buf = new byte[16 * 1024];
                while (count > 0) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                    if (n < 0) {
                        break;
                    }
                    out.write(buf, 0, n);
                    count -= n;
                }
            } catch (IOException clientGone) {
                // The client closed the connection, e.g. a paused download.
            }
        } finally {
            exchange.close();
        }
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }
}
