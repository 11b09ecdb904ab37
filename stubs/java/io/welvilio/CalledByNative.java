package io.welvilio;

/*
 * STAND-IN for a type of the WebRTC core that io.welvilio is built on (a native library with a
 * Java layer), not the real thing: only the members this project calls, doing no media work.
 */

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a member that native code calls. */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface CalledByNative {
    String value() default "";
}
