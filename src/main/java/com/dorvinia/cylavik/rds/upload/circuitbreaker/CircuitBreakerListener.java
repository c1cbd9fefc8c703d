package com.dorvinia.cylavik.rds.upload.circuitbreaker;

import network.RequestRecord;

import okhttp3.z_2;

/**
 * 用于在评估服务健康时使用
 */
public interface CircuitBreakerListener {

    /**
     * Transport failures and per-request outcomes both arrive here to feed the health assessment.
     */
    void onFailure(z_2 call, Throwable exception);

    void onResult(int errorType, RequestRecord requestRecord, boolean isError);

    boolean isTripped();

}
