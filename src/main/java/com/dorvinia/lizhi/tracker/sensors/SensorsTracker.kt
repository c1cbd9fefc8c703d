/*
 * Adapts the Sensors SDK to AnalyticsApi. Calls made before initialize are wrapped as deferred
 * events in an EventCaretaker. initialize starts the SDK, then registers fixed and dynamic super
 * properties and the activity handler, sets the volatile flag, and has the caretaker replay the
 * queue. After that, track, setProfile and setDistinctId go straight to the SDK.
 */
package com.dorvinia.lizhi.tracker.sensors

import android.app.Application
import android.content.Context
import app.analytics.AnalyticsApi
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SALog
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.sensorsdata.analytics.android.sdk.SensorsDataDynamicSuperProperties
import com.dorvinia.lizhi.identify.getDeviceId
import com.dorvinia.lizhi.tracker.memento.DeferredSensorsEvent
import com.dorvinia.lizhi.tracker.memento.DeferredTrackEvent
import com.dorvinia.lizhi.tracker.memento.EventCaretaker
import config.ConfigStore
import config.InitOptions
import config.SessionInfo
import startup.StartupReporter
import appinfo.AppInfo
import org.json.JSONObject

/**
 * 神策Tracker封装
 */
class SensorsTracker : AnalyticsApi {

    private val caretaker = EventCaretaker()
    /**
     * Read by the dynamic super properties callback for each event; while it is null, no dynamic
     * properties are added.
     */
    private var propertiesSupplier: (() -> JSONObject?)? = null

    /**
     * Volatile, so a flag set during initialize is seen by tracking calls on other threads.
     */
    @Volatile
    private var initialized: Boolean = false

    override fun initialize(context: Context, options: InitOptions, saConfig: SAConfigOptions) {
        ConfigStore.setProductId(options.productId())
        ConfigStore.setAppKey(options.appKey())
        ConfigStore.setBuildType(options.buildType())
        // The SDK is started here, before sharedInstance is used below.
        SensorsDataAPI.startWithConfigOptions(context, saConfig)
        SensorsDataAPI.sharedInstance().apply {
            // These fixed values are registered once and attached to every later event.
            val initSuperProperties = JSONObject().apply {
                putOpt("build", AppInfo.build(context))
                putOpt("platform_name", options.platformName())
                putOpt("appkey", options.appKey())
                putOpt("product_id", options.productId())
                putOpt("build_type", options.buildType())
                putOpt("timezone", AppInfo.timezone())
                putOpt("app_device_id", getDeviceId())
                putOpt("session", SessionInfo.sessionId())
            }
            registerSuperProperties(initSuperProperties)
            registerDynamicSuperProperties(object : SensorsDataDynamicSuperProperties {
                override fun getDynamicSuperProperties(): JSONObject? {
                    return propertiesSupplier?.invoke()
                }
            })
        }
        ((context.applicationContext) as Application).registerActivityLifecycleCallbacks(ActivityLifecycleHandler())
        // The flag is set before replay starts, so new calls skip the queue. Queued events replay
        // on a background coroutine and may reach the SDK after such direct calls.
        initialized = true
        caretaker.retrieveEvent()
        SALog.i("SA.LZTracker", "init, isDataCollect=${saConfig.isDataCollectEnable()}")
        StartupReporter.report(context, 0)
    }

    /**
     * login, logout and registerSuperProperties2 go to the SDK without checking initialized.
     */
    override fun login(uid: String) {
        SensorsDataAPI.sharedInstance().login(uid)
    }

    override fun logout() {
        SensorsDataAPI.sharedInstance().logout()
    }

    override fun track(event: String) {
        if (initialized) {
            SensorsDataAPI.sharedInstance().track(event)
        } else {
            caretaker.addEvent(DeferredTrackEvent(event, null))
        }
    }

    override fun track(event: String, properties: JSONObject) {
        if (initialized) {
            SensorsDataAPI.sharedInstance().track(event, properties)
        } else {
            caretaker.addEvent(DeferredTrackEvent(event, properties))
        }
    }

    /**
     * Once initialized, this tracks the event with its properties and flushSync uploads at once.
     * Earlier calls are queued and replayed through AnalyticsFacade.setProfile.
     */
    override fun setProfile(event: String, properties: JSONObject) {
        if (initialized) {
            SensorsDataAPI.sharedInstance().track(event, properties)
            SensorsDataAPI.sharedInstance().flushSync()
        } else {
            caretaker.addEvent(DeferredSensorsEvent(event, properties))
        }
    }

    override fun registerSuperProperties2(properties: JSONObject) {
        SensorsDataAPI.sharedInstance().registerSuperProperties(properties)
    }

    /**
     * Once initialized, this tracks the given name as an event and flushes synchronously. Earlier
     * calls are queued with null properties, which makes replay call
     * AnalyticsFacade.setDistinctId.
     */
    override fun setDistinctId(event: String) {
        if (initialized) {
            SensorsDataAPI.sharedInstance().track(event)
            SensorsDataAPI.sharedInstance().flushSync()
        } else {
            caretaker.addEvent(DeferredSensorsEvent(event, null))
        }
    }
}
