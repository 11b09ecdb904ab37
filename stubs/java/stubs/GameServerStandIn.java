package stubs;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.telderex.micro.proto.ByteBlob;
import com.telderex.micro.proto.ConfigInfo;
import com.telderex.micro.proto.DetailedRecord;
import com.telderex.micro.proto.DeviceSettings;
import com.telderex.micro.proto.DeviceStatus;
import com.telderex.micro.proto.ErrorInfo;
import com.telderex.micro.proto.FourCounters;
import com.telderex.micro.proto.GameHeader;
import com.telderex.micro.proto.MessagePairA;
import com.telderex.micro.proto.MessagePairB;
import com.telderex.micro.proto.MessageWithFlag;
import com.telderex.micro.proto.PairMessage;
import com.telderex.micro.proto.PayloadEnvelope;
import com.telderex.micro.proto.PlaybackRecord;
import com.telderex.micro.proto.PlayerInfo;
import com.telderex.micro.proto.RoomDetail;
import com.telderex.micro.proto.RoomState;
import com.telderex.micro.proto.Single;
import com.telderex.micro.proto.Timed;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * STAND-IN for the cloud game's servers, not the real thing: the ACC websocket and the LS https
 * server, both on 127.0.0.1 at ports chosen when it starts. It answers just enough for the
 * streaming core's start-up flow:
 * <ul>
 * <li>ACC (binary ByteBlob frames {first = cmd, second = sourceId, data}; a reply is cmd+1 and
 * carries the request id of the request's PlayerInfo.avatarUrl): hello (5), launch (7) answered
 * (after launchesToIgnore unanswered ones) with launchRefuseCode in its ErrorInfo and, when 0, followed by one queue notice (17, type 2);
 * the queue rank (21), after whose answer the allocation notice (17, type 1) names the LS server
 * "127.0.0.1:port" as the stream address and a user id of its own for the session; exit (9), stream status (37), session timeout (53). An exit
 * on a connection whose handshake names a session (flowId, uuid, gid and the app's credentials) is a
 * force quit: it ends that session (one launched on LS) and answers 0, or 404 for a flow id it does
 * not run; each is kept in forceQuits.</li>
 * <li>AVC: the audio, video and control sockets (AvcServerStandIn), named in the /launch answer.</li>
 * <li>LS (https, self-signed): POST /launch answering lsRetCode, /cancel, /restartGame,
 * /updateBaseInfo, and GET /screenshot and /getFile from what was put in screenshot and files.</li>
 * </ul>
 * Run alone: {@code java stubs.GameServerStandIn [accPort [lsPort]]}; it prints the ws:// URL to
 * put in the app's meta-data com.draletro.ACC_URL.
 */
public class GameServerStandIn {
    /** The code the launch answer carries; not 0 means the server turns the launch down. */
    public volatile int launchRefuseCode = 0;
    /** How many launch requests go unanswered before one is answered. */
    public volatile int launchesToIgnore = 0;
    /** The retCode of the LS /launch answer (0 success, 1100202 invalid game id...). */
    public volatile int lsRetCode = 0;
    public volatile byte[] screenshot;
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The ACC commands received, in order. */
    public final List<Integer> accCommands = new CopyOnWriteArrayList<>();
    /** The three times of each session timeout request (53) received, in order. */
    public final List<int[]> sessionTimeouts = new CopyOnWriteArrayList<>();
    /** The LS paths requested, in order. */
    public final List<String> lsPaths = new CopyOnWriteArrayList<>();
    /** The flow ids of the sessions launched on the LS server (/launch) and not ended by a force quit. */
    public final Set<String> sessions = ConcurrentHashMap.newKeySet();
    /** The force quits received, in order: the session each names (uuid, gid, flowId, appId, bizId, accessKey). */
    public final List<Map<String, String>> forceQuits = new CopyOnWriteArrayList<>();
    /** The user id given to each session allocated (a new one each), in order. */
    public final List<String> userIds = new CopyOnWriteArrayList<>();

    private final WebSocketServer acc;
    private final HttpsServer ls;
    /** The audio, video and control sockets (wss, same certificate), named in the launch answer. */
    public final AvcServerStandIn avc;
    private final CountDownLatch accStarted = new CountDownLatch(1);

    public GameServerStandIn(int accPort, int lsPort) throws IOException {
        acc = new WebSocketServer(new InetSocketAddress("127.0.0.1", accPort)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                // a force quit's connection names its session in the handshake
                conn.setAttachment(handshake.hasFieldValue("flowId") ? handshake : null);
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
            }

            @Override
            public void onMessage(WebSocket conn, ByteBuffer message) {
                byte[] data = new byte[message.remaining()];
                message.get(data);
                try {
                    onAcc(conn, MessageNano.mergeFrom(new ByteBlob(), data));
                } catch (InvalidProtocolBufferNanoException e) {
                    conn.close();
                }
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                accStarted.countDown();
            }
        };
        acc.setReuseAddr(true);

        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
        HandshakeCertificates certs = new HandshakeCertificates.Builder().heldCertificate(cert).build();
        ls = HttpsServer.create(new InetSocketAddress("127.0.0.1", lsPort), 0);
        ls.setHttpsConfigurator(new HttpsConfigurator(certs.sslContext()));
        ls.createContext("/", this::onLs);
        avc = new AvcServerStandIn(0, certs.sslContext());
    }

    public GameServerStandIn start() throws InterruptedException {
        acc.start();
        ls.start();
        avc.start();
        if (!accStarted.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("ACC stand-in did not start");
        }
        return this;
    }

    public String accUrl() {
        return "ws://127.0.0.1:" + acc.getPort() + "/acc";
    }

    public int lsPort() {
        return ls.getAddress().getPort();
    }

    public void stop() throws InterruptedException {
        acc.stop(1000);
        ls.stop(0);
        avc.stop();
    }

    // ---- ACC ----

    private void onAcc(WebSocket conn, ByteBlob blob) throws InvalidProtocolBufferNanoException {
        accCommands.add(blob.first);
        switch (blob.first) {
            case 5: {
                PayloadEnvelope rsp = new PayloadEnvelope();
                rsp.context = player(MessageNano.mergeFrom(new Single(), blob.data).header);
                rsp.payload = error(0);
                send(conn, 6, rsp);
                break;
            }
            case 7: {
                if (launchesToIgnore > 0) {
                    launchesToIgnore--;
                    break;
                }
                DetailedRecord rsp = new DetailedRecord();
                rsp.context = player(MessageNano.mergeFrom(new RoomDetail(), blob.data).player);
                rsp.payload = error(launchRefuseCode);
                rsp.label = "stand-in";
                send(conn, 8, rsp);
                if (launchRefuseCode == 0) {
                    DeviceStatus queue = new DeviceStatus();
                    queue.header = player(null);
                    queue.type = 2;
                    later(conn, 17, queue);
                }
                break;
            }
            case 21: {
                FourCounters rsp = new FourCounters();
                rsp.context = player(MessageNano.mergeFrom(new GameHeader(), blob.data).player);
                rsp.payload = error(0);
                rsp.first = 15;
                rsp.second = 1;
                rsp.third = 3;
                rsp.fourth = 10;
                send(conn, 22, rsp);
                later(conn, 17, allocated());
                break;
            }
            case 9: {
                MessagePairA rsp = new MessagePairA();
                rsp.first = player(MessageNano.mergeFrom(new Timed(), blob.data).header);
                rsp.second = error(0);
                ClientHandshake named = conn.getAttachment();
                if (named != null) {
                    Map<String, String> quit = new java.util.TreeMap<>();
                    for (String name : new String[]{"uuid", "gid", "flowId", "appId", "bizId", "accessKey"}) {
                        quit.put(name, named.getFieldValue(name));
                    }
                    forceQuits.add(quit);
                    if (!sessions.remove(quit.get("flowId"))) {
                        rsp.second.code = 404;
                        rsp.second.message = "no session with flow id " + quit.get("flowId");
                    }
                }
                send(conn, 10, rsp);
                break;
            }
            case 37: {
                MessagePairB rsp = new MessagePairB();
                rsp.first = player(MessageNano.mergeFrom(new MessageWithFlag(), blob.data).info);
                send(conn, 38, rsp);
                break;
            }
            case 53: {
                PairMessage req = MessageNano.mergeFrom(new PairMessage(), blob.data);
                if (req.second != null) {
                    sessionTimeouts.add(new int[]{req.second.first, req.second.second, req.second.third});
                }
                RoomState rsp = new RoomState();
                rsp.player = player(req.first);
                send(conn, 54, rsp);
                break;
            }
            default:
                break;
        }
    }

    /** The allocation notice: the game runs behind the LS server of this stand-in. */
    private DeviceStatus allocated() {
        DeviceStatus status = new DeviceStatus();
        status.header = player(null);
        status.type = 1;
        status.metadata = new PlaybackRecord();
        status.metadata.sessionId = "127.0.0.1:" + lsPort();
        status.metadata.networkType = 1;
        status.metadata.status = 1;
        status.metadata.bitrate = 20;
        status.metadata.userId = "user-" + UUID.randomUUID();
        userIds.add(status.metadata.userId);
        status.extras = new DeviceSettings();
        status.items = new ConfigInfo();
        status.items.description = "stand-in-session";
        return status;
    }

    private static PlayerInfo player(PlayerInfo of) {
        PlayerInfo p = new PlayerInfo();
        p.avatarUrl = of == null || of.avatarUrl == null ? "" : of.avatarUrl;
        return p;
    }

    private static ErrorInfo error(int code) {
        ErrorInfo e = new ErrorInfo();
        e.code = code;
        e.message = code == 0 ? "" : "No game server can take this launch now (code " + code + ").";
        return e;
    }

    /**
     * A notice that follows an answer goes out 20 ms after it: Java-WebSocket's server can leave a
     * frame queued unsent when it is handed one while still writing the one before.
     */
    private static void later(WebSocket conn, int cmd, MessageNano body) {
        CompletableFuture.delayedExecutor(20, TimeUnit.MILLISECONDS).execute(() -> {
            if (conn.isOpen()) {
                send(conn, cmd, body);
            }
        });
    }

    private static void send(WebSocket conn, int cmd, MessageNano body) {
        ByteBlob blob = new ByteBlob();
        blob.first = cmd;
        blob.second = 1;
        blob.data = MessageNano.toByteArray(body);
        conn.send(MessageNano.toByteArray(blob));
    }

    // ---- LS ----

    private void onLs(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        lsPaths.add(path);
        byte[] body = readAll(ex.getRequestBody());
        String query = ex.getRequestURI().getQuery();
        switch (path) {
            case "/launch":
                JsonElement flowId = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().get("flowId");
                if (lsRetCode == 0 && flowId != null) {
                    sessions.add(flowId.getAsString());
                }
                reply(ex, 200, "application/json", ("{\"retCode\":" + lsRetCode + ",\"codeDesc\":\"" + (lsRetCode == 0 ? "ok" : "failed")
                        + "\",\"lsVersion\":\"stand-in\",\"aSessionId\":\"a1\",\"vSessionId\":\"v1\",\"cSessionId\":\"c1\",\"startupWaitSeconds\":0,"
                        + "\"generalData\":{\"host\":\"127.0.0.1\",\"port\":" + avc.port() + "}}")
                        .getBytes(StandardCharsets.UTF_8));
                break;
            case "/cancel":
            case "/restartGame":
            case "/updateBaseInfo":
                reply(ex, 200, "application/json", "{\"retCode\":0,\"codeDesc\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
                break;
            case "/screenshot":
                byte[] shot = screenshot;
                if (shot == null) {
                    reply(ex, 404, "text/plain", new byte[0]);
                } else {
                    reply(ex, 200, "image/png", shot);
                }
                break;
            case "/getFile":
                byte[] file = files.get(param(query, "fileName"));
                if (file == null) {
                    reply(ex, 200, "application/json", "{\"retCode\":1,\"codeDesc\":\"no such file\"}".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(ex, 200, "application/octet-stream", file);
                }
                break;
            default:
                reply(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static String param(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return java.net.URLDecoder.decode(pair.substring(eq + 1));
            }
        }
        return null;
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

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    public static void main(String[] args) throws Exception {
        int accPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int lsPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        GameServerStandIn server = new GameServerStandIn(accPort, lsPort).start();
        System.out.println("ACC " + server.accUrl() + "  LS https://127.0.0.1:" + server.lsPort());
    }
}
