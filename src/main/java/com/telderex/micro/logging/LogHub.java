package com.telderex.micro.logging;

/**
 * 全局日志系统。
*/
public final class LogHub {

    /**
     * 日志注册表，存储所有日志记录器。
     */
    public static LogRegistry registry = new LogRegistry();
}
