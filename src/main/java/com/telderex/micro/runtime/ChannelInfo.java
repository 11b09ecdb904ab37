package com.telderex.micro.runtime;

/**
 * Figures of the running session that the exit and tap events report: the stream's bit rate,
 * round trip and loss (status 2587), the download progress, and the launch count and time.
 */
public class ChannelInfo {
    public int kbps;
    public int rtt;
    public int lossRate;
    public int progress;
    /** -1 until the stored count is read in this process. */
    public int launchCount = -1;
    public long firstPlayTime;
}
