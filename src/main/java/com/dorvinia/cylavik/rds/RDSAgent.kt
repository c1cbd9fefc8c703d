/*
 * Entry point for RDS event reporting. init runs once: it stores the application context and cache
 * config on RDSAgentDelegate, loads the host config, sets up the RdsHeader and the Statistic hook,
 * and then builds the repository. The postEvent overloads hand the event ID and payload (a map,
 * text, supplier, callback or event) to the delegate. postRealTimeEventSync skips that path and
 * sends through a lazily made RealTimeDelegate.
 */
package com.dorvinia.cylavik.rds

import android.content.Context
import android.os.Process
import com.dorvinia.cylavik.rds.delegate.RDSAgentDelegate
import com.dorvinia.cylavik.rds.delegate.RealTimeDelegate
import com.dorvinia.cylavik.rds.impl.RDSStatistic
import com.dorvinia.cylavik.rds.protocal.RDSBody
import com.zentezo.component.basetool.common.ProcessUtils
import com.zentezo.component.basetool.common.Statistic
import app.network2.CacheConfig
import solnetec.RdsHeader
import java.util.UUID

/**
 * RDS reporting's entry: init once with the app's ids, then post events; they are written to the
 * cache files on RDSAgentDelegate's thread and uploaded in batches.
 */
object RDSAgent {

    /** Builds an event's parameters when it is posted. */
    fun interface MapCallback {
        /**
         * Returning null is allowed; the delegate decides what to do with it.
         */
        fun get(): Map<*, *>?
    }

    private val delegate: RDSAgentDelegate
        get() = RDSAgentDelegate.instance

    /**
     * Created on the first synchronous post only.
     */
    private val realTime by lazy { RealTimeDelegate() }

    val context: Context?
        get() = delegate.context

    fun init(context: Context, appId: String, channelId: String?, deviceId: String?, config: CacheConfig = CacheConfig()) {
        // Only the first call does any work. The state moves off INIT_NONE before anything else,
        // so later calls return even while this one is still running.
        if (delegate.initState != RDSAgentDelegate.INIT_NONE) return
        delegate.initState = RDSAgentDelegate.INIT_PROCESS
        // Keeps the application context when there is one, so an activity passed in is not held.
        val appContext = context.applicationContext ?: context
        delegate.context = appContext
        delegate.rdsConfigNullable = config
        delegate.loadHostConfig(config)
        val info = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
        // Reads versionCode, which is deprecated, so the deprecation warning is suppressed. A
        // fresh random UUID is put into the header each time init runs.
        @Suppress("DEPRECATION")
        RdsHeader.init(
            deviceId, appContext.packageName, appId, info.versionCode.toString(), channelId, appId,
            ProcessUtils.getProcessName(appContext), Process.getStartUptimeMillis(), info.versionName,
            null, UUID.randomUUID().toString(), null
        )
        Statistic.setStatistic(RDSStatistic.instance)
        // Runs last, after the context, config, header and Statistic hook are in place.
        delegate.initRepository()
    }

    fun setUserId(userId: String?) {
        RDSBody.setGlobalUserId(userId)
    }

    fun postEvent(eventId: String, data: Map<*, *>?) {
        // The cast is unchecked, so keys that are not strings are not caught here.
        @Suppress("UNCHECKED_CAST")
        delegate.postEventPrivate(eventId, data as Map<String, Any>?)
    }

    fun postEvent(eventId: String, text: String?) {
        delegate.postEventPrivate(eventId, text)
    }

    fun postEvent(eventId: String, supplier: RdsAgent.RdsEventSupplier) {
        delegate.postEventPrivate(eventId, supplier)
    }

    fun postEvent(eventId: String, callback: MapCallback) {
        delegate.postEventPrivate(eventId, callback)
    }

    fun postEvent(eventId: String, rdsEvent: RdsEvent?) {
        delegate.postEventPrivate(eventId, rdsEvent)
    }

    /** Sends the event at once on the calling thread; true when the server took it. */
    fun postRealTimeEventSync(eventId: String, data: Map<*, *>?): Boolean {
        @Suppress("UNCHECKED_CAST")
        return realTime.postImmediately(eventId, (data ?: emptyMap<String, Any?>()) as Map<String, Any?>)
    }
}
