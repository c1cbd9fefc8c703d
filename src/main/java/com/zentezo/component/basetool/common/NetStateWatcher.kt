/*
 * Tracks whether the device has a network connection and what that network can do. It pushes
 * changes to Kotlin listeners and to `BaseToolNativeProxy`. `register` runs once: it reads the
 * initial state, installs a `NetworkChangeCallback`, and pushes the current capabilities. The
 * callback updates the shared `connected` flag and calls every net watcher, then tells the native
 * proxy. Capability changes go through `updateCapabilities`, which stores an int array and hands
 * it to every capabilities watcher. `ConnectivityReceiver` is a second, broadcast-driven way to
 * update the same flag.
 */
package com.zentezo.component.basetool.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.zentezo.component.basetool.bridge.BaseToolNativeProxy
import java.util.concurrent.CopyOnWriteArrayList

object NetStateWatcher {

    /**
     * Stays null until the first capability update. After that it holds the platform array on API
     * 31 and above, or the filtered list built in updateCapabilities below that.
     */
    private var capabilities: IntArray? = null

    /**
     * Makes register idempotent: only the first call gets past the check.
     */
    private var started: Boolean = false

    /**
     * Iteration runs over a snapshot, so a watcher may add or remove watchers while being
     * notified.
     */
    private val netWatcherList by lazy { CopyOnWriteArrayList<(Boolean) -> Unit>() }

    private val capabilitiesWatcherList by lazy { CopyOnWriteArrayList<(IntArray?) -> Unit>() }

    class ConnectivityReceiver : BroadcastReceiver() {

        /**
         * Must be assigned before the first broadcast arrives, because onReceive reads it without
         * a check.
         */
        lateinit var connectivityManager: ConnectivityManager

        override fun onReceive(context: Context, intent: Intent) {
            @Suppress("DEPRECATION")
            val networkInfo = connectivityManager.activeNetworkInfo
            // A missing active network counts as disconnected.
            val isConnected = networkInfo?.isAvailable ?: false
            connected = isConnected
            netWatcherList.forEach { it(isConnected) }
            BaseToolNativeProxy.netStatusChange(context, NetStateWatcher.isConnected())
        }
    }

    class NetworkChangeCallback(private val context: Context) :
        ConnectivityManager.NetworkCallback() {

        // Used below API 26 only, where this callback hears about every network.
        private val availableNetworks = mutableSetOf<Network>()

        /**
         * Below API 26, each available network is remembered so that onLost can tell whether
         * another network remains. Any onAvailable marks the device connected.
         */
        override fun onAvailable(network: Network) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                availableNetworks.add(network)
            }
            connected = true
            netWatcherList.forEach { it(true) }
            BaseToolNativeProxy.netStatusChange(context, isConnected())
        }

        /**
         * On API 26 and above only the default network is watched, so losing it means
         * disconnected. Below that, the device stays connected while any other network is in the
         * set. For example, with wifi and cellular both available, losing wifi leaves cellular, so
         * the result is true.
         */
        override fun onLost(network: Network) {
            availableNetworks.remove(network)
            val stillConnected =
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O && availableNetworks.isNotEmpty()
            connected = stillConnected
            netWatcherList.forEach { it(stillConnected) }
            BaseToolNativeProxy.netStatusChange(context, isConnected())
        }

        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) {
            updateCapabilities(networkCapabilities)
        }
    }

    /**
     * Defaults to true until register reads the real state.
     */
    private var connected: Boolean = true

    @JvmStatic
    fun addNetWatcher(onChange: (Boolean) -> Unit) {
        // Watchers are matched by reference, so removing one needs the same lambda instance that
        // was added.
        netWatcherList.add(onChange)
    }

    @JvmStatic
    fun removeNetWatcher(onChange: (Boolean) -> Unit) {
        netWatcherList.remove(onChange)
    }


    /**
     * add listener and it will be invoked immediately with the current capabilities
     * if listener already in listeners , do nothing and return false
     */
    fun addCapabilitiesWatcher(listener: (IntArray?) -> Unit): Boolean {
        // A new listener is called at once with the current value, which may be null, before it is
        // stored. A listener already in the list is neither called nor added again.
        if (!capabilitiesWatcherList.contains(listener)) {
            listener.invoke(capabilities)
            return capabilitiesWatcherList.add(listener)
        }
        return false
    }

    fun getCapabilities(): IntArray? = capabilities

    /**
     * If there is no active network or no capabilities, the stored array is left as it was, but
     * watchers are still notified. When an update does happen, each watcher is called twice: once
     * inside updateCapabilities and once here.
     */
    fun notifyCurrentState(connectivityManager: ConnectivityManager) {
        connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            ?.let { updateCapabilities(it) }
        capabilitiesWatcherList.forEach { it(capabilities) }
    }

    fun isConnected(): Boolean = connected

    /**
     * The lock covers only the started flag. The setup below runs outside it, and only for the
     * first caller.
     */
    fun register(context: Context) {
        synchronized(this) {
            if (started) {
                return
            }
            started = true
        }
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        val networkInfo = connectivityManager.activeNetworkInfo
        // Sets the initial flag before any callback can fire.
        connected = networkInfo?.isAvailable ?: false
        // On API 26 and above, only the system default network is followed. Below that, a default
        // NetworkRequest is used, which is why NetworkChangeCallback keeps its own set of
        // networks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            connectivityManager.registerDefaultNetworkCallback(NetworkChangeCallback(context))
        } else {
            connectivityManager.registerNetworkCallback(
                NetworkRequest.Builder().build(), NetworkChangeCallback(context)
            )
        }
        // Pushes the capabilities to existing watchers as soon as registration finishes.
        notifyCurrentState(connectivityManager)
    }

    private fun updateCapabilities(networkCapabilities: NetworkCapabilities) {
        // The capability array is read directly on API 31 and above. Below that, each listed
        // capability is probed one by one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            this.capabilities = networkCapabilities.capabilities
        } else {
            // Entries keep the order of the checks. For example, a validated internet network
            // yields VALIDATED followed by INTERNET. toSet keeps that order while removing
            // duplicates.
            this.capabilities = mutableListOf<Int>().apply {
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    add(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                }
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)) {
                    add(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)
                }
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_EIMS)) {
                    add(NetworkCapabilities.NET_CAPABILITY_EIMS)
                }
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_IMS)) {
                    add(NetworkCapabilities.NET_CAPABILITY_IMS)
                }
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    add(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                }
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_MMS)) {
                    add(NetworkCapabilities.NET_CAPABILITY_MMS)
                }
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED)) {
                    add(NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED)
                }
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)) {
                    add(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
                }
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)) {
                    add(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                }
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)) {
                    add(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)
                }
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED)) {
                    add(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED)
                }
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) {
                    add(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                }
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_SUPL)) {
                    add(NetworkCapabilities.NET_CAPABILITY_SUPL)
                }
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_TEMPORARILY_NOT_METERED)) {
                    add(NetworkCapabilities.NET_CAPABILITY_TEMPORARILY_NOT_METERED)
                }
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)) {
                    add(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                }
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P)) {
                    add(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P)
                }
            }.toSet().toIntArray()
        }
        // Every capabilities watcher receives the newly stored array.
        capabilitiesWatcherList.forEach { it(capabilities) }
    }
}
