/*
 * Integer constants for echo-cancellation modes: automatic, forced on and forced off (0, 1, 2).
 */
package com.gartanix.media.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With SOURCE retention the annotation is dropped at compile time, so it exists only for
 * source-level checks.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface EchoCanceler {
    /**
     * 自动监听
     */
    int AUTO_ETECTION = 0;
    /***
     * 手动开启回音消除
     */
    int START_ECHO_CANCELER = 1;
    /**
     * 手动关闭回音消除
     */
    int CLOSE_ECHO_CANCELER = 2;
}
