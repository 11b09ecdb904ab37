// Stand-in for the statistics report server (pl-report.example), not the real thing: that server
// is not rebuilt. A plain HTTP server on 127.0.0.1 that takes the JSON reports ReportHttpClient
// POSTs to /v1/stats/app, keeps them in order and answers 200; setFailing(true) makes it answer 503.
// Run alone: java ... com.telderex.micro.analytics.ReportServerStandIn [port] (default 18114).
package com.telderex.micro.analytics;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ReportServerStandIn implements Runnable {

    public static final String PATH = "/v1/stats/app";

    private final ServerSocket serverSocket;
    private final BlockingQueue<String> reports = new LinkedBlockingQueue<>();
    private volatile boolean failing;

    public ReportServerStandIn(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this, "report-standin");
        thread.setDaemon(true);
        thread.start();
    }

    /** The address to give ReportHandler.reportUrl. */
    public String url() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + PATH;
    }

    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    /** The next report taken, or null when none comes within the wait. */
    public String takeReport(long timeoutMs) throws InterruptedException {
        return reports.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                handle(socket);
            } catch (IOException e) {
                // closed, or a client that went away mid-request
            }
        }
    }

    private void handle(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String requestLine = readLine(in);
        if (requestLine == null) {
            return;
        }
        int length = 0;
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().toLowerCase(Locale.ROOT).equals("content-length")) {
                length = Integer.parseInt(line.substring(colon + 1).trim());
            }
        }
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) {
                return;
            }
            read += n;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        int status;
        String answer;
        if (failing) {
            status = 503;
            answer = "{\"code\":503,\"msg\":\"unavailable\"}";
        } else if (!requestLine.startsWith("POST " + PATH) || !text.trim().startsWith("{")) {
            status = 400;
            answer = "{\"code\":400,\"msg\":\"bad request\"}";
        } else {
            reports.add(text);
            System.out.println("report: " + text);
            status = 200;
            answer = "{\"code\":0,\"msg\":\"ok\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        OutputStream os = socket.getOutputStream();
        os.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + out.length + "\r\n"
                + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        os.write(out);
        os.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : line.toString("US-ASCII");
    }

    public static void main(String[] args) throws Exception {
        ReportServerStandIn server = new ReportServerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 18114);
        System.out.println("report stand-in on " + server.url());
        Thread.currentThread().join();
    }
}
