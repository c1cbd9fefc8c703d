/*
 * Binds the app's own QuasaFenService with one shared connection and keeps binders registered by
 * type. It also sends numeric status messages to the main process over ContentProvider IPC under
 * the method QUASAFEN_SDK_MSG_SERVICE. registerMsgListener turns those messages back into Int
 * values for a callback. Registering a binder sends 0, and the connection sends 1 on connect and 2
 * on disconnect.
 */
package app.synono

import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.zentezo.component.basetool.ipc.ContentProviderIPCInterface
import com.zentezo.component.basetool.ipc.IPCInterface.ProcessType
import com.zentezo.component.basetool.ipc.IPCMessageListener
import com.zentezo.component.quasafen.base.service.QuasaFenService
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import quasafen.report.QuasaFenLogger
import quasafen.report.StatsReporter
import java.util.concurrent.ConcurrentHashMap

/**
 * QuasaFenService 进行 Binder 化。
 */
object QuasaFenServiceManager {

    /**
     * Keyed by binder type, so registering the same type again replaces the earlier binder.
     */
    val binderMap = ConcurrentHashMap<Int, IBinder>()
    private val serviceConnection: QuasaFenServiceConnection = QuasaFenServiceConnection()

    /**
     * 注册服务消息监听。
     */
    fun registerMsgListener(listener: (msg: Int) -> Unit) {
        BlockTracer2.enter(23414)
        ContentProviderIPCInterface.addListener(object : IPCMessageListener {
            override fun onMessage(
                method: String,
                args: String?,
                callbackId: Long
            ) {
                BlockTracer2.enter(23345)
                // Only this method with non-empty args reaches the listener, and toInt throws on
                // text that is not a decimal integer.
                if ("QUASAFEN_SDK_MSG_SERVICE" == method && !args.isNullOrEmpty()) {
                    listener.invoke(args.toInt())
                }
                BlockTracer2.exit(23345)
            }

        })
        BlockTracer2.exit(23414)
    }

    /**
     * 绑定 QuasaFenService。
     */
    fun bindService(context: Context) {
        BlockTracer2.enter(23412)
        try {
            // The component name uses this app's own package, so the bind targets the service
            // within this app.
            val bindIntent =
                Intent().setClassName(context.packageName, QuasaFenService::class.java.name)
            // A false return is only logged, and no retry or message follows.
            if (!context.bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                QuasaFenLogger.logError(
                    QuasaFenService.serviceProcessName,
                    "remote quasafen service bind failed"
                )
            }
        } catch (e: Throwable) {
            // Catching Throwable means bind errors are reported and logged but never reach the
            // caller.
            StatsReporter.instance.reportSdkError(
                "base",
                "bindQuasaFenService",
                e.message ?: "bind quasafen service error"
            )
            QuasaFenLogger.logError(QuasaFenService.serviceProcessName, "Exception:${e.message}")
        }
        BlockTracer2.exit(23412)
    }

    /**
     * Synchronized on the object, so concurrent registrations store the binder and send 0 one at a
     * time. The binder is stored before the message, so listeners that react to 0 find it in
     * binderMap.
     */
    @Synchronized
    fun registerBinder(type: Int, binder: IBinder) {
        BlockTracer2.enter(23411)
        QuasaFenLogger.logDebug(QuasaFenService.serviceProcessName, "register binder:Type=$type")
        binderMap[type] = binder
        sendMessage(0)
        BlockTracer2.exit(23411)
    }

    /**
     * 通过 IPC 发送服务消息。
     * 0: 注册了 binder, 1: 服务已连接, 2: 服务已断开。
     */
    fun sendMessage(msg: Int) {
        BlockTracer2.enter(23413)
        // The message is sent as its decimal string, which is the form registerMsgListener parses
        // back with toInt.
        ContentProviderIPCInterface.send(
            "QUASAFEN_SDK_MSG_SERVICE",
            "$msg",
            processType = ProcessType.MAIN
        )
        BlockTracer2.exit(23413)
    }
}
