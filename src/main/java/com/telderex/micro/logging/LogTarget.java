package com.telderex.micro.logging;

/**
 * 日志记录器接口。
 */
public interface LogTarget {

}
