/*
 * Holds the getSplashScreenList result: two nullable pools, effectivePool and scheduledPool, plus
 * two integer settings, deviceDailyLimit and durationSeconds.
 */
package fm.lizhi.ralrotec.platform.idl.splash.response

import com.zentezo.quasafen.lthrift.Struct

import fm.lizhi.ralrotec.platform.idl.splash.bean.SplashScreenBeanPool

data class GetSplashScreenListResponse(
    @JvmField var effectivePool: SplashScreenBeanPool?,
    @JvmField var deviceDailyLimit: Int,
    @JvmField var durationSeconds: Int,
    @JvmField var scheduledPool: SplashScreenBeanPool?
): Struct
