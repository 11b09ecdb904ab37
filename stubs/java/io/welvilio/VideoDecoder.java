package io.welvilio;

/*
 * STAND-IN for a type of the WebRTC core that io.welvilio is built on (a native library with a
 * Java layer), not the real thing: only the members this project calls, doing no media work.
 */

public interface VideoDecoder {
    class Settings {
        public final int width;
        public final int height;

        public Settings(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    class DecodeInfo {
        public final boolean isMissingFrames;

        public DecodeInfo(boolean isMissingFrames) {
            this.isMissingFrames = isMissingFrames;
        }
    }

    interface Callback {
        void onDecodedFrame(VideoFrame frame, Integer decodeTimeMs, Integer qp);
    }

    VideoCodecStatus initDecode(Settings settings, Callback decodeCallback);

    VideoCodecStatus release();

    VideoCodecStatus decode(EncodedImage frame, DecodeInfo info);

    String getImplementationName();

    /** Starts showing decoded frames (this fork renders straight to its surface). */
    default void startRender() {
    }

    default void pause() {
    }

    default long createNativeVideoDecoder() {
        return 0;
    }
}
