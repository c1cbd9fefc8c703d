/*
 * Takes failed responses and breaker settings (failure limit, check-interval range, enable flag),
 * and reports whether the breaker has tripped.
 */
package com.dorvinia.cylavik.rds.upload.circuitbreaker;

import kotlin.ranges.IntRange;

import okhttp3.Response;

/**
 * 用于在评估服务健康时使用
 */
public interface CircuitBreakerListener {

    void onFailure(Response response, Throwable exception);

    void onResult(int maxFailures, IntRange healthCheckInterval, boolean enable);

    boolean isTripped();

}
