/*
 * A TimerTask that on each tick moves to the main executor and reads a statistics map from the
 * presenter's ILightPlay. It sends rtt, loss rate, kbps and fps to the presenter's CallbackHelper
 * and adds the loss rate to the downloader's adjuster. For COMMON_C streams it also adds lsDelay
 * to presenter.state and reports it to the downloader. When presenter.autoStarted is set, it
 * records a latency sample in playRouter. All reads of presenter fields happen on the main
 * executor, not on the timer thread.
 */
package com.telderex.micro.gamestart;

import android.os.Bundle;

import com.draletro.core.api.ILightPlay;
import com.telderex.micro.download.BaseDownloader;
import com.telderex.micro.download.DownloadAdjuster;
import com.telderex.micro.downloadapi.DownloadManager;

import app.util.AppExecutors;
import app.util.AppLog;
import app.util.NumberParser;

import java.util.HashMap;
import java.util.TimerTask;

/**
 * 定时读取实时统计信息，将 {@code rtt}、 {@code lossRate}、 {@code kbps}、 {@code fps} 回调出去，
 * 并把延迟和丢包率交给下载器与上报模块。
 */
public class RealTimeInfoTask extends TimerTask {

    public final GamePresenter presenter;

    public RealTimeInfoTask(GamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        // A lightPlay cleared between the tick and the posted block is caught by the null check
        // below.
        AppExecutors.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ILightPlay lightPlay = presenter.lightPlay;
                if (lightPlay != null) {
                    HashMap<String, String> bizInfo = (HashMap<String, String>) lightPlay.debug_get("8DF20A61-298E-4696-A1ED-22C51E47CDCF1025");
                    AppLog.d("YiKeMVP_Presenter", "updateRealTimeInfo: " + bizInfo.toString());
                    // RtParams.parse turns the raw string map into the numeric lossRate, kbps, fps
                    // and rtt fields used below.
                    RtParams rt = RtParams.parse(bizInfo);

                    CallbackHelper callbackHelper = presenter.callbackHelper;
                    if (callbackHelper != null) {
                        int rtt = presenter.rttNow; // 优先使用已记录的 rtt
                        Bundle extra = new Bundle();
                        // For example, rttNow 45 puts rtt=45. With rttNow 0 or below this is
                        // skipped and rt.rtt is put after fps instead, so the bundle carries
                        // exactly one rtt key.
                        if (rtt > 0) {
                            extra.putInt("rtt", rtt);
                        }
                        extra.putInt("lossRate", rt.lossRate);
                        extra.putInt("kbps", rt.kbps);
                        extra.putInt("fps", rt.fps);
                        if (rtt <= 0) { // 没有已记录的 rtt 时使用统计数据中的值
                            extra.putInt("rtt", rt.rtt);
                        }
                        callbackHelper.onStatus(2587, 0, false, extra);
                    }

                    // A missing or unparsable value falls back to 0 through NumberParser.
                    final int lsDelay = NumberParser.parseIntOrDefault(bizInfo.get("lsDelay"), 0);

                    final int fps = NumberParser.parseIntOrDefault(bizInfo.get("FPS"), 0);

                    // 把丢包率记录到下载器的调节器中
                    DownloadManager downloader = presenter.downloader;
                    if (downloader != null) {
                        int lossRate = rt.lossRate;
                        // A DownloadManager that is not a BaseDownloader throws ClassCastException
                        // here; the adjuster keeps the loss-rate history.
                        DownloadAdjuster adjuster = ((BaseDownloader) downloader).adjuster;
                        if (adjuster != null) {
                            adjuster.lossRates.add(lossRate);
                        }
                    }

                    if ("COMMON_C".equals(bizInfo.get("steam_type"))) {
                        // presenter.state is a running sum. With state 100 and lsDelay 30 it
                        // becomes 130, and both 30 and 130 go to reportRtt.
                        int totalDelay = presenter.state += lsDelay;
                        DownloadManager currentDownloader = presenter.downloader;
                        if (currentDownloader != null) {
                            ((BaseDownloader) currentDownloader).reportRtt(lsDelay, totalDelay);
                        }
                        if (presenter.autoStarted) { // 只在 autoStarted 时上报
                            // The sample uses the updated running total in presenter.state, not
                            // the single lsDelay.
                            presenter.playRouter.recordSample(lsDelay, presenter.state, fps);
                        }
                    } else if (presenter.autoStarted) {
                        // Other stream types report the presenter's stored rttNow and rttTotal
                        // instead of values from this tick's map.
                        presenter.playRouter.recordSample(presenter.rttNow, presenter.rttTotal, fps);
                    }
                }
            }
        });
    }
}
