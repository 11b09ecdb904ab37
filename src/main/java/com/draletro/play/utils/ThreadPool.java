package com.draletro.play.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shared worker threads of the core for short blocking jobs such as opening a socket. */
public class ThreadPool {
    private static final ThreadPool instance = new ThreadPool();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "lp-pool");
        t.setDaemon(true);
        return t;
    });

    public static ThreadPool getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
