/*
 * Routes log calls from the imported TraceLogger interface into Logger3.log, passing only the tag
 * and text. Each of debug, info and warn forwards only when both tag and message are non-empty, so
 * all three levels end in the same call.
 */
package com.geetest.onelogin;

import android.text.TextUtils;

import cn.com.chinatelecom.account.api.TraceLogger;

/**
 * 电信SDK日志输出类的适配器
 */
public class TraceLoggerAdapter implements TraceLogger {

    @Override
    public void debug(String tag, String s) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70364);
        // TextUtils.isEmpty is true for null as well as empty, so a missing tag or text drops the
        // call silently.
        if (!TextUtils.isEmpty(tag)) {
            if (!TextUtils.isEmpty(s)) {
                Logger3.log(tag, s);
            }
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70364);
    }

    @Override
    public void info(String tag, String s) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70365);
        if (!TextUtils.isEmpty(tag)) {
            if (!TextUtils.isEmpty(s)) {
                Logger3.log(tag, s);
            }
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70365);
    }

    @Override
    public void warn(String tag, String s, Throwable throwable) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70366);
        if (!TextUtils.isEmpty(tag)) {
            if (!TextUtils.isEmpty(s)) {
                // The throwable is not forwarded; only tag and text reach Logger3.
                Logger3.log(tag, s);
            }
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70366);
    }
}
