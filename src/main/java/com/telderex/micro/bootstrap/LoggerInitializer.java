/*
 * A static initializer builds one file-backed Logger when the class is first loaded and adds it to
 * the shared LogHub registry. The config gets a millisecond timestamp format, the current date and
 * a HandlerLogSink. That sink's FileLogHandler writes on a dedicated HandlerThread into a logger
 * directory on external storage, rolling to a new file at 500 KB.
 */
package com.telderex.micro.bootstrap;

import android.os.HandlerThread;

import com.telderex.micro.logging.HandlerLogSink;
import com.telderex.micro.logging.LogHub;
import com.telderex.micro.logging.LogRegistration;
import com.telderex.micro.logging.Logger;
import com.telderex.micro.logging.Logger.LoggerConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 在类加载时初始化文件日志记录器，并注册到 {@link LogHub}。
 */
public class LoggerInitializer {
    public static final int DEFAULT_LEVEL;

    static {
        DEFAULT_LEVEL = 0;
        final String lineSeparator = Logger.LINE_SEPARATOR;
        final LoggerConfig config = new LoggerConfig();
        config.dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.getDefault());
        if (config.date == null) {
            config.date = new Date();
        }
        if (config.dateFormat == null) {
            config.dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.UK);
        }
        if (config.writer == null) {
            // The directory path is fixed under /storage/emulated/0 and does not depend on any
            // Context.
            final String dirPath = "/storage/emulated/0" + File.separatorChar + "logger";

            // The thread must be started before getLooper is called, so that the handler gets a
            // live Looper.
            final HandlerThread thread = new HandlerThread("AndroidFileLogger." + dirPath);
            thread.start();
            // 500 * 1024 = 512000 bytes is the limit FileLogHandler checks before appending to the
            // newest file.
            final HandlerLogSink.FileLogHandler handler = new HandlerLogSink.FileLogHandler(thread.getLooper(), dirPath, 500 * 1024);
            config.writer = new HandlerLogSink(handler);
        }

        final Logger target = new Logger(config);
        final LogRegistration registration = new LogRegistration(target);
        LogHub.registry.registry.add(registration);
    }
}
