/*
 * Runs PreloadTask.preload on a separate thread named micro_preload.
 */
package com.telderex.micro.launch;

/**
 * Runs a PreloadTask on its own thread.
 */
public class PreloadThread extends Thread {

    public final PreloadTask task;
    public final PreloadTask.Callback callback;

    public PreloadThread(PreloadTask task, PreloadTask.Callback callback) {
        super("micro_preload");
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void run() {
        // preload is synchronized in the task, so concurrent threads still create the engine only
        // once.
        task.preload();
    }
}
