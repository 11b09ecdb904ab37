package com.telderex.micro.logging;

/**
 * 日志处理器接口。
 */
public interface LogSink {

}
