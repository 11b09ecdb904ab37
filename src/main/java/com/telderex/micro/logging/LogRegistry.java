/*
 * Holds the mutable list of registrations in the public registry field; LoggerInitializer adds its
 * LogRegistration here through LogHub.registry.
 */
package com.telderex.micro.logging;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志注册表，保存已注册的日志记录器。
 */
public class LogRegistry {

    /**
     * 已注册的日志记录器。初始不为 null。
     */
    public final List<Object> registry;

    public LogRegistry() {
        new ThreadLocal<>();
        registry = new ArrayList<>();
    }
}
