/*
 * Holds one set of remote settings for rds, covering background interval, retention days, cache
 * and cut sizes, upload delay range and circuit-breaker limits. Every field is boxed and starts as
 * null, so an unset value can be told apart from zero. The accessors only read and write fields,
 * with no validation or defaults. The androidx @Keep annotation keeps the class from being removed
 * or renamed by code shrinking.
 */
package com.dorvinia.cylavik.rds.config.remote;

import androidx.annotation.Keep;

@Keep
public final class RdsRemoteConfig {
    /**
     * Boxed fields default to null, and a caller that unboxes an unset getter result gets a
     * NullPointerException.
     */
    private Long backgroundInterval;
    private Integer saveDay;
    private Long maxCacheSize;
    private Long cutSize;
    /**
     * Each Min/Max pair is stored exactly as given; nothing in this class relates the two values.
     */
    private Integer uploadDelayMin;
    private Integer uploadDelayMax;
    private Integer circuitBreakerIntervalMin;
    private Integer circuitBreakerIntervalMax;
    private Integer circuitBreakerMaxFailures;
    private Boolean enableCircuitBreaker;

    public final Long getBackgroundInterval() {
        return backgroundInterval;
    }

    public final void setBackgroundInterval(Long v) {
        backgroundInterval = v;
    }

    public final Integer getSaveDay() {
        return saveDay;
    }

    public final void setSaveDay(Integer v) {
        saveDay = v;
    }

    public final Long getMaxCacheSize() {
        return maxCacheSize;
    }

    public final void setMaxCacheSize(Long v) {
        maxCacheSize = v;
    }

    public final Long getCutSize() {
        return cutSize;
    }

    public final void setCutSize(Long v) {
        cutSize = v;
    }

    public final Integer getUploadDelayMin() {
        return uploadDelayMin;
    }

    public final void setUploadDelayMin(Integer v) {
        uploadDelayMin = v;
    }

    public final Integer getUploadDelayMax() {
        return uploadDelayMax;
    }

    public final void setUploadDelayMax(Integer v) {
        uploadDelayMax = v;
    }

    public final Integer getCircuitBreakerIntervalMin() {
        return circuitBreakerIntervalMin;
    }

    public final void setCircuitBreakerIntervalMin(Integer v) {
        circuitBreakerIntervalMin = v;
    }

    public final Integer getCircuitBreakerIntervalMax() {
        return circuitBreakerIntervalMax;
    }

    public final void setCircuitBreakerIntervalMax(Integer v) {
        circuitBreakerIntervalMax = v;
    }

    public final Integer getCircuitBreakerMaxFailures() {
        return circuitBreakerMaxFailures;
    }

    public final void setCircuitBreakerMaxFailures(Integer v) {
        circuitBreakerMaxFailures = v;
    }

    public final Boolean getEnableCircuitBreaker() {
        return enableCircuitBreaker;
    }

    public final void setEnableCircuitBreaker(Boolean v) {
        enableCircuitBreaker = v;
    }

    /**
     * Lists every field, printing "null" for those never set.
     */
    @Override
    public String toString() {
        return "RdsRemoteConfig(backgroundInterval=" + backgroundInterval + ", saveDay=" + saveDay + ", maxCacheSize=" + maxCacheSize + ", cutSize=" + cutSize + ", uploadDelayMin=" + uploadDelayMin + ", uploadDelayMax=" + uploadDelayMax + ", circuitBreakerIntervalMin=" + circuitBreakerIntervalMin + ", circuitBreakerIntervalMax=" + circuitBreakerIntervalMax + ", circuitBreakerMaxFailures=" + circuitBreakerMaxFailures + ", enableCircuitBreaker=" + enableCircuitBreaker + ")";
    }
}
