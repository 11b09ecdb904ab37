/*
 * Saves raw encoded video frames to a file in the app's external cache directory, on a worker
 * thread. start creates the thread and queues the file opening; each write queues one frame. The
 * worker writes each frame followed by a 14-byte trailer holding a start code, a codec-specific
 * header and the milliseconds since start. close stops the worker and closes the file, and holds
 * the same lock as the worker so that a frame being written finishes first.
 */
package io.welvilio.vr;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import io.welvilio.VRtcContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoDump implements Handler.Callback{

    private static final String TAG = "VideoDump";

    private static final int MSG_INIT = 1;
    private static final int MSG_WRITE = 2;

    /**
     * Null until MSG_INIT opens the file, and null again when opening fails, in which case every
     * frame is skipped.
     */
    private FileOutputStream mDebugDumpFile = null;

    /**
     * Time zero for the per-frame timestamps; each start resets it.
     */
    private long mStartMs;

    private Handler mWorkHandler;

    private Context mAppContext;

    /** Annex B start code. */
    private static final byte[] SEI_HEADER = new byte[]{0x00, 0x00, 0x00, 0x01};

    /** Bytes written after the start code for H.264. */
    private static final byte[] SEI_TYPE_TL = new byte[]{6, 5};

    /**
     * Writes the low 16 bits as two bytes, low byte first: 0x1234 gives {0x34, 0x12}; higher bits
     * are dropped.
     */
    public static byte[] toHH(int value) {
        byte[] result = new byte[2];

        result[0] = (byte) ((value) & 0xFF);
        result[1] = (byte) ((value >> 8) & 0xFF);
        return result;
    }

    private String mCodecType;

    /**
     * The type string is both the file extension and the choice of trailer header, matched
     * ignoring case.
     */
    public VideoDump(Context appContext, String type) {
        mAppContext = appContext;
        mCodecType = type;
    }

    /**
     * The stream reference is cleared only when closing succeeds. Closing waits for a frame being
     * written on the worker thread, and frames still queued are skipped.
     */
    public synchronized void close() {
        if (mWorkHandler != null) {
            mWorkHandler.getLooper().quitSafely();
            mWorkHandler = null;
        }

        if (mDebugDumpFile != null) {
            try {
                mDebugDumpFile.close();
                mDebugDumpFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始 dump
     */
    public void start() {
        mStartMs = SystemClock.elapsedRealtime();
        VRtcContext.logWrite(TAG, Log.DEBUG, "START..");

        // The worker thread is created once and reused by later starts until close.
        if (mWorkHandler == null) {
            HandlerThread thread = new HandlerThread("rtc-video-dump");
            thread.start();

            mWorkHandler = new Handler(thread.getLooper(), this);
        }

        // The file is opened on the worker, so writes queued before it are handled after the file
        // exists.
        mWorkHandler.sendEmptyMessage(MSG_INIT);
    }

    @Override
    public synchronized boolean handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case MSG_INIT: {
                Date date = new Date();
                String format = "MMdd_HHmmss";
                // The name holds month, day, hour, minute and second, so two starts in the same
                // second get the same path and the second start truncates the first file.
                DateFormat fmt = new SimpleDateFormat(format, Locale.getDefault());
                String dateStr = fmt.format(date);

                String path = mAppContext.getExternalCacheDir().getAbsolutePath()
                        + File.separator + "videodump_" + dateStr + "." + mCodecType;

                VRtcContext.logWrite(TAG, Log.DEBUG,"dump video create file: " + path);

                try {
                    // Opening an existing path truncates it, so each start begins an empty file.
                    mDebugDumpFile = new FileOutputStream(path);
                }
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                    mDebugDumpFile = null;
                }

            }
                break;
            case MSG_WRITE:
                // Writes the frame, then a start code, a codec-specific header and the elapsed time.
                if (mDebugDumpFile == null) {
                    break;
                }
                try {
                    // Writes the frame bytes exactly as the caller passed them, before the
                    // trailer.
                    mDebugDumpFile.write((byte[]) msg.obj);
                    // 14 bytes are exactly the 4-byte start code plus the 2-byte header plus the
                    // 8-byte timestamp.
                    ByteBuffer buffer = ByteBuffer.allocate(14);


                    // For any other codec type only the timestamp goes in, at offset 0, and the
                    // last 6 bytes stay zero; the full 14 bytes are still written.
                    if (mCodecType.equalsIgnoreCase("H264")) {
                        buffer.put(SEI_HEADER);
                        buffer.put(SEI_TYPE_TL);
                    }
                    else if (mCodecType.equalsIgnoreCase("H265")) {
                        buffer.put(SEI_HEADER);
                        buffer.put(toHH(19969));
                    }
                    
                    // The int millisecond count is widened to a long and written big-endian, the
                    // ByteBuffer default.
                    buffer.putLong(msg.arg1);

                    mDebugDumpFile.write(buffer.array());
                    // Flushes after each frame so the file holds every frame written so far.
                    mDebugDumpFile.flush();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }

        return true;
    }

    /**
     * Needs start to have run and close not yet, since it calls the handler directly. The array
     * itself is queued, so the caller must not change it until the worker has written it.
     */
    public void write(byte[] data) {
        Message msg = Message.obtain();
        msg.what = MSG_WRITE;
        msg.obj = data;
        // The timestamp is taken when the frame is queued, not when it is written, so a slow disk
        // does not shift it.
        msg.arg1 = (int) (SystemClock.elapsedRealtime() - mStartMs);

        mWorkHandler.sendMessage(msg);


    }

}
