/*
 * Lazily initializes the task layer and push listening from the app's component config, then
 * forwards tasks to TaskHandler. Pushes whose payload id starts with "op:" are logged and parsed
 * into a numeric op and a header-stripped body, then looked up in the handlers map. init runs at
 * most once, guarded by the synchronized method and the initialized flag.
 */
package com.dorvinia.cylavik.quasafen.remote

import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.quasafen.base.QuasaFenInstance
import app.common.AppContextHolder.getAppContext
import com.zentezo.component.quasafen.push.PushProvider
import com.zentezo.component.quasafen.push.model.PushData
import quasafen.report.QuasaFenLogger
import app.task.TaskCallback
import observer.PushListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

object QuasaFenSvcProxy {

    private val handlers = ConcurrentHashMap<Int, Any>()
    private val initialized = AtomicBoolean(false)

    private fun onPushReceived(appId: String, data: PushData?) {
        if (data?.data?.payloadId?.startsWith("op:") == true) {
            QuasaFenLogger.logInfo(
                "QuasaFenSvcProxy",
                "observerWSPush() receive push message. appId=" + "$appId, op=${data.data?.payloadId}, payload.size=" + data.data?.payload?.size
            )
            // For example, payloadId "op:12" gives 12; a non-numeric remainder makes toInt throw
            // NumberFormatException.
            val pushId = data.data?.payloadId?.replace("op:", "")?.toInt() ?: 0
            val pushMessage = PushMessage(
                0,
                data.data?.payloadId?.replace("op:", "")?.toInt() ?: 0,
                stripPayloadHeader(data.data?.payload)
            )

            handlers.get(pushId)
        }
    }

    /**
     * 其实 出来的 pb packet 就是 pushMessage2.
     */
    fun stripPayloadHeader(bs: ByteArray?): ByteArray? {
        if (bs == null) {
            return null
        }
        return try {
            // Drops the first 9 bytes. Exactly 9 bytes gives an empty array, and fewer makes
            // copyOfRange throw, which returns null.
            bs.copyOfRange(9, bs.size)
        } catch (e: Exception) {
            QuasaFenLogger.logError("QuasaFenSvcProxy", " handlePayload() Error: " + e.message)
            return null
        }
    }


    @Synchronized
    internal fun init() {

        if (initialized.get()) return

        val appid = Environments.readComponentConfigSync(getAppContext(), "quasafen")?.extra?.get("appid")?.toString()
        appid?.let { TaskHandler.instance.init(it) }
        appid?.let { observePush(it) }
        // The flag is set even when appid is null, so a missing config is not read again.
        initialized.set(true)
    }

    fun observePush(appId: String) {
        PushProvider.get(QuasaFenInstance.getOrCreate(appId))
            .addPushObserver(object : PushListener { override fun onPush(s: String?, pushData: PushData?) {
                onPushReceived(s ?: appId, pushData)
            } })
    }

    internal fun submitTask(taskWrapper: TaskCallback): Boolean {
        // init rechecks the flag under its lock, so concurrent first calls initialize only once.
        if (!initialized.get()) {
            init()
        }
        return TaskHandler.instance.send(taskWrapper)
    }
}
