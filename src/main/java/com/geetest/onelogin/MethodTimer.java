/*
 * Measures wall-clock durations of named sections and logs them as debug output, through one
 * lazily created instance. recordStart stores a start time under a name, and logElapsed, called
 * later with the same name, stamps the end, logs end minus start and drops the entry. Both do
 * nothing until setEnabled(true), since timing is off by default.
 */
package com.geetest.onelogin;

import java.util.HashMap;
import java.util.Map;

/**
 * 用来计算方法的耗时，内部使用
 */
public class MethodTimer {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built object to other
     * threads.
     */
    private volatile static MethodTimer instance;

    private boolean enabled = false;

    /**
     * Raw map from name to TimeSpan; a second recordStart with the same name replaces the earlier
     * start.
     */
    private Map timings = new HashMap();

    private MethodTimer() {
    }

    /**
     * 获取方法计时器实例
     *
     * @return 方法计时器
     */
    public static MethodTimer getInstance() {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70267);
        if (instance == null) {
            synchronized (MethodTimer.class) {
                if (instance == null) {
                    instance = new MethodTimer();
                }
            }
        }
        MethodTimer timer = instance;
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70267);
        return timer;
    }

    /**
     * 增加一个计时项目
     *
     * @param name 计时器上的名字
     */
    public void recordStart(String name) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70268);
        if (enabled) {
            timings.put(name, new TimeSpan(System.currentTimeMillis()));
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70268);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 停止一个计时项目并打印耗时
     *
     * @param key 计时器上的名字
     */
    public void logElapsed(String key) {
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.enter(70269);
        // A name never started, or timing turned off in between, skips logging; an entry left
        // while disabled stays in the map.
        if (enabled && timings.containsKey(key)) {
            TimeSpan timeSpan = (TimeSpan) timings.get(key);
            timeSpan.end = System.currentTimeMillis();
            // Example: start 1000 and end 1250 log 'Method: x timeElapsed=250ms'.
            Logger2.logDebug("Method: " + key + " timeElapsed=" + timeSpan.getElapsed() + "ms");
            // After removal a second logElapsed for the same name does nothing until recordStart
            // runs again.
            timings.remove(key);
        }
        com.zentezo.component.tekiapm.tracer.block.BlockTracer2.exit(70269);
    }

    /**
     * 一个计时项目的起止时间
     */
    public static class TimeSpan {
        long end;
        long start;

        public TimeSpan(long start) {
            this.start = start;
        }

        public long getElapsed() {
            // end stays 0 until logElapsed sets it, so the difference only means a duration after
            // that.
            return end - start;
        }
    }
}
