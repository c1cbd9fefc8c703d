/*
 * Declares a hook that takes a log tag and log text and returns a string.
 */
package com.dorvinia.cylavik.lzlogan.interfaces;

/**
 * 日志内容拦截器
 */
public interface LogInterceptor {

    String intercept(String tag, String log);

}
