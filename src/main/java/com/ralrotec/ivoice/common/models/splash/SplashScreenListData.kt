/*
 * Holds the splash list result as Serializable data: two optional pools, the per-device daily
 * limit and the display duration in seconds, all built from the response by fromResponse.
 */
package com.ralrotec.ivoice.common.models.splash

import fm.lizhi.ralrotec.platform.idl.splash.response.GetSplashScreenListResponse
import java.io.Serializable

/**
 * Splash list data mapped from [GetSplashScreenListResponse].
 */
data class SplashScreenListData(
    val effectivePool: SplashScreenPool?,
    val deviceDailyLimit: Int,
    val durationSeconds: Int,
    val scheduledPool: SplashScreenPool?,
) : Serializable {
    companion object {
        fun fromResponse(data: GetSplashScreenListResponse): SplashScreenListData {
            return SplashScreenListData(
                effectivePool = SplashScreenPool.from(data.effectivePool),
                deviceDailyLimit = data.deviceDailyLimit,
                durationSeconds = data.durationSeconds,
                scheduledPool = SplashScreenPool.from(data.scheduledPool),
            )
        }
    }
}
