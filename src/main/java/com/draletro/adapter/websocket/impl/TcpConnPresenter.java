/*
 * Connects a TCP stream to local audio and video renderers and to the control streamer. start()
 * sets up a decode thread, the native audio decoder and the stats monitor, and startConnection()
 * then opens an AvcConnection whose listener routes the incoming data. Control packets go to the
 * control streamer. Audio packets are queued as messages to the decode thread, and decoded frames
 * that reach audioOwnerListener go to audioRender. Video packets are split into parameter sets and
 * frame data for videoRender, and a failed submit asks the server for a new IDR frame at most once
 * every two seconds.
 */
package com.draletro.adapter.websocket.impl;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.controlstreamer.ControlPacket;
import com.draletro.core.controlstreamer.ControlStreamer;
import com.draletro.core.controlstreamer.ControlStreamerProvider;
import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.GeneralData;
import com.draletro.play.binding.video.VideoFrameSplitter;
import com.limelight.lightstream.jni.ViuAudioDecoderJNI;
import com.telderex.micro.audio.AudioDecodeHandler;
import com.telderex.micro.audio.AudioDecoder;
import com.telderex.micro.audio.AudioOwner;
import com.telderex.micro.callback.BridgeCallback;
import com.telderex.micro.video.VideoRenderer;

public class TcpConnPresenter {

    private BridgeCallback eventListener;
    /**
     * Created anew on every startConnection; while it is null, sendData, stopConnection and
     * release skip it.
     */
    private AvcConnection tcpConnection;
    private VideoRenderer videoRender;
    private AudioDecoder audioRender;
    /**
     * Running decode-unit number; incremented once per packet, so the parameter sets and frame
     * data from one packet share the same value.
     */
    private int decodeCount;
    /**
     * Owns the decode thread's Handler; audio packets are posted to it as messages with what = 1,
     * the same code release() removes.
     */
    private AudioDecodeHandler audioDecoder;

    // Packets made of exactly these four zero bytes are not passed to the control streamer
    private static final byte[] EMPTY_PACKET = new byte[4];
    /**
     * Created in start(); the audio and video callbacks use it without a null check, so start()
     * has to run before connection data arrives.
     */
    private StatsMonitor frameStats;
    private ControlStreamer controlStreamer;
    /**
     * Time in milliseconds of the last IDR request; it starts at 0, so the first failed submit
     * always sends a request.
     */
    private long lastIdrRequestTime;
    /**
     * True from a successful connect until a packet with parameter sets arrives; while true, plain
     * frames are not submitted.
     */
    private boolean idrRequested;

    public void release() {
        // The connection is released first so no further callbacks feed the audio path while it is
        // being torn down.
        if (tcpConnection != null) {
            tcpConnection.release();
        }
        if (audioRender != null) {
            audioRender.flush();
        }
        // The native event callback is cleared before the decoder is destroyed, and pending decode
        // messages are removed before the decode thread's looper quits.
        if (null != audioDecoder) {
            ViuAudioDecoderJNI.setAudioDecoderEvent(null);
            ViuAudioDecoderJNI.destroy();
            Handler handler = audioDecoder.handler;
            if (handler != null) {
                handler.removeMessages(1);
                audioDecoder.handler.getLooper().quit();
                audioDecoder.handler = null;
            }
        }
        if (frameStats != null) {
            frameStats.stop();
        }
    }

    public void start(Context context) {

        audioDecoder = new AudioDecodeHandler(audioOwnerListener);
        // A dedicated HandlerThread is created only when AudioDecodeHandler did not already supply
        // a handler.
        if (audioDecoder.handler == null) {
            HandlerThread thread = new HandlerThread("decode-thread");
            thread.start();
            audioDecoder.handler = new Handler(thread.getLooper(), audioDecoder);
        }
        // The native decoder is initialised before its event owner is registered.
        ViuAudioDecoderJNI.init();
        ViuAudioDecoderJNI.setAudioDecoderEvent(audioDecoder.owner);
        frameStats = new StatsMonitor();
        frameStats.start(statsListener);

        // Needed before any control data arrives; if it is still null, onControlData's catch
        // prints the resulting exception.
        controlStreamer = ControlStreamerProvider.getInstance().getControlStreamer();

    }

    /**
     * Receives decoded audio frames; they are dropped when no audioRender has been set.
     */
    private AudioOwner audioOwnerListener = new AudioOwner() {
        @Override
        public void onAudioFrame(byte[] frameData) {
            if (null != audioRender) {
                audioRender.decodeFrame(frameData);
            }
        }
    };


    public void setEventListener(BridgeCallback listener) {
        this.eventListener = listener;
    }

    /**
     * Call this before startConnection, because that method configures audioRender's frame size
     * and onConnected starts it; video packets are ignored while videoRender is null.
     */
    public void setRenders(VideoRenderer videoRenderer, AudioDecoder audioRender) {
        VIULogger.water(Log.DEBUG, "TCPConnPresenter", "setRenders videoRender = " + videoRenderer);
        this.videoRender = videoRenderer;
        this.audioRender = audioRender;
    }

    public void sendData(byte[] data) {
        if (tcpConnection != null) {
            tcpConnection.send(data);
        }
    }

    public void startConnection() {
        VIULogger.water(Log.DEBUG, "TCPConnPresenter", "startConnection");
        GeneralData generalData = DataCenter.getInstance().getGeneralData();
        // Host and port are read from DataCenter on every call, so a changed configuration takes
        // effect on the next connection.
        tcpConnection = new AvcConnection(generalData.getHost(), generalData.getPort(), connectionListener);
        tcpConnection.connect();
        /** 初始化PCM */
        if (null != audioRender) {
            // Hands the configured audio frame size to the renderer before any audio arrives.
            audioRender.getFrameSize(DataCenter.getInstance().getPlayConfig().audioConfig.getFrameSize());
        }
    }

    public void stopConnection() {
        if (tcpConnection != null) {
            tcpConnection.disconnect();
        }
    }

    private ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void onConnecting() {
            VIULogger.water(Log.DEBUG, "TCPConnPresenter", "onConnectedStart");
            if (eventListener != null) {
                eventListener.onConnectStart();
            }
        }

        @Override
        public void onConnected(int retCode) {
            VIULogger.water(Log.DEBUG, "TCPConnPresenter", "onConnectedComplete retCode=" + retCode);
            if (eventListener != null) {
                eventListener.onConnectComplete(retCode);
            }

            if (audioRender != null) {
                audioRender.start();
            }
            // Only a return code of 0 sets the IDR flag; from then on, plain frames fall through
            // with ret = -1, which triggers an IDR request.
            if (retCode == 0) {
                markIdrRequest(true);
            }
        }

        // Any exception from the control streamer is printed and swallowed, so one bad packet does
        // not leave the listener.
        @Override
        public void onControlData(byte[] bytes) {
            try {
                if (!arraysEqual(bytes, EMPTY_PACKET)) {
                    controlStreamer.handleData(bytes, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDisconnected(int ret) {

            if (eventListener != null) {
                eventListener.onDisconnect(ret);
            }
            if (audioRender != null) {
                audioRender.stop();
            }

        }

        @Override
        public void onAudioData(byte[] packet) {
            frameStats.recordAudioPacket(packet.length);
            if (audioDecoder != null) {
                // Message.obtain reuses a pooled message; obj carries the raw packet to the decode
                // thread.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = packet;
                audioDecoder.handler.sendMessage(message);
            }
        }

        // Submits video to videoRender, choosing among three ways to split each packet, and asks
        // for a new IDR frame when decoding cannot proceed.
        @Override
        public void onVideoData(byte[] videoData) {
            frameStats.recordVideoBytes(videoData.length);
            if (videoRender == null) {
                return;
            }
            // Computed once and passed to both splitter calls so they agree on the packet layout.
            boolean containsPps = VideoFrameSplitter.containsPps(videoData);
            // -1 means the decoder needs a new IDR frame
            int ret = -1;
            // A packet with parameter sets clears the pending-IDR flag. split returns four
            // buffers: VPS, SPS, PPS and the remaining frame data.
            if (VideoFrameSplitter.hasParameterSets(videoData, containsPps)) {
                markIdrRequest(false);
                byte[][] frameList = VideoFrameSplitter.split(videoData, containsPps);
                byte[] vpsBuffer = frameList[0];
                byte[] spsBuffer = frameList[1];
                byte[] ppsBuffer = frameList[2];
                byte[] push = frameList[3];
                // Submits four units as types 3, 1, 2 and 0. ret is the sum of their results, so
                // the IDR check below fires only when the sum is exactly -1, for example 0 + 0 + 0
                // + (-1).
                if (containsPps && vpsBuffer != null) {
                    ret = videoRender.submitDecodeUnit(vpsBuffer, vpsBuffer.length, 3, ++decodeCount, 0 ,0, 0, 0)
                            + videoRender.submitDecodeUnit(spsBuffer,spsBuffer.length, 1, decodeCount, 0, 0, 0, 0)
                            + videoRender.submitDecodeUnit(ppsBuffer, ppsBuffer.length, 2, decodeCount, 0, 0, 0, 0)
                            + videoRender.submitDecodeUnit(push, push.length, 0, decodeCount, 0, 0, 0, 0);
                } else if (containsPps || spsBuffer == null) {
                    // Reached when the packet has PPS but no VPS, or has no SPS; the whole packet
                    // is submitted as a single type-0 unit.
                    ret = videoRender.submitDecodeUnit(videoData, videoData.length, 0, ++decodeCount, 0, 0, 0, 0);
                } else {
                    // SPS, PPS and frame data are submitted as types 1, 2 and 0, and their results
                    // are summed as above.
                    ret = videoRender.submitDecodeUnit(spsBuffer, spsBuffer.length, 1, ++decodeCount, 0, 0, 0, 0)
                            + videoRender.submitDecodeUnit(ppsBuffer, ppsBuffer.length, 2, decodeCount, 0, 0, 0, 0)
                            + videoRender.submitDecodeUnit(push, push.length, 0, decodeCount, 0, 0, 0, 0);
                }
            } else if (!idrRequested) {
                // A packet without parameter sets is submitted only when no IDR is pending;
                // otherwise ret stays -1.
                ret = videoRender.submitDecodeUnit(videoData, videoData.length, 0, ++decodeCount, 0, 0, 0, 0);
            }
            if (ret == -1) {
                long now = System.currentTimeMillis();
                // Throttles requests to one per 2000 ms. With failures at 10000 and 11500 ms, only
                // the first sends a request, and the next can go out after 12000 ms.
                if (now - lastIdrRequestTime > 2000) {
                    VIULogger.water(Log.DEBUG, "TCPConnPresenter", "requestIDR..");
                    sendData(ControlPacket.buildIdrRequest());
                    lastIdrRequestTime = now;
                }
            }

        }
    };

    /**
     * Forwards video bits, fps and audio bits under stat ids 2, 4 and 5, each with 0 as the second
     * argument and the value repeated in the last two.
     */
    private StatsMonitor.StatsListener statsListener = new StatsMonitor.StatsListener() {
        @Override
        public void onStats(int fps, int audioBitInfo, int videoBitInfo) {
            if (eventListener != null) {
                eventListener.onStatsUpdate(2, 0, videoBitInfo, videoBitInfo);
                eventListener.onStatsUpdate(4, 0, fps, fps);
                eventListener.onStatsUpdate(5, 0, audioBitInfo, audioBitInfo);
            }
        }
    };

    /**
     * Logs and writes the flag only when the value actually changes.
     */
    private void markIdrRequest(boolean isRequest) {
        if (idrRequested != isRequest) {
            VIULogger.water(Log.DEBUG, "TCPConnPresenter", "markIdrRequest: mark=" + isRequest);
            idrRequested = isRequest;
        }
    }

    /**
     * Returns false as soon as the lengths differ; otherwise it scans every byte with no early
     * exit. A null argument throws.
     */
    private static boolean arraysEqual(byte[] a1, byte[] a2) {
        if (a1.length != a2.length)
            return false;
        boolean isEqual = true;
        for (int i = 0; i < a2.length; i++)
            if (a1[i] != a2[i])
                isEqual = false;
        return isEqual;
    }
}
