/*
 * Keeps the result of the last NTP sync and extrapolates the current NTP time from it using
 * SystemClock.elapsedRealtime. updateCache writes the NTP time, its paired elapsed-realtime
 * reading, root delay and root dispersion together under one lock. Every getter reads under that
 * same lock, so no reader sees a half-written update. A value of -1 in the fields means nothing is
 * stored yet.
 */
package com.zentezo.component.basetool.ntp;

import android.os.SystemClock;

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2;

import kotlin.Unit;

public final class NtpTimeCache {
    public Object lock = new Object();
    public long cachedNtpTime = -1;
    public long cachedElapsedTime = -1;
    public long cachedRootDelay = -1;
    public long cachedRootDispersion = -1;

    public final long getCachedRootDelay() {
        long rootDelay;
        synchronized (this.lock) {
            rootDelay = this.cachedRootDelay;
        }
        return rootDelay;
    }

    public final long getCachedNtpTime() {
        long ntpTime;
        synchronized (this.lock) {
            ntpTime = this.cachedNtpTime;
        }
        return ntpTime;
    }

    public final long getCachedRootDispersion() {
        long rootDispersion;
        synchronized (this.lock) {
            rootDispersion = this.cachedRootDispersion;
        }
        return rootDispersion;
    }

    public final boolean hasCache() {
        synchronized (this.lock) {
            // Only cachedNtpTime is tested, so a stored NTP time of -1 reads as no cache.
            return this.cachedNtpTime != -1;
        }
    }

    /**
     * Adds the time elapsed since the sync to the cached NTP time. For example, cached 1,000,000
     * at elapsed 5,000, read at elapsed 7,500, gives 1,002,500; updateCache's elapsedTime must
     * therefore come from elapsedRealtime.
     */
    public final long getCurrentNtpTime() {
        BlockTracer2.enter(22106);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long currentTime;
        synchronized (this.lock) {
            currentTime = this.cachedNtpTime + (elapsedRealtime - this.cachedElapsedTime);
        }
        BlockTracer2.exit(22106);
        return currentTime;
    }

    public final void updateCache(long ntpTime, long elapsedTime, long rootDelay, long rootDispersion) {
        synchronized (this.lock) {
            this.cachedNtpTime = ntpTime;
            this.cachedElapsedTime = elapsedTime;
            this.cachedRootDelay = rootDelay;
            this.cachedRootDispersion = rootDispersion;
            Unit unit = Unit.INSTANCE;
        }
    }
}
