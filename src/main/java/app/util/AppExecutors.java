/*
 * Lazily builds process-wide executors: a bounded pool for disk work, an unbounded pool for
 * network work, and a main-thread executor built on an Android Handler. Each getter is
 * synchronized, creates its executor on the first call and returns that same instance afterwards.
 * Pool sizes come from the CPU count and are fixed once when the class initializes.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AppExecutors
{
    private static Executor diskIoExecutor = null;

    private static AtomicBoolean diskIoStarted = new AtomicBoolean(false);
    private static MainThreadExecutor mainExecutor = null;
    private static Executor networkIoExecutor = null;
    private static AtomicBoolean networkIoStarted = new AtomicBoolean(false);
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Set in the static block, which runs after cpuCount because static initializers run in
     * textual order; with 8 CPUs this is 17.
     */
    private static final int maxPoolSize;
    /**
     * Clamped to 2..4: 8 CPUs give min(7,4)=4, while a single CPU gives min(0,4)=0, which max
     * raises to 2.
     */
    private static final int corePoolSize;
    private static Executor fallbackExecutor = null;
    private static AtomicBoolean fallbackStarted = new AtomicBoolean(false);

    public static synchronized Executor getDiskIoExecutor()
    {
        if (diskIoStarted.compareAndSet(false, true)) {
            // Tasks beyond the core threads wait in a queue of 64. Only when that queue is full do
            // extra threads start, up to maxPoolSize, and a task arriving after that is rejected
            // by the default policy.
            diskIoExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue(64), new ThreadFactory() {
                private final AtomicInteger threadNumber = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "Disk IO #" + this.threadNumber.getAndIncrement());
                }
            });
            ((ThreadPoolExecutor)diskIoExecutor).allowCoreThreadTimeOut(true);
        }
        if (diskIoExecutor != null) AppLog.d("AppExecutors", diskIoExecutor.toString());
        return diskIoExecutor;
    }

    public static synchronized MainThreadExecutor getMainExecutor() {
        if (mainExecutor == null)
            mainExecutor = new MainThreadExecutor();
        return mainExecutor;
    }

    public static synchronized Executor getNetworkIoExecutor() {
        if (networkIoStarted.compareAndSet(false, true)) {
            // A SynchronousQueue holds nothing, so each task goes to an idle thread or starts a
            // new one with no upper bound; idle threads, core ones included, end after 15 seconds.
            networkIoExecutor = new ThreadPoolExecutor(corePoolSize, Integer.MAX_VALUE, 15L, TimeUnit.SECONDS, new SynchronousQueue(), new ThreadFactory() {
                private final AtomicInteger threadNumber = new AtomicInteger(1);

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "NetWork IO #" + this.threadNumber.getAndIncrement());
                }
            });
            ((ThreadPoolExecutor)networkIoExecutor).allowCoreThreadTimeOut(true);
        }
        if (networkIoExecutor != null) AppLog.d("AppExecutors", networkIoExecutor.toString());
        return networkIoExecutor;
    }

    static
    {
        maxPoolSize = cpuCount * 2 + 1;
        corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    }

    public static class MainThreadExecutor
            implements Executor {
        private Handler handler = new Handler(Looper.getMainLooper());

        public void cancel(Runnable r) {
            this.handler.removeCallbacks(r);
        }

        /**
         * A zero delay goes through execute, so on the main thread the runnable runs inline at
         * once instead of being posted.
         */
        public void executeDelayed(Runnable r, int delay) {
            if (delay == 0) {
                this.execute(r);
            } else {
                this.handler.postDelayed(r, (long)delay);
            }
        }

        @Override
        public void execute(Runnable command) {
            // On the main thread the command runs synchronously before execute returns; from any
            // other thread it is queued and runs later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                this.handler.post(command);
            }
        }
    }

}
