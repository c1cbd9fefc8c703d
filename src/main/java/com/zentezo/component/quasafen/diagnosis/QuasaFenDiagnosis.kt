/*
 * Sets up user network diagnosis for the SDK and decides when a diagnosis starts. initialize is
 * the entry point. Its first call reads the app id from component config and appends
 * ErrorDiagnosisChain to the dispatcher tracer list. In the main process only, it also schedules a
 * startup diagnosis, hooks app foregrounding and subscribes to push. A push whose JSON payload
 * carries itCommand "diagnosis" starts a diagnosis with the id it names. diagnosisEnabled is
 * shared state that the first activity creation switches on, and it must be true for the delayed
 * startup run to fire.
 */
package com.zentezo.component.quasafen.diagnosis

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.quasafen.base.QuasaFenIdentity
import com.zentezo.component.quasafen.base.QuasaFenInstance
import app.common.AppContextHolder.getAppContext
import com.zentezo.component.quasafen.base.isMainProcess
import com.zentezo.component.quasafen.base.isStateWatcherReady
import com.zentezo.component.quasafen.diagnosis.userdiagnosis.ErrorDiagnosisChain
import com.zentezo.component.quasafen.diagnosis.userdiagnosis.UserDiagnosisManager
import com.zentezo.component.quasafen.dispatch.Dispatcher
import com.zentezo.component.quasafen.push.getPush
import com.zentezo.component.quasafen.push.QuasaFenPush
import com.zentezo.component.quasafen.transport.interfaces.chain.Chain
import observer.PushListener
import com.zentezo.component.quasafen.push.model.PushData
import quasafen.report.QuasaFenLogger
import java.util.UUID
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/** The request chains every dispatcher runs, under the name this SDK adds to. */
private val Dispatcher.Companion.dispatchers get() = getTracerList() as MutableList<Chain>

/**
 * Adapts addForegroundListener so the listener can be written as a trailing lambda.
 */
private fun AppStateWatcher.onAppForeground(onForeground: () -> Unit) = addForegroundListener(onForeground)

/**
 * Wraps the lambda in an anonymous PushListener whose onPush forwards appId and data unchanged.
 */
private fun QuasaFenPush.addPushListener(listener: (String?, PushData?) -> Unit) =
    addPushObserver(object : PushListener { override fun onPush(appId: String?, data: PushData?) = listener(appId, data) })

object QuasaFenDiagnosis {
    // Starts false and turns true when an activity is created after initialize; the startup
    // diagnosis runs only if it is true once the delay ends.
    @JvmStatic
    var diagnosisEnabled = false
    // Assigned on the first initialize call only; stays null if the config, its extra map or its
    // appid entry is absent.
    var appId: String? = null
        private set
    // Every identity given to initialize, with equal identities kept once.
    var identities = mutableSetOf<QuasaFenIdentity>()
        private set
    // Guards the one-time setup in initialize and is set before any setup step runs.
    private var coreInitialized = false
    @JvmStatic
    fun runDiagnosis(type: Int) {
        UserDiagnosisManager.stopDiagnosis(type)
    }
    /**
     * Initializes the network diagnosis for the given identity.
     *
     * The core diagnosis components are only set up on the first call.
     * Every identity passed in is added to [identities].
     */
    @JvmStatic
    fun initialize(context: Context, identity: QuasaFenIdentity) {
        val application = context.applicationContext as Application
        // Registered on every initialize call; the first activity created afterwards enables
        // diagnosis, and the callback then removes itself so it acts once.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                diagnosisEnabled = true
                application.unregisterActivityLifecycleCallbacks(this)
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        // One-time setup. It runs only on the first call, even if the config has no appid and
        // appId stays null.
        if (!coreInitialized) {
            coreInitialized = true
            appId = Environments.readComponentConfigSync(getAppContext(), "quasafen")?.extra?.get("appid")?.toString()
            // The guard means the chain is appended to the shared tracer list one time, not once
            // per identity.
            Dispatcher.dispatchers.add(ErrorDiagnosisChain())
            // Other processes get only the app id and the chain, not the timer, the foreground
            // hook or the push subscription.
            if (isMainProcess(getAppContext())) {
                // 冷启动两分钟后触发一次诊断
                CoroutineScope(createCoroutineContext()).launch {
                    // 2 * 60 * 1000L = 120000 ms; both flags below are read after this wait, not
                    // at launch.
                    delay(2 * 60 * 1000L)
                    if (DiagnosisPolicy.isStartupDiagnosisEnabled && diagnosisEnabled) {
                        if (isStateWatcherReady()) {
                            val diagnosisId = UUID.randomUUID().toString()
                            UserDiagnosisManager.startDiagnosis(
                                -1,
                                diagnosisId.replace("-", "")
                            )
                        }
                    }
                }
                AppStateWatcher.onAppForeground {
                    runDiagnosis(2)
                }
                // Only the identity from the first call is subscribed to push; later identities
                // are just added to the set.
                registerPush(identity)
            }
        }
        identities.add(identity)
    }
    fun createCoroutineContext(): CoroutineContext {
        // SupervisorJob keeps a failing child from cancelling the scope, and the handler,
        // registered under the CoroutineExceptionHandler key, logs uncaught exceptions from
        // launched coroutines.
        return SupervisorJob() + DiagnosisExceptionHandler(CoroutineExceptionHandler)
    }
    fun registerPush(identity: QuasaFenIdentity) {
        // Gets the instance for this identity's app id and host app, and routes every push it
        // receives to onPushReceived.
        QuasaFenInstance.getOrCreate(identity.appId, identity.hostApp).getPush().addPushListener { key, data ->
            onPushReceived(key, data)
        }
    }
    @JvmStatic
    fun onPushReceived(key: String?, data: PushData?) {
        // If data, its inner data or the payload is null, the push is ignored.
        val bytes = data?.data?.payload
        if (bytes != null) {
            try {
                val json = JSONObject(bytes.toString(Charsets.UTF_8))
                // optString returns an empty string for a missing key, so a payload without
                // itCommand never matches and a missing diagnosisId is passed on as empty.
                if (json.optString("itCommand") == "diagnosis") {
                    val diagnosisId = json.optString("diagnosisId")
                    UserDiagnosisManager.startDiagnosis(1, diagnosisId)
                }
            } catch (e: Exception) {
                QuasaFenLogger.logError("Diagnosis.QuasaFenDiagnosis", "registerPush() : $e")
            }
        }
    }
    // The caller supplies the key; createCoroutineContext passes the CoroutineExceptionHandler key
    // so coroutines use this element as their handler.
    class DiagnosisExceptionHandler(key: CoroutineContext.Key<CoroutineExceptionHandler>)
        : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, e: Throwable) {
            QuasaFenLogger.logError("Diagnosis.QuasaFenDiagnosis", e.stackTraceToString())
        }
    }
}
