package stubs;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the game server's stream (AVC) sockets, not the real thing: wss on 127.0.0.1 with
 * the paths /video, /audio and /control, binary frames. It sends a few canned H.264 units and
 * audio packets instead of a game's picture and sound:
 * <ul>
 * <li>audio: three packets in answer to the audio parameters the client sends when it opens;</li>
 * <li>video: KEY_FRAME (SPS, PPS, IDR slice) then P_FRAMES, in answer to the client's IDR request
 * (control packet type 523), once the client has sent its system info (type 525), and on
 * {@link #sendVideo()};</li>
 * <li>control: keeps every packet the client sends, in order ({@link #controlPackets}); {@link
 * #sendControl} sends one to the client (type 768 asks it to show its keyboard);</li>
 * <li>game data (control packet type 521), the game's messages to its host: {@link #sendGameData}
 * sends one as the game does, {@link #gameData()} gives those the client sent, as text.</li>
 * </ul>
 * GameServerStandIn starts it and names it in its LS launch answer ("generalData").
 */
public class AvcServerStandIn {
    private static final int TYPE_IDR_REQUEST = 523;
    private static final int TYPE_SYS_INFO = 525;
    private static final int TYPE_GAME_DATA = 521;

    /** An H.264 key frame: SPS, PPS and an IDR slice, each behind a start code. */
    public static final byte[] KEY_FRAME = {
            0, 0, 0, 1, 0x67, 0x42, (byte) 0xc0, 0x1f, (byte) 0x8c, 0x68,
            0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80,
            0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x00, 0x33, (byte) 0xff};
    /** Two H.264 P-frames. */
    public static final byte[][] P_FRAMES = {
            {0, 0, 0, 1, 0x41, (byte) 0x9a, 0x24, 0x6c, 0x01},
            {0, 0, 0, 1, 0x41, (byte) 0x9a, 0x46, 0x3c, 0x02}};

    /** The control packets received, in order. */
    public final List<byte[]> controlPackets = new CopyOnWriteArrayList<>();
    /** The first packet each socket received (its parameters), by path. */
    public final Map<String, byte[]> firstPackets = new ConcurrentHashMap<>();

    private final WebSocketServer server;
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private boolean videoPending;

    public AvcServerStandIn(int port, SSLContext ssl) {
        server = new WebSocketServer(new InetSocketAddress("127.0.0.1", port)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                sockets.put(conn.getResourceDescriptor(), conn);
                if ("/video".equals(conn.getResourceDescriptor())) {
                    videoOpened();
                }
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                sockets.remove(conn.getResourceDescriptor(), conn);
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
            }

            @Override
            public void onMessage(WebSocket conn, ByteBuffer message) {
                byte[] data = new byte[message.remaining()];
                message.get(data);
                onPacket(conn.getResourceDescriptor(), data);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        server.setReuseAddr(true);
        server.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(ssl));
    }

    public AvcServerStandIn start() throws InterruptedException {
        server.start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("AVC stand-in did not start");
        }
        return this;
    }

    public int port() {
        return server.getPort();
    }

    public void stop() throws InterruptedException {
        server.stop(1000);
    }

    private void onPacket(String path, byte[] data) {
        firstPackets.putIfAbsent(path, data);
        if ("/audio".equals(path) && firstPackets.get(path) == data) {
            for (int i = 0; i < 3; i++) {
                send("/audio", new byte[]{(byte) i, 1, 2, 3, 4, 5, 6, 7});
            }
        } else if ("/control".equals(path)) {
            controlPackets.add(data);
            int type = typeOf(data);
            if (type == TYPE_IDR_REQUEST) {
                sendVideo();
            } else if (type == TYPE_SYS_INFO) {
                videoWanted();
            }
        }
    }

    // the first video goes out once the client is set up and its video socket is open
    private synchronized void videoWanted() {
        if (isConnected("/video")) {
            sendVideo();
        } else {
            videoPending = true;
        }
    }

    private synchronized void videoOpened() {
        if (videoPending) {
            videoPending = false;
            sendVideo();
        }
    }

    /** Sends KEY_FRAME and P_FRAMES on the video socket. */
    public void sendVideo() {
        send("/video", KEY_FRAME);
        for (byte[] frame : P_FRAMES) {
            send("/video", frame);
        }
    }

    public void sendControl(byte[] packet) {
        send("/control", packet);
    }

    /** Sends text to the client as game data, as the game in the cloud does. */
    public void sendGameData(String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        sendControl(ByteBuffer.allocate(4 + body.length).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) TYPE_GAME_DATA).putShort((short) body.length).put(body).array());
    }

    /** The game data the client sent, as text, in order. */
    public List<String> gameData() {
        List<String> result = new ArrayList<>();
        for (byte[] p : controlPackets(TYPE_GAME_DATA)) {
            result.add(new String(p, 4, p.length - 4, StandardCharsets.UTF_8));
        }
        return result;
    }

    /** Ends every stream socket at once, as a server that went away. */
    public void dropConnections() {
        for (WebSocket socket : new ArrayList<>(sockets.values())) {
            socket.close(1001, "server gone");
        }
    }

    /** The control packets received of one type. */
    public List<byte[]> controlPackets(int type) {
        List<byte[]> result = new ArrayList<>();
        for (byte[] p : controlPackets) {
            if (typeOf(p) == type) {
                result.add(p);
            }
        }
        return result;
    }

    public boolean isConnected(String path) {
        return sockets.containsKey(path);
    }

    private void send(String path, byte[] data) {
        WebSocket socket = sockets.get(path);
        if (socket != null && socket.isOpen()) {
            socket.send(data);
        }
    }

    /** The little-endian type that starts each control packet. */
    public static int typeOf(byte[] packet) {
        return packet.length < 4 ? -1 : ByteBuffer.wrap(packet, 0, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xffff;
    }
}
