/*
 * Keeps a process-wide connected flag and tells registered callbacks when it flips. init registers
 * NetStateWatcher on every call. Only the first call hooks device-idle changes and the default
 * network callback, and takes an initial reading. The flag starts true and changes only through
 * setConnected, which calls each entry in listeners. Callbacks given to addListener are instead
 * wrapped for NetStateWatcher's capability watchers and are passed the current flag when those
 * watchers fire.
 */
package com.zentezo.component.quasafen.base.watcher

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.zentezo.component.basetool.common.NetStateWatcher
import com.zentezo.component.basetool.common.deviceidle.DeviceIdleModeWatcher
import com.zentezo.component.quasafen.base.getModuleName
import quasafen.report.QuasaFenLogger
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

internal object NetworkWatcher {

    private val monitorTag: String = "${getModuleName()}.NetworkMonitor"
    private val initialized = AtomicBoolean(false)

    private var connected: Boolean = true

    @JvmStatic
    fun isConnected(): Boolean = connected

    /**
     * CopyOnWriteArrayList lets setConnected iterate while listeners are added from other threads.
     */
    private val listeners: CopyOnWriteArrayList<(Boolean) -> Unit> by lazy {
        CopyOnWriteArrayList<(Boolean) -> Unit>()
    }

    fun getNetworkTypes(): IntArray? = NetStateWatcher.getCapabilities()

    fun addListener(listener: (Boolean) -> Unit): Boolean {
        return NetStateWatcher.addCapabilitiesWatcher { listener(connected) }
    }

    fun addListenerIfAbsent(network: (Boolean) -> Unit): Boolean {
        // Membership uses equals, so passing the same lambda instance twice returns false the
        // second time.
        return if (listeners.contains(network)) {
            false
        } else {
            listeners.add(network)
        }
    }

    fun init(context: Context) {
        NetStateWatcher.register(context)
        // compareAndSet makes the rest run once per process, even if several threads call init at
        // the same time.
        if (initialized.compareAndSet(false, true)) {
            // 添加设备空闲模式监听
            DeviceIdleModeWatcher.init(context)
            DeviceIdleModeWatcher.addListener {
                setConnected(isNetworkConnected(context))
            }
            setConnected(isNetworkConnected(context))
            val connectivityCallback = ConnectivityCallback(context)
            try {
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                connectivityManager.registerDefaultNetworkCallback(connectivityCallback)
            } catch (e: Exception) {
                // registration errors are ignored
            }
        }
    }

    private fun setConnected(connected: Boolean) {
        // Equal values return early, so listeners hear only transitions; for example, two onLost
        // calls in a row notify once.
        if (this.connected == connected) {
            return
        }
        this.connected = connected
        for (listener in listeners) {
            listener.invoke(connected)
        }
    }

    @Suppress("DEPRECATION")
    private fun isNetworkConnected(context: Context): Boolean {
        return try {
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected
                ?: false
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable(monitorTag, e)
            false
        }
    }

    private class ConnectivityCallback(private val context: Context) :
        ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            QuasaFenLogger.logInfo(monitorTag, "network onAvailable")
            val connected = NetworkWatcher.isNetworkConnected(context)
            // Only a confirmed connection is reported here; a false reading is left to onLost.
            if (connected) {
                NetworkWatcher.setConnected(true)
            }
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
        }

        override fun onLost(network: Network) {
            QuasaFenLogger.logInfo(monitorTag, "network onLost")
            NetworkWatcher.setConnected(false)
        }
    }
}
