/*
 * Serializes connect and disconnect requests for a native streaming bridge onto one worker thread
 * at a time, and receives the bridge's callbacks. Callers post an operation through startOp,
 * requestConnect or requestDisconnect. The worker takes it under stateLock, tears down any live
 * connection, and for CONNECT starts a new one from the settings held in DataCenter. Connection
 * state, the pending operation and the worker thread are static, so every instance shares them and
 * one worker serves them all. A started connection arms an ACK timeout that requests a reconnect,
 * and a terminated connection requests a disconnect.
 */
package com.draletro.player.network;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.common.timeout.TimeoutCallback;
import com.draletro.core.common.timeout.TimeoutManager;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datareport.appreport.AppReporter;
import com.draletro.core.datareport.appreport.ReportCode;
import com.limelight.lightstream.jni.MoonBridge;
import com.telderex.micro.callback.BridgeCallback;

import java.nio.ByteBuffer;

public class MoonlightControlNetwork implements BridgeCallback {
    /**
     * Set to CONNECTED only when startConnection returns zero, and to DISCONNECTED only after the
     * worker tears the bridge down; a failed connect leaves it unchanged.
     */
    private static ControlNetworkTypes.ConnectionState connectionState = ControlNetworkTypes.ConnectionState.IDLE;
    /**
     * The worker currently draining operations, or null; startOp spawns a new worker only when
     * this is null or no longer alive.
     */
    private static Thread opThread;
    /**
     * A single slot, not a queue: a newer request overwrites an unprocessed older one. Example:
     * CONNECT then DISCONNECT posted while the worker is busy leaves only DISCONNECT to run.
     */
    private static ControlNetworkTypes.Operation pendingOp = ControlNetworkTypes.Operation.NONE;
    private static Object stateLock = new Object();

    /**
     * Setters store and return their argument without locking; callers that need the change to be
     * atomic with pendingOp hold stateLock themselves.
     */
    public static ControlNetworkTypes.ConnectionState setConnectionState(ControlNetworkTypes.ConnectionState state) {
        connectionState = state;
        return state;
    }

    public static Thread setOpThread(Thread thread) {
        opThread = thread;
        return thread;
    }

    public static ControlNetworkTypes.Operation setPendingOp(ControlNetworkTypes.Operation operation) {
        pendingOp = operation;
        return operation;
    }

    public static Object getStateLock() {
        return stateLock;
    }

    public static ControlNetworkTypes.Operation getPendingOp() {
        return pendingOp;
    }

    public static ControlNetworkTypes.ConnectionState getConnectionState() {
        return connectionState;
    }

    @Override
    public void onStreamStopped() {
    }

    @Override
    public void onStatusUpdate(int status) {
    }

    @Override
    public void onVideoSetup(int format, int width, int height, int frameRate) {
    }

    @Override
    public void onConnectionTerminated(long errorCode) {
        VIULogger.water(9, "ScanCodeControlNetwork", "connectionTerminated:");
        // Routes termination through the same worker as a DISCONNECT, which tears the bridge down
        // if state is still CONNECTED.
        requestDisconnect();
    }

    /**
     * If a live worker exists, this only records the operation and returns, because that worker
     * rereads pendingOp after each step; otherwise it starts a worker named with the current time.
     */
    public void startOp(final ControlNetworkTypes.Operation operation) {
        synchronized (stateLock) {
            VIULogger.water(4, "ScanCodeControlNetwork", "startMoonlightOp:" + operation + ",cur state:" + connectionState);
            pendingOp = operation;
            Thread current = opThread;
            if (current != null && current.isAlive()) {
                return ;
            }
            Thread thread = new Thread("moonlight op " + System.currentTimeMillis()) {
                @Override
                public void run() {
                    try {
                        // Process queued operations until none is pending
                        while (true) {
                            ControlNetworkTypes.Operation op;
                            // The take-and-clear and the exit decision share one lock hold, so a
                            // startOp arriving just as the slot empties is either picked up here
                            // or finds opThread null and starts a fresh worker; it is never
                            // dropped in between.
                            synchronized (MoonlightControlNetwork.getStateLock()) {
                                op = MoonlightControlNetwork.getPendingOp();
                                MoonlightControlNetwork.setPendingOp(ControlNetworkTypes.Operation.NONE);
                                if (op == ControlNetworkTypes.Operation.NONE) {
                                    MoonlightControlNetwork.setOpThread(null);
                                    VIULogger.water(5, "ScanCodeControlNetwork", "do connect over, cur state:" + MoonlightControlNetwork.getConnectionState());
                                    return ;
                                }
                            }
                            VIULogger.water(9, "ScanCodeControlNetwork", "start do moonlight op:" + op + ",cur state:" + MoonlightControlNetwork.getConnectionState());
                            // Every operation, CONNECT included, first tears down a live
                            // connection, so a CONNECT while connected acts as a reconnect.
                            if (MoonlightControlNetwork.getConnectionState() == ControlNetworkTypes.ConnectionState.CONNECTED) {
                                VIULogger.water(9, "ScanCodeControlNetwork", "do disconnect");
                                MoonBridge.interruptConnection();
                                MoonBridge.stopConnection();
                                MoonBridge.cleanupBridge();
                                MoonlightControlNetwork.setConnectionState(ControlNetworkTypes.ConnectionState.DISCONNECTED);
                            }
                            if (op == ControlNetworkTypes.Operation.CONNECT) {
                                VIULogger.water(9, "ScanCodeControlNetwork", "do connect");
                                // ByteBuffer writes the key id big-endian into the first four of
                                // these sixteen bytes, and the whole array is passed to
                                // startConnection.
                                ByteBuffer buffer = ByteBuffer.allocate(16);
                                buffer.putInt(DataCenter.getInstance().getStreamConfig().aesKeyId);
                                // The bridge gets this instance as its callback before the
                                // connection starts, so callbacks such as onConnectionStarted and
                                // onConnectionTerminated arrive here.
                                MoonBridge.setupBridge(MoonlightControlNetwork.this);
                                int result = MoonBridge.startConnection(DataCenter.getInstance().getConnectInfo().getHostAddress(), DataCenter.getInstance().getConnectInfo().getAppVersion(), DataCenter.getInstance().getStreamConfig().gfeVersion, DataCenter.getInstance().getStreamConfig().rtspSessionUrl, DataCenter.getInstance().getStreamConfig().width, DataCenter.getInstance().getStreamConfig().height, DataCenter.getInstance().getStreamConfig().fps, DataCenter.getInstance().getStreamConfig().bitrate, 1024, 1, 1, DataCenter.getInstance().getConnectInfo().supportsHevc, false, 75, 1, DataCenter.getInstance().getStreamConfig().aesKey.getEncoded(), buffer.array(), DataCenter.getInstance().getStreamConfig().encryptionFlags, 1, DataCenter.getInstance().getStreamConfig().getVideoCapabilities(), DataCenter.getInstance().getDeviceInfo().refreshRate, DataCenter.getInstance().getConnectInfo().supportsHevc ? 256 : 1, 0, DataCenter.getInstance().getConnectInfo().getColorSpace(), DataCenter.getInstance().getConnectInfo().getColorRange(), DataCenter.getInstance().getConnectInfo().getServerCodecMode(), 0);
                                // Only a zero result counts as success; on failure state keeps its
                                // prior value, DISCONNECTED or IDLE, and no retry is posted here.
                                if (result == 0) {
                                    MoonlightControlNetwork.setConnectionState(ControlNetworkTypes.ConnectionState.CONNECTED);
                                }
                                if (result != 0) {
                                    AppReporter.getInstance().report(ReportCode.CODE_FREE_DISABLE_CONTROL_REMOTE_FAILED);
                                } else {
                                    AppReporter.getInstance().report(ReportCode.CODE_FREE_DISABLE_CONTROL_REMOTE_SUCCESS);
                                }
                            }
                            VIULogger.water(9, "ScanCodeControlNetwork", "end do moonlight op:" + op + ",cur state:" + MoonlightControlNetwork.getConnectionState());
                        }
                    } catch (Exception e)
                    {
                        // The exception ends this worker, so it clears opThread and starts a new
                        // worker if a request is waiting; the monitor is reentrant, so calling
                        // startOp while holding it does not block.
                        VIULogger.water(5, "ScanCodeControlNetwork", "connect thread exception:" + e.toString());
                        synchronized (MoonlightControlNetwork.getStateLock()) {
                            MoonlightControlNetwork.setOpThread(null);
                            if (MoonlightControlNetwork.getPendingOp() != ControlNetworkTypes.Operation.NONE) {
                                MoonlightControlNetwork.this.startOp(MoonlightControlNetwork.getPendingOp());
                            }
                        }
                        return ;
                    }
                }
            };
            setOpThread(thread);
            thread.start();
        }
    }

    @Override
    public void onStageStarting(String stage)
    {
    }

    @Override
    public void onStageFailed(String stage, long errorCode)
    {
    }

    @Override
    public void onRumble(short controller, short lowFreq, short highFreq)
    {
    }

    @Override
    public void onDataReceived(byte[] data, int length)
    {
    }

    @Override
    public void onConnectionStarted()
    {
        // Each started connection arms the ACK timeout, so a reconnect follows unless that timeout
        // is cancelled elsewhere.
        armAckTimeout();
    }

    @Override
    public void onAudioSetup(int config)
    {
    }

    @Override
    public void onStageComplete(String stage)
    {
    }

    @Override
    public void onStreamStarted()
    {
    }

    @Override
    public void onModeChanged(int mode)
    {
    }

    public void requestConnect() {
        startOp(ControlNetworkTypes.Operation.CONNECT);
    }

    public void requestDisconnect() {
        startOp(ControlNetworkTypes.Operation.DISCONNECT);
    }

    /**
     * Starts a 20-second timeout under key ACK; on expiry it posts a CONNECT, which the worker
     * turns into a disconnect followed by a fresh connect.
     */
    public void armAckTimeout() {
        TimeoutManager.getInstance().startTimeout("ACK", 20000L, new TimeoutCallback() {
            @Override
            public void onTimeout(String key, long timeout) {
                VIULogger.water(9, "ScanCodeControlNetwork", "ack timeout");
                requestConnect();
            }
        });
    }
}
