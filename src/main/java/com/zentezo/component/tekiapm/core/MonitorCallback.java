/*
 * Tracks whether a timed span is in progress: onStart sets active to true and onStop clears it. An
 * override that skips super leaves active unchanged.
 */
package com.zentezo.component.tekiapm.core;

/**
 * 方法调度阶段回调
 */
public abstract class MonitorCallback {

    public boolean active;

    public final boolean isActive() {
        return this.active;
    }

    public void onStart(long beginTime, long beginCpuTime, long token, String message) {
        this.active = true;
    }

    public void onStop(long beginTime, long beginCpuTime, long endTime, long endCpuTime, long token, boolean flag) {
        this.active = false;
    }
}
