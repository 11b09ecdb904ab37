/*
 * Stand-in for the ad server, the tracking server and the monitor server of the ad plug-in, not the real
 * thing: a plain HTTP server on 127.0.0.1. It answers each ad request (POST /ma/ad/new) with an image ad and a
 * video ad built from the request, serves their images and landing page, and takes the monitor posts
 * (/api/...) and the impression and click trackers (/track/...). The setting "neadluckycat.server" points the
 * plug-in at it.
 */
package com.netease.cloudmusic.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class AdServerStandIn {

    /** The setting that points the plug-in at a server (read by LuckyCatAdSDKOkhttp and NEAdUnionMonitor). */
    public static final String SERVER_PROPERTY = "neadluckycat.server";

    private final HttpServer server;
    private final List<String> received = new ArrayList<>();
    private volatile boolean fill = true;
    private volatile int rightsGainMethod = 1;
    private volatile int clickStayTime = 5;

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public AdServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the plug-in at this server. */
    public void use() {
        System.setProperty(SERVER_PROPERTY, baseUrl());
    }

    /** With false, ad requests are answered with no ads. */
    public void setFill(boolean fill) {
        this.fill = fill;
    }

    /** The ads served next pay for a click followed by this many seconds away (rightsGainMethod 4). */
    public void setClickAndStay(int seconds) {
        rightsGainMethod = 4;
        clickStayTime = seconds;
    }

    /** Each request received, as "METHOD path?query body". */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        synchronized (received) {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        }
        try {
            if (path.equals("/ma/ad/new")) {
                send(exchange, 200, "application/json", answerAds(new JSONObject(body)).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", png(path.contains("brand") ? 0xFF1A73E8 : 0xFFFF335C));
            } else if (path.startsWith("/landing/")) {
                send(exchange, 200, "text/html", ("<html><head><title>" + path.substring(9)
                        + "</title></head><body>landing page</body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/") || path.startsWith("/track/")) {
                send(exchange, 200, "application/json", "{\"code\":200}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** {requestId, result, ads: [image ad, video ad]} for the slot of the request (category = position code). */
    private JSONObject answerAds(JSONObject request) throws JSONException {
        JSONObject slot = request.optJSONObject("adSlot");
        String code = slot == null ? "" : slot.optString("category");
        long floor = slot == null ? 1 : slot.optLong("bidFloor", 1);
        JSONArray ads = new JSONArray();
        if (fill) {
            ads.put(ad(code + "-image", code, floor + 100, 1));
            ads.put(ad(code + "-video", code, floor + 50, 2));
        }
        return new JSONObject()
                .put("requestId", request.optString("requestId"))
                .put("result", 200)
                .put("ads", ads);
    }

    private JSONObject ad(String adId, String code, long price, int creativeType) throws JSONException {
        String base = baseUrl();
        JSONObject creative = new JSONObject()
                .put("creativeId", adId)
                .put("creativeType", creativeType)
                .put("productType", 101)
                .put("destinationUrl", base + "/landing/" + adId)
                .put("brandName", "Stand-in brand")
                .put("brandImgUrl", base + "/img/brand.png")
                .put("mainTitle", "Stand-in ad " + adId)
                .put("subTitle", code)
                .put("content", "An ad for position " + code)
                .put("actionContent", "Open")
                .put("imageList", new JSONArray().put(new JSONObject()
                        .put("img", base + "/img/" + adId + ".png").put("width", 720).put("height", 1280)))
                .put("impressMonitor", new JSONArray().put(base + "/track/impress?adId=" + adId))
                .put("clickMonitor", new JSONArray().put(base + "/track/click?adId=" + adId))
                .put("winMonitor", new JSONArray().put(base + "/track/win?adId=" + adId))
                .put("incentiveInfo", new JSONObject()
                        .put("rightsGainMethod", rightsGainMethod)
                        .put("validVideoInterval", 3)
                        .put("clickStayTime", clickStayTime)
                        .put("clickStayTimeExtend", 0)
                        .put("prompt", "Watch %d s for the reward"));
        if (creativeType == 2) {
            creative.put("video", new JSONObject()
                    .put("video", base + "/video/" + adId + ".mp4").put("width", 720).put("height", 1280)
                    .put("videoDuration", 15));
        }
        return new JSONObject()
                .put("adId", adId)
                .put("adCategory", code)
                .put("price", price)
                .put("adSource", 1)
                .put("creatvie", creative);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A 16x16 PNG of one colour (ARGB). */
    private static byte[] png(int argb) throws IOException {
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 4)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (argb >> 16);
                raw[i++] = (byte) (argb >> 8);
                raw[i++] = (byte) argb;
                raw[i++] = (byte) (argb >>> 24);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        int len = deflater.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, size);
        writeInt(ihdr, size);
        ihdr.write(new byte[]{8, 6, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        byte[] idat = new byte[len];
        System.arraycopy(buf, 0, idat, 0, len);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
