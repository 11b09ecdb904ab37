/*
 * Turns irregular byte callbacks into a speed in bytes per millisecond by summing bytes over
 * windows of at least 200 ms. The speed changes only when a later call closes a window, or when
 * resetIfIdle finds 2 s without bytes.
 */
package com.draletro.lpestimate.network.download;

/**
 * 对时间做分片，每200ms为一个时间片长度，在时间片内累计收到的字节数，时间片结束时据此计算速度。
 * 接收的字节回调，每次到来的字节数量与定时器的频率无规律，所以需要手动收集字节数。
 */
public class SpeedCalculator {

    private long windowStart;
    private int bytesInWindow;
    private int speed;
    private long lastTime;

    public int getSpeed() {
        return speed;
    }

    public void resetIfIdle(long now) {
        if (lastTime > 0 && now - lastTime > 2000) {
            // 2s未收到字节则认为已超时，速度置为0
            speed = 0;
        }
    }

    public void recordBytes(long now, int bytes) {
        if (windowStart == 0) {
            windowStart = now;
        }
        long deltaTime = now - windowStart;
        if (deltaTime >= 200) {
            // For example, 5000 bytes collected over 250 ms give 20; the bytes passed with this
            // call count toward the next window.
            speed = (int) (bytesInWindow / deltaTime);
            windowStart = now;
            bytesInWindow = 0;
        }
        bytesInWindow += bytes; // 收集每个时间片的字节数
        lastTime = now;
    }
}
