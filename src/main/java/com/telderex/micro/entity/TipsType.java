/*
 * Plain mutable holder of three int and three boolean settings. It is read and written only
 * through getters and setters that do no validation, so any value a caller stores comes back
 * unchanged. toString prints all six fields for logging.
 */
package com.telderex.micro.entity;

public class TipsType {

    /**
     * Starts at 1 rather than Java's default 0, so an instance that was never configured reports 1
     * here; playDownloaded below does the same.
     */
    private int install = 1;

    private int playDownloaded = 1;
    /**
     * 加入下载队列提示是否需要
     */
    private boolean joinDownTips;

    /**
     * Unlike install and playDownloaded, this int has no initializer, so it reads 0 until
     * setChangeMin is called.
     */
    private int changeMin;

    /**
     * Both remaining booleans start false until their setters run.
     */
    private boolean autoChange;

    private boolean showQueueDownload;

    public int getChangeMin() {
        return changeMin;
    }

    public int getInstall() {
        return install;
    }

    public int getPlayDownloaded() {
        return playDownloaded;
    }

    public boolean isAutoChange() {
        return autoChange;
    }

    public boolean isJoinDownTips() {
        return joinDownTips;
    }

    public boolean isShowQueueDownload() {
        return showQueueDownload;
    }

    public void setAutoChange(boolean autoChange) {
        this.autoChange = autoChange;
    }

    public void setChangeMin(int changeMin) {
        this.changeMin = changeMin;
    }

    public void setInstall(int install) {
        this.install = install;
    }

    public void setJoinDownTips(boolean joinDownTips) {
        this.joinDownTips = joinDownTips;
    }

    public void setPlayDownloaded(int playDownloaded) {
        this.playDownloaded = playDownloaded;
    }

    public void setShowQueueDownload(boolean showQueueDownload) {
        this.showQueueDownload = showQueueDownload;
    }

    @Override
    public String toString() {
        return "TipsType{" +
                "install=" + install +
                ", playDownloaded=" + playDownloaded +
                ", joinDownTips=" + joinDownTips +
                ", changeMin=" + changeMin +
                ", autoChange=" + autoChange +
                ", showQueueDownload=" + showQueueDownload +
                '}';
    }
}
