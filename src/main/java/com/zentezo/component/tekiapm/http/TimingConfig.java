/*
 * Process-wide timing settings kept in static fields, so every accessor, including those on
 * INSTANCE, shares one set of values. Timing starts disabled.
 */
package com.zentezo.component.tekiapm.http;

public final class TimingConfig {

    public static boolean enabled;

    public static final TimingConfig INSTANCE = new TimingConfig();

    /**
     * Defaults are 500 for timeout, 200 for sample interval and 50 for minimum duration. No setter
     * checks its range, so zero or negative values are stored as given.
     */
    public static long timeoutMs = 500;

    public static long sampleIntervalMs = 200;

    public static long minDurationMs = 50;

    public final long getMinDurationMs() {
        return minDurationMs;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final long getSampleIntervalMs() {
        return sampleIntervalMs;
    }

    public final long getTimeoutMs() {
        return timeoutMs;
    }

    public final void setMinDurationMs(long minDurationMs) {
        TimingConfig.minDurationMs = minDurationMs;
    }

    public final void setEnabled(boolean enabled) {
        TimingConfig.enabled = enabled;
    }

    public final void setSampleIntervalMs(long sampleIntervalMs) {
        TimingConfig.sampleIntervalMs = sampleIntervalMs;
    }

    public final void setTimeoutMs(long timeoutMs) {
        TimingConfig.timeoutMs = timeoutMs;
    }
}
