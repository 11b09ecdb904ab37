package io.welvilio;

/*
 * STAND-IN for a type of the WebRTC core that io.welvilio is built on (a native library with a
 * Java layer), not the real thing: only the members this project calls, doing no media work.
 */

public class AndroidVideoDecoder {
    /** What a decoded texture frame was decoded from. */
    public static class DecodedTextureMetadata {
        public final long presentationTimestampUs;
        public final Integer decodeTimeMs;

        public DecodedTextureMetadata(long presentationTimestampUs, Integer decodeTimeMs) {
            this.presentationTimestampUs = presentationTimestampUs;
            this.decodeTimeMs = decodeTimeMs;
        }

        public long getPresentationTimestampUs() {
            return presentationTimestampUs;
        }
    }
}
