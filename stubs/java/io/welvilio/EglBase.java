package io.welvilio;

/*
 * STAND-IN for a type of the WebRTC core that io.welvilio is built on (a native library with a
 * Java layer), not the real thing: only the members this project calls, doing no media work.
 */

public interface EglBase {
    /** Held while EGL state is changed. */
    Object lock = new Object();
    int[] CONFIG_PLAIN = {12352, 4, 12344};

    /** A shared EGL context. */
    interface Context {
    }

    class ConfigBuilder {
    }

    void release();
}
