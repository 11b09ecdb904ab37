/*
 * Holds a file-writing Handler for log output. FileLogHandler takes String messages on its Looper
 * and appends each one to a numbered CSV file under dirPath, moving to a new file once the newest
 * reaches maxFileSize. The HandlerLogSink constructor rejects a null handler. All file work runs
 * on the thread that owns the Looper, which LoggerInitializer supplies as a dedicated
 * HandlerThread.
 */
package com.telderex.micro.logging;

import static com.telderex.micro.logging.Preconditions.requireNonNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * 基于 Handler 的日志处理器。
 */
public class HandlerLogSink implements LogSink {

    /**
     * 构造实例。
     *
     * @param handler 目标 Handler，不能为 null。
     */
    public HandlerLogSink(Handler handler) {
        requireNonNull(handler);
    }

    public static class FileLogHandler extends Handler {

        public final String dirPath;

        /**
         * Measured in bytes and compared with File.length() of the newest log file.
         */
        public final int maxFileSize;

        public FileLogHandler(Looper looper, String path, int size) {
            super(requireNonNull(looper));
            dirPath = requireNonNull(path);
            maxFileSize = size;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a String; any other type throws ClassCastException.
            String message = (String) msg.obj;
            File file = new File(dirPath);
            if (!file.exists()) {
                // A directory that cannot be created surfaces as an IOException when the
                // FileWriter opens, which is handled below.
                file.mkdirs();
            }

            int index = 0;

            // 找到最后一个已存在的日志文件，未达到大小上限时继续追加，否则写入新文件
            File lastFile = null;
            File currentFile = new File(file, String.format("%s_%s.csv", "logs", index));
            // For example, with logs_0.csv and logs_1.csv present, the loop ends with lastFile as
            // logs_1.csv and currentFile as logs_2.csv.
            while (currentFile.exists()) {
                index++;
                lastFile = currentFile;
                currentFile = new File(file, String.format("%s_%s.csv", "logs", index));
            }
            if (lastFile != null) {
                // In that example, logs_1.csv is appended to while it is under maxFileSize;
                // otherwise logs_2.csv is created. With no files at all, logs_0.csv is used.
                if (lastFile.length() < maxFileSize) {
                    currentFile = lastFile;
                }
            }

            Writer writer = null;

            try {
                // The true argument opens the file in append mode, so earlier lines stay.
                writer = new FileWriter(currentFile, true);
                writer.append(requireNonNull(message));
                writer.flush();
                writer.close();
            } catch (IOException e) {
                // On failure the writer is flushed and closed with errors ignored, so the file
                // handle is released; the message itself is dropped.
                if (writer != null) {
                    try {
                        writer.flush();
                    } catch (IOException ignored) {

                    }
                    try {
                        writer.close();
                    } catch (IOException ignored) {

                    }
                }
            }
        }
    }
}
