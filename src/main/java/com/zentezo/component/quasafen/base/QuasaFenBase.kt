package com.zentezo.component.quasafen.base

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.zentezo.component.basetool.common.NetStateWatcher
import androidx.core.content.pm.PackageInfoCompat
import com.zentezo.component.basetool.common.deviceidle.DozeState
import app.common.AppContextHolder
import com.zentezo.component.quasafen.base.watcher.NetworkWatcher
import com.zentezo.component.quasafen.base.watcher.StateWatcher
import app.timing.scope
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * A new random id, 32 hex characters.
 */
fun createRandomId(): String = UUID.randomUUID().toString().replace("-", "")

fun getSdkVersion(): String = BuildConfig.QUASAFEN_VERSION

fun getAppVersionCode(): Long {
    val context = AppContextHolder.getAppContext()
    return PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
}

fun getAppVersionName(context: Context): String =
    context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

/**
 * True when the active network reaches the internet.
 */
fun isNetworkConnected(): Boolean {
    val manager = AppContextHolder.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        ?: return false
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}

/**
 * The base module's name, which prefixes its log tags.
 */
fun getModuleName(): String = "QuasaFen"

@get:JvmName("moduleNameValue")
val moduleName: String get() = getModuleName()

/**
 * The application context, for binding the QuasaFen service.
 */
val appContext: Context get() = AppContextHolder.getAppContext()

/**
 * True while the app is in the foreground.
 */
fun isStateWatcherReady(): Boolean = StateWatcher.isAppForeground()

/**
 * True while the device is in deep doze.
 */
fun isStateWatcherActive(): Boolean = StateWatcher.isDeviceIdle()

/**
 * True while the device is in light doze.
 */
fun isStateWatcherEnabled(): Boolean = StateWatcher.isLightDeviceIdle()

/**
 * Hears the app move between foreground (true) and background (false).
 */
fun addStateWatcher(watcher: (Boolean) -> Unit): Boolean = StateWatcher.addForegroundListener(watcher)

fun removeStateWatcher(watcher: (Boolean) -> Unit) = StateWatcher.removeForegroundListener(watcher)

/**
 * Hears the device enter and leave doze.
 */
fun addStateListener(listener: (DozeState) -> Unit): Boolean = StateWatcher.addDozeListener(listener)

fun removeStateListener(listener: (DozeState) -> Unit) = StateWatcher.removeDozeListener(listener)

/**
 * True when the system reports a validated network of some type.
 */
fun hasNetworkTypes(): Boolean = NetworkWatcher.getNetworkTypes()?.isNotEmpty() == true

fun getNetworkTypes(): IntArray? = NetworkWatcher.getNetworkTypes()

/**
 * The SDK's own key-value store, kept in the app's private preferences.
 */
fun getMmkv(): SharedPreferences =
    AppContextHolder.getAppContext().getSharedPreferences("quasafen", Context.MODE_PRIVATE)

val quasaFenMMKV: SharedPreferences
    get() = getMmkv()

/**
 * Hears the network come (true) and go (false).
 */
fun addNetworkWatcher(watcher: (Boolean) -> Unit): Boolean = NetworkWatcher.addListener(watcher)

/**
 * Hears the capabilities of the validated network change; null when there is none.
 */
@JvmName("addCapabilitiesWatcher")
fun addNetworkWatcher(watcher: (IntArray?) -> Unit): Boolean = NetStateWatcher.addCapabilitiesWatcher(watcher)

fun addNetworkListener(listener: (Boolean) -> Unit): Boolean = NetworkWatcher.addListenerIfAbsent(listener)

fun isMainProcess(context: Context): Boolean = com.zentezo.component.basetool.common.isMainProcess(context)

@JvmName("isMainProcessOf")
fun Context.isMainProcess(): Boolean = isMainProcess(this)

/**
 * The base's start in a process: the network and app-state watchers that the modules listen to.
 */
fun init(context: Context) {
    NetworkWatcher.init(context)
    StateWatcher.init(context)
}

/**
 * Runs [block] off the calling thread, on the SDK's shared scope.
 */
fun execute(block: suspend () -> Unit) {
    scope.launch { block() }
}
