package com.telderex.micro.logging;

import static com.telderex.micro.logging.Preconditions.requireNonNull;

/**
 * 日志记录器注册器。
*/
public class LogRegistration {

    /**
     * 日志记录器。
     */
    public final LogTarget target;

    /**
     * 构造实例。
     *
     * @param target 日志记录器，不能为 null。
     * @throws NullPointerException If {@code target == null}.
     */
    public LogRegistration(LogTarget target) {
        // Fails fast, so a registration never holds a null target.
        this.target = requireNonNull(target);
    }
}
