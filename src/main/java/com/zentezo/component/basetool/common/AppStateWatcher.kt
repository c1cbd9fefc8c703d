/*
 * Tracks whether the app has a started activity and tells registered callbacks when it moves to
 * the foreground or to the background. An ActivityLifecycleTracker, registered through
 * registerWith, counts started activities, fires the foreground or background listener list and
 * then informs BaseToolNativeProxy. In the main process, extra listeners send each change over
 * ContentProviderIPCInterface to non-main processes and answer their queries. In other processes,
 * an IPC listener applies those messages to isForeground and fires the same lists. Object init
 * sets up these IPC listeners before it asks the main process for the current state.
 */
package com.zentezo.component.basetool.common

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.zentezo.component.basetool.bridge.BaseToolNativeProxy
import com.zentezo.component.basetool.common.deviceidle.DeviceIdleModeWatcher
import com.zentezo.component.basetool.ipc.ContentProviderIPCInterface
import com.zentezo.component.basetool.ipc.IPCInterface
import com.zentezo.component.basetool.ipc.IPCMessageListener
import registry.ProcessRegistry
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

object AppStateWatcher {

    /**
     * Copy-on-write lists: each forEach walks a snapshot, so a listener may add or remove
     * listeners while it is being called.
     */
    private val foregroundListeners by lazy { CopyOnWriteArrayList<() -> Unit>() }
    private val backgroundListeners by lazy { CopyOnWriteArrayList<() -> Unit>() }

    /**
     * Null until a first activity start or a message from the main process sets it;
     * ExceptionReporter reads null as false.
     */
    @JvmField
    var isForeground: Boolean? = null
    @JvmField
    var currentActivity: WeakReference<Activity>? = null

    init {
        // The listeners are added before queryForeground sends its request, so the answer has a
        // handler to reach.
        addCrossProcessListeners()
        queryForeground()
    }

    private class ActivityLifecycleTracker(private val context: Context) :
        Application.ActivityLifecycleCallbacks {
        /**
         * Counts started activities that aren't being recreated; a change to or from zero decides
         * the state.
         */
        var startedCount = 0
        // Goes negative while an activity is recreated for a configuration change
        var configChanges = 0

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
            currentActivity = WeakReference(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityStarted(activity: Activity) {
            // Checked before the increment, so only the first start after none fires. Example: on
            // rotation the stop sees isChangingConfigurations, configChanges drops to -1 and
            // startedCount stays 1; the new instance's start finds startedCount at 1, fires
            // nothing, and brings configChanges back to 0.
            if (startedCount == 0) {
                isForeground = true
                foregroundListeners.forEach {
                    it()
                }
                BaseToolNativeProxy.appStatusChange(context, true)
            }
            if (configChanges < 0)
                configChanges++
            else
                startedCount++
        }

        override fun onActivityStopped(activity: Activity) {
            // A stop for a configuration change leaves startedCount alone, so rotating never
            // reports a background.
            if (activity.isChangingConfigurations)
                configChanges--
            else if (--startedCount == 0) {
                isForeground = false
                backgroundListeners.forEach {
                    it()
                }
                BaseToolNativeProxy.appStatusChange(context, false)
            }
        }
    }

    @JvmStatic
    fun addBackgroundListener(onBackground: () -> Unit) {
        backgroundListeners += onBackground
    }

    @JvmStatic
    fun addForegroundListener(onForeground: () -> Unit) {
        foregroundListeners += onForeground
    }

    /** The listener hears both changes, to the foreground and to the background. */
    @JvmStatic
    fun addAppStateWatcher(onChange: () -> Unit) {
        // The same lambda lands in both lists, so it can't tell which change fired and must read
        // isForeground; to stop it, remove it from both lists.
        foregroundListeners += onChange
        backgroundListeners += onChange
    }

    @JvmStatic
    fun addForegroundWatcher(onForeground: () -> Unit) = addForegroundListener(onForeground)

    @JvmStatic
    fun removeBackgroundListener(onBackground: () -> Unit) {
        // Removal matches by equality, so pass the same lambda instance that was added.
        backgroundListeners -= onBackground
    }

    @JvmStatic
    fun removeForegroundListener(onForeground: () -> Unit) {
        foregroundListeners -= onForeground
    }

    fun addCrossProcessListeners() {
        val context = ApplicationUtils2.getApplication()
        // The main process publishes its state; every other process follows it.
        if (ProcessUtils.isMainProcess(context)) {
            addForegroundListener {
                isForeground = true
                // Broadcasts the new state as the string "true" to non-main processes; the "false"
                // listener below does the same for the background.
                ContentProviderIPCInterface.send(
                    METHOD_KEY,
                    "true",
                    IPCInterface.ProcessType.NON_MAIN
                )
            }
            addBackgroundListener {
                isForeground = false
                ContentProviderIPCInterface.send(
                    METHOD_KEY,
                    "false",
                    IPCInterface.ProcessType.NON_MAIN
                )
            }
            ContentProviderIPCInterface.addListener(object : IPCMessageListener {
                override fun onMessage(method: String, param: String?, id: Long) {
                    // Answers a query from another process with the current value, which is the
                    // string "null" before any start.
                    if (method == METHOD_GET_KEY) {
                        ContentProviderIPCInterface.send(
                            METHOD_KEY, isForeground.toString(),
                            IPCInterface.ProcessType.NON_MAIN
                        )
                    }
                }
            })
        } else {
            // Message ids must rise: one whose id is not above the last accepted id is dropped as
            // stale. Starting at -1 admits id 0.
            var lastId = -1L
            ContentProviderIPCInterface.addListener(object : IPCMessageListener {
                override fun onMessage(method: String, param: String?, id: Long) {
                    if (method == METHOD_KEY) {
                        if (id <= lastId) {
                            Logger.getLogger().log(
                                Log.DEBUG,
                                TAG,
                                "received outdated message(method: $method, param: $param, id: $id), ignore"
                            )
                            return
                        } else {
                            lastId = id
                        }
                        // A null param ends handling; any string other than "true", ignoring case,
                        // reads as false.
                        val isForeground = param?.toBoolean() ?: return
                        // A repeated state is dropped, so listeners fire only on a real change.
                        if (isForeground == AppStateWatcher.isForeground) return
                        AppStateWatcher.isForeground = isForeground
                        if (isForeground) foregroundListeners.iterator()
                            .forEach { it() } else backgroundListeners.iterator().forEach { it() }
                        BaseToolNativeProxy.appStatusChange(context, isForeground)
                    }
                }
            })
        }
    }

    // Tinker replaces the application with a proxy; callbacks must go to the real one
    fun Application.unwrapApplication(): Application {
        // When the application is the patched proxy class, the real application is read from its
        // realApplication field by reflection; any failure returns the proxy itself.
        return if (javaClass.name == "com.tencent.bugly.beta.tinker.TinkerPatchReflectApplication") {
            return try {
                val field = javaClass.getDeclaredField("realApplication")
                field.isAccessible = true
                field.get(this) as Application
            } catch (e: Exception) {
                this
            }
        } else
            this
    }

    /**
     * Each call registers one more tracker, and each tracker fires the shared lists, so calling
     * twice fires every change twice.
     */
    fun registerWith(context: Context) {
        (context.applicationContext as Application)
            .unwrapApplication()
            .registerActivityLifecycleCallbacks(ActivityLifecycleTracker(context))
    }

    fun queryForeground() {
        // Asks the main process for its state; the answer comes back as an isForeground message
        // handled above.
        ContentProviderIPCInterface.send(METHOD_GET_KEY, null, IPCInterface.ProcessType.MAIN)
    }

    private const val METHOD_KEY = "isForeground"

    private const val METHOD_GET_KEY = "getIsForeground"

    private const val TAG = "AppStateWatcher";

    /**
     * Only onCreate does work: it registers the lifecycle tracker, the network and device-idle
     * watchers and this class's name with ProcessRegistry. With a null context nothing is
     * registered, yet onCreate still returns true. The data methods return null or zero.
     */
    class ComponentContextProvider : ContentProvider() {
        override fun onCreate(): Boolean {
            context?.let {
                registerWith(it)
                NetStateWatcher.register(it)
                var processRegistryApi =
                    ProcessRegistry.of(it)
                processRegistryApi.register(javaClass.name)
                DeviceIdleModeWatcher.init(it)
            }
            return true
        }

        override fun query(
            uri: Uri,
            projection: Array<out String>?,
            selection: String?,
            selectionArgs: Array<out String>?,
            sortOrder: String?
        ): Cursor? {
            return null
        }

        override fun getType(uri: Uri): String {
            return "COMPONENT"
        }

        override fun insert(uri: Uri, values: ContentValues?): Uri? {
            return null
        }

        override fun delete(
            uri: Uri, values: String?,
            selectionArgs: Array<out String>?
        ): Int {
            return 0
        }

        override fun update(
            uri: Uri,
            values: ContentValues?,
            selection: String?,
            selectionArgs: Array<out String>?
        ): Int {
            return 0
        }
    }

}
