/*
 * Wraps one DownloadTask for a YiKeDownloader client. init creates the task in YiKeConfig's
 * download directory, named by the URL's short MD5, and attaches taskListener, which passes start,
 * milestone, pause, failure and success on to the Event. An AtomicBoolean lets init run only once
 * until release. While started, a Handler created in init reports the real speed every second. The
 * other methods use task and progressHandler directly, so init must run first.
 */
package com.telderex.micro.download;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telderex.base.YiKeApp;
import com.telderex.config.YiKeConfig;
import com.telderex.sdk.YiKeDownloader;

import app.util.AppLog;
import app.util.FileUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class YiKeDownloaderImpl implements YiKeDownloader {

	public Context context;
	public String url;
	public YiKeDownloader.Event event;
	public DownloadTask task;
	/**
	 * Cleared by release so that init can run again.
	 */
	public AtomicBoolean initialized = new AtomicBoolean(false);

	public Handler progressHandler;
	public boolean progressPolling = false;

	public DownloadTask.DownloadListener taskListener = new DownloadTask.DownloadListener() {
		@Override
		public void onStart() {
			if (event != null) {
				event.onStart();
			}
		}

		// Byte progress is not forwarded; milestones reach the Event through onProgress instead.
		@Override
		public void onProgress(int downloadedBytes, long totalBytes) {

		}

		@Override
		public void onFailed(int code, String message) {
			if (event != null) {
				event.onFailed(code, message);
			}

			/* stop progress timer */
			stopProgressPolling();
		}

		@Override
		public void onSuccess() {
			if (event != null) {
				// The reported path uses the same directory and name that init passes to
				// createTask.
				event.onSuccess(buildApkPath());
			}

			/* stop progress timer */
			stopProgressPolling();
		}

		@Override
		public void onMilestone(int milestone, long speedKbps) {
			if (event != null) {
				event.onProgress(milestone);
			}
		}

		@Override
		public void onPaused() {
			if (event != null) {
				event.onPaused();
			}
		}
	};

	public final void stopProgressPolling() {
		progressPolling = false;
		// Removing pending messages as well as clearing the flag ends the one-second chain at
		// once.
		progressHandler.removeMessages(1);
	}

	public final String buildApkPath() {
		return YiKeConfig.getDownloadApkDir(context) + "/" + FileUtil.md5ShortOfString(url);
	}

	public YiKeDownloaderImpl() {
	}

	@Override
	public void init(Context context, String url, Event event, Bundle config) {
		/* make sure init method is only called once */
		if (!initialized.compareAndSet(false, true)) {
			AppLog.e("YiKeDownloaderImpl", "init method is called repeat, please release first");
			return;
		}

		YiKeApp.setContext(context);

		this.context = context;
		this.url = url;

		this.event = event;

		DownloadManager manager = DownloadManager.getInstance();
		String savePath = YiKeConfig.getDownloadApkDir(this.context);

		String apkName = FileUtil.md5ShortOfString(this.url);
		Date date = new Date();
		// The tag is "tt" followed by the time in yyyyMMdd_HHmmss form, formatted in the default
		// locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
		String timeStr = "tt" + dateFormat.format(date);

		task = manager.createTask(url, savePath, apkName, timeStr, null);
		task.addListener(taskListener);

		// A Handler built without a Looper binds to the calling thread's Looper, so init must run
		// on a thread that has one; the polls run there.
		progressHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Each message reports the speed and reposts itself after 1000 ms, but only while
				// progressPolling is true.
				if (1 == msg.what && progressPolling) {
					YiKeDownloader.Event currentEvent = YiKeDownloaderImpl.this.event;
					if (currentEvent != null) {
						currentEvent.onRealSpeed(task.getRealSpeedKbps());
					}

					/* force periodic call */
					progressHandler.sendEmptyMessageDelayed(1, 1000);
				}
				return true;
			}
		});
	}

	@Override
	public void start() {
		task.start();

		/* start progress timer */
		progressPolling = true;
		// Removing any pending message first keeps a single polling chain when start is called
		// again.
		progressHandler.removeMessages(1);
		progressHandler.sendEmptyMessageDelayed(1, 1000);
	}

	@Override
	public void pause() {
		task.pause();

		/* stop progress timer */
		stopProgressPolling();
	}

	@Override
	public void release() {
		// release stops polling and detaches the listener but neither pauses nor deletes the task.
		initialized.set(false);
		task.removeListener(taskListener);

		/* stop progress timer */
		stopProgressPolling();
	}

	@Override
	public String getFilePath() {
		return buildApkPath();
	}

	@Override
	public boolean isFinished() {
		return task.isCompleted();
	}

	@Override
	public int getRealSpeedKbps() {
		return task.getRealSpeedKbps();
	}

}
