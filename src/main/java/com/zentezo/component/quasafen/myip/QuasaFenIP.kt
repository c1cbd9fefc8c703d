/*
 * Keeps this component's view of the device's public IP current. In the main process it fetches a
 * location record through Repository, writes its ip to MyIP, sends it to the other processes
 * through ContentProviderIPCInterface and stores the record in location. init must run first so
 * that bridge can supply the policy URL; until it does, getIpUrl uses the default. A network
 * watcher fetches again on reconnect, and on disconnect it clears the cache, publishes an empty IP
 * and nulls location. Other processes do no fetch in init; they only apply the newest broadcast IP
 * to MyIP.
 */
package com.zentezo.component.quasafen.myip

import androidx.annotation.AnyThread
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.basetool.ip.MyIP
import com.zentezo.component.basetool.ipc.ContentProviderIPCInterface
import com.zentezo.component.basetool.ipc.IPCInterface
import com.zentezo.component.basetool.ipc.IPCMessageListener
import com.zentezo.component.quasafen.base.QuasaFenInstance
import com.zentezo.component.quasafen.base.PolicyTowerBridge
import com.zentezo.component.quasafen.base.addNetworkWatcher
import com.zentezo.component.quasafen.base.findPolicyTowerBridge
import app.common.AppContextHolder.getAppContext
import com.zentezo.component.quasafen.base.isMainProcess
import com.zentezo.component.quasafen.myip.data.LocationBean
import com.zentezo.component.quasafen.myip.data.source.Repository
import quasafen.report.QuasaFenLogger
import java.util.concurrent.atomic.AtomicBoolean
import app.common.AppContextHolder as ActivityStackManager

internal object QuasaFenIP {
    private val TAG = ActivityStackManager.currentProcessName() + ":" + "QuasaFenIP"

    private val repository: Repository = Repository()

    @JvmStatic
    var location: LocationBean? = null
        private set

    private val refreshing = AtomicBoolean(false)
    private var bridge: PolicyTowerBridge? = null

    @AnyThread
    @JvmStatic
    fun fetchIp(callBack: (LocationBean?) -> Unit) = fetchIpFromUrl(getIpUrl(), callBack)

    @AnyThread
    @JvmStatic
    internal fun fetchIpFromUrl(url: String, callBack: (LocationBean?) -> Unit) {
        // A null bean means the remote call failed and no cached entry exists for this url. In
        // that case nothing is published and location keeps its previous value, but the callback
        // still receives null.
        repository.fetchIp(url) { bean ->
            if (bean != null) {
                reportMyIp(bean.ip)
                broadcastIp(bean.ip)
                location = bean
            }
            callBack.invoke(bean)
        }
    }

    // Falls back to the default endpoint when no policy value is configured.
    private fun getIpUrl(): String = bridge?.policy<String>("myIP", "url")
        ?: "https://myipv6.example/myip"

    fun init() {
        // bridge stays null when the component config, its extra map or the appid entry is absent,
        // which leaves getIpUrl on the default URL.
        bridge = Environments.readComponentConfigSync(
            context = getAppContext(),
            componentName = "quasafen"
        )?.extra?.get("appid")?.toString()?.let {
            QuasaFenInstance.getOrCreate(it).findPolicyTowerBridge()
        }
        if (isMainProcess(getAppContext())) {
            refreshIp()
            addNetworkWatcher { isConnected: Boolean ->
                if (isConnected) {
                    refreshIp()
                } else {
                    // Clearing on disconnect means a fetch that fails after the network changes
                    // returns null rather than a bean cached on the previous network.
                    repository.clearCache()
                    reportMyIp("")
                    broadcastIp("")
                    location = null
                }
            }
        } else {
            // Other processes take the IP broadcast by the main process, newest message wins.
            ContentProviderIPCInterface.addListener(object : IPCMessageListener {
                private var latest: Long = 0
                override fun onMessage(method: String, data: String?, timeStamp: Long) {
                    if (method == "QUASAFEN_MY_IP_IPC_MSG") {
                        // The first message is always accepted because latest starts at 0. After a
                        // message stamped 120, one stamped 100 or 120 is ignored, since only a
                        // strictly newer timestamp passes.
                        if (timeStamp > latest) {
                            latest = timeStamp
                            reportMyIp(data)
                        }
                    }
                }
            })
        }
    }

    @AnyThread
    private fun refreshIp() {
        // Only one refresh runs at a time, so a network event that arrives during a fetch is
        // dropped. The callback clears the flag whether or not a bean came back.
        if (!refreshing.compareAndSet(false, true)) {
            QuasaFenLogger.logWarn(TAG, "ip is refreshing,not need to refresh again")
            return
        }
        fetchIp { bean ->
            if (bean != null) {
                reportMyIp(bean.ip)
                broadcastIp(bean.ip)
                location = bean
            }
            refreshing.set(false)
        }
    }

    private fun reportMyIp(ip: String?) {
        // A null IP is stored as an empty string.
        MyIP.setIp(ip ?: "")
    }

    @AnyThread
    private fun broadcastIp(ip: String?) {
        // Only the main process sends the broadcast, so calls made from any other process send
        // nothing.
        if (isMainProcess(getAppContext())) {
            ContentProviderIPCInterface.send(
                method = "QUASAFEN_MY_IP_IPC_MSG",
                arg = ip,
                processType = IPCInterface.ProcessType.NON_MAIN
            )
        }
    }
}
