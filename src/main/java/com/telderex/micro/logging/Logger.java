/*
 * Logger is built from a LoggerConfig holding a date, a SimpleDateFormat and a LogSink, and
 * rejects a null config through requireNonNull. LINE_SEPARATOR exposes the platform's
 * line.separator property.
 */
package com.telderex.micro.logging;

import static com.telderex.micro.logging.Preconditions.requireNonNull;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志记录器。
 */
public class Logger implements LogTarget {

    /**
     * 行分隔符。
     */
    public final static String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * 构造实例。
     *
     * @param builder 配置对象，不能为 null。
     */
    public Logger(LoggerConfig builder) {
        requireNonNull(builder);
    }

    /**
     * 日志记录器的配置。
     */
    public static final class LoggerConfig {
        /**
         * 日志时间。
         */
        public Date date;

        /**
         * 日期格式。
         */
        public SimpleDateFormat dateFormat;

        /**
         * 日志输出处理器。
         */
        public LogSink writer;
    }
}
