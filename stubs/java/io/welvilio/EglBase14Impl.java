package io.welvilio;

/*
 * STAND-IN for a type of the WebRTC core that io.welvilio is built on (a native library with a
 * Java layer), not the real thing: only the members this project calls, doing no media work.
 */

public class EglBase14Impl implements EglBase14 {
    public EglBase14Impl(android.opengl.EGLContext sharedContext, int[] configAttributes) {
    }

    /** No EGL here, so the EGL 1.0 path is taken. */
    public static boolean isEGL14Supported() {
        return false;
    }

    @Override
    public void release() {
    }
}
