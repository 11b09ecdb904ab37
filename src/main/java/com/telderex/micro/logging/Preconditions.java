package com.telderex.micro.logging;

/**
 * 前提条件检查。
 */
public final class Preconditions {

    /**
     * 确定对象引用 {@code obj} 不是 null（Java 7 开始有同样的方法）。
     *
     * @param obj           要检查的对象引用。
     * @param <T>           对象引用的类型。
     * @return              {@code obj} 本身。
     * @throws NullPointerException If {@code obj == null}.
     */
    public static <T> T requireNonNull(T obj) {
        // getClass() throws NullPointerException for null, with no message.
        obj.getClass();
        return obj;
    }
}
