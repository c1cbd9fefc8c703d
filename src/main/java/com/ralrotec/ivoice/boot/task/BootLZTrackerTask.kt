/*
 * Sets up analytics on the main dispatcher. It configures the collector, initialises the facade
 * with the app channel id, then reports a cold-start active user and flushes at once. It then
 * registers login and logout callbacks that keep the analytics user in step with the session, and
 * a foreground listener that reports hot starts. Finally it sets a super property listing market
 * SDK types. Any throwable is caught and logged.
 */
package com.ralrotec.ivoice.boot.task

import android.content.Context
import app.analytics.AnalyticsFacade
import app.channel.AppChannelInfo
import com.zentezo.component.basetool.common.AppStateWatcher
import com.ralrotec.ivoice.boot.core.BootTask
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.logError
import com.ralrotec.ivoice.utils.tracker.CommonCustomEventTracker
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import config.InitOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 初始化神策数据埋点
 */

class BootLZTrackerTask(vararg request:String):BootTask("BOOT_SENSORS_DATA_TASK",*request) {

    override suspend fun bootRun() {
        withContext(Dispatchers.Main.immediate){
            try {
                val appContext:Context = CommonUtils.getAppContext()
                // 开启全部自动采集事件类型
                val config:SAConfigOptions = SAConfigOptions("https://analytics.example/sa?project=ralrotec")
                    .setAutoTrackEventType(15)
                    .enableLog(false)
                AnalyticsFacade.init(appContext, InitOptions("APP_ID","ralrotec",AppChannelInfo.channelId,0),config)

                CommonCustomEventTracker.init()
                CommonCustomEventTracker.reportActiveUser(CommonCustomEventTracker.ActiveUser.COLD_START)
                //立刻上报一次
                CommonCustomEventTracker.flush()
                // 监听用户登录成功事件上报
                MSKUserSession.addLoginCallback {
                    // A null uid is sent as an empty string.
                    AnalyticsFacade.login(MSKUserSession.uid ?: "")
                }
                // 监听用户注销事件上报
                MSKUserSession.addLogoutCallback {
                    AnalyticsFacade.logout()
                }

                // Each return to the foreground reports a hot start and flushes right away,
                // mirroring the cold-start report above.
                AppStateWatcher.addForegroundListener {
                    CommonCustomEventTracker.reportActiveUser(CommonCustomEventTracker.ActiveUser.HOT_START)
                    CommonCustomEventTracker.flush()
                }
                // 设置公共属性：接入的市场渠道SDK类型
                val props = JSONObject()
                // The value is a single comma-separated string, attached to later events as a
                // super property.
                props.put("market_sdk_type", "toutiao,kuaishou")
                AnalyticsFacade.setSuperProperties(props)

            } catch (error: Throwable) {
                // Errors are logged, not rethrown, so a failure at any step skips all the setup
                // steps after it.
                logError(error.message, error)
            }
        }
    }
}
