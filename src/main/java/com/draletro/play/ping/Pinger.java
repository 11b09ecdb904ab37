/*
 * Pings a host on a background thread and reports each reply, plus a final summary, to a listener.
 * forHost sets the host and the setters configure count and TTL. ping then starts a thread that
 * resolves the host and calls PingExecutor repeatedly. It accumulates count, loss, total, min and
 * max, then hands a PingStats to onStats. The volatile stop flag is the state shared with the
 * calling thread.
 */
package com.draletro.play.ping;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Pinger {
    public interface PingListener {
        void onReply(PingReply reply);
        void onStats(PingStats stats);
        void onError(Exception e);
    }

    private InetAddress address;
    private String host = null;
    /**ping 配置*/
    private final PingConfig config = new PingConfig();
    /**ping 延迟*/
    private int interval = 0;
    /**ping次数*/
    private int noPings = 1;
    /**
     * Volatile because the caller writes it and the ping thread reads it after each reply.
     */
    private volatile boolean stopRequested = false;

    private Pinger() {

    }

    public static Pinger forHost(String host) {
        Pinger pinger = new Pinger();
        pinger.setHost(host);
        return pinger;
    }

    /**
     * Zero passes validation; only negative values are rejected before the value goes into the
     * config used for every ping.
     */
    public Pinger setTtl(int duration) {
        if(duration < 0) {
            throw new IllegalArgumentException("Times cannot be less than 0");
        }
        config.setTtl(duration);
        return this;
    }

    public static InetAddress getAddress(Pinger pinger) {
        return pinger.address;
    }
    public static boolean setStopRequested(Pinger pinger, boolean stopRequested) {
        pinger.stopRequested = stopRequested;
        return stopRequested;
    }
    private void setHost(String host) {
        this.host = host;
    }

    public static boolean isStopRequested(Pinger pinger) {
        return pinger.stopRequested;
    }

    public static int getCount(Pinger pinger) {
        return pinger.noPings;
    }

    public static PingConfig getConfig(Pinger pinger) {
        return pinger.config;
    }
    public static int getInterval(Pinger pinger) {
        return pinger.interval;
    }

    /**
     * 开始ping
     */
    public Pinger ping(final PingListener listener) {
        Thread t = new Thread("doPing") {
            @Override
            public void run() {
                try {
                    resolveAddress();
                } catch (UnknownHostException e) {
                    listener.onError(e);
                    return;
                }
                // Reached when host was null, since resolveAddress then leaves address unset
                // without throwing.
                if(Pinger.getAddress(Pinger.this) == null) {
                    listener.onError(new NullPointerException("Address is null"));
                    return;
                }
                // The flag is cleared here, so a stop requested before the worker reaches this
                // point is discarded. Stopping only works once the run is under way.
                setStopRequested(Pinger.this, false);
                int remaining = getCount(Pinger.this);

                long count = 0;
                float total = 0;
                float min = -1;
                float max = -1;
                long lost = 0;
                // A count of zero keeps the loop going until a stop is requested. Otherwise it
                // runs count times; for example, count 3 gives three pings unless stopped earlier.
                while (remaining > 0 || getCount(Pinger.this) == 0) {
                    PingReply pingReply = PingExecutor.executePing(getAddress(Pinger.this), getConfig(Pinger.this));
                    if (listener != null) {
                        listener.onReply(pingReply);
                    }

                    count++;
                    float timeTaken = 0;
                    if(pingReply.isTimedOut()) {
                        lost++;
                    } else {
                        timeTaken = pingReply.getTimeTaken();
                        total += timeTaken;
                        // -1 marks min and max as unset, so the first successful reply fills both.
                        // If every reply times out, both remain -1.
                        if(max == -1 || timeTaken > max) {
                            max = timeTaken;
                        }

                        if(min == -1 || timeTaken < min) {
                            min = timeTaken;
                        }
                    }

                    remaining--;
                    // The stop check comes after the reply is counted, so a stopped run still
                    // includes its last ping in the stats.
                    if (isStopRequested(Pinger.this)) {
                        break;
                    }
                    try {
                        // Sleeps interval milliseconds, 0 by default. An interrupt is printed and
                        // the loop carries on.
                        Thread.sleep(getInterval(Pinger.this));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }


                if (listener != null) {
                    listener.onStats(new PingStats(getAddress(Pinger.this), count, lost, total, min, max));
                }
            }
        };
        t.start();
        return this;
    }

    /**
     * 域名解析成IP
     * @throws UnknownHostException
     */
    public void resolveAddress() throws UnknownHostException {
        // Resolves at most once: a cached address is reused, and a null host leaves address null.
        if (address == null && host != null) {
            address = InetAddress.getByName(host);
        }
    }

    public Pinger setCount(int count) {
        if(count < 0) {
            throw new IllegalArgumentException("Times cannot be less than 0");
        }
        noPings = count;
        return this;
    }

}
