/*
 * Initialises the ad SDK on the main dispatcher. It builds a config with debug mode taken from the
 * environment and an id provider, then uses the activity-based init when an activity is on top and
 * the application-only init otherwise. Any throwable is caught and logged, so a failure never
 * leaves the boot task.
 */
package com.ralrotec.ivoice.boot.task

import android.app.Activity
import app.common.AppContextHolder
import com.zentezo.component.basetool.env.Environments
import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.tracker.TrackerUtils
import com.dorvinia.cylavik.lzlogan.Logz
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import adsinit.AdsInitializer
import adsconfig.BytedanceAdsConfig
import com.ralrotec.ivoice.boot.task.StringValueProvider

/**
 * 字节系广告初始化任务。
 */
class BootBytedanceADSTask(vararg request: String) : BootTask("BOOT_BYTEDANCE_ADS_TASK", *request) {

    override suspend fun bootRun() {
        withContext(Dispatchers.Main.immediate) {
            try {
                val activity: Activity? = ActivityTaskManager.getInstance().topActivity
                val config = BytedanceAdsConfig().apply {
                    setDebugMode(Environments.isFlashDebugMode())
                    setOptionFlag(false)
                }
                val idResult = TrackerUtils.getIdentificationsSafe()
                // Falls back to an empty string when there is no id info or no oaid. The provider
                // lambda captures this value once, so later id changes are not seen.
                val mdid = idResult.info?.oaid ?: ""
                config.setStringValueProvider(StringValueProvider { mdid })
                // With no top activity, init uses the application and returns early, so the
                // success log below is written only on the activity path.
                if (activity == null) {
                    AdsInitializer.initSdk(AppContextHolder.getApplication(), config)
                    return@withContext
                }

                AdsInitializer.initWithActivity(CommonUtils.appContext, config, activity)
                Logz.tag(TAG).i("init success")
            } catch (error: Throwable) {
                Logz.tag(TAG).e("init failed: ${error.message}")
            }
        }
    }

    companion object {
        private const val TAG = "BOOT_BYTEDANCE_ADS_TASK"
    }
}
