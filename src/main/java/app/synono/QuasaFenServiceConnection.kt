/*
 * Reports when the bound service connects or disconnects. On connect it stores the binder's remote
 * interface in ServiceBinderHolder and sends message 1 through QuasaFenServiceManager. On
 * disconnect it sends message 2. Exceptions in either callback are logged and not rethrown.
 */
package app.synono

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.zentezo.component.quasafen.base.moduleName
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import quasafen.report.QuasaFenLogger
import unnamed.RemoteBinderWrapper

/**
 * QuasaFenService 是否连接监听。
 */
class QuasaFenServiceConnection : ServiceConnection {

    companion object {
        private val tag = moduleName + ":QuasaFenServiceConnection"
    }

    override fun onServiceConnected(componentName: ComponentName?, service: IBinder?) {
        BlockTracer2.enter(23270)
        // Logs the remote service held before this connection, since the next step replaces it.
        QuasaFenLogger.logInfo(tag, "onServiceConnected:" + ServiceBinderHolder.getRemoteService())
        try {
            ServiceBinderHolder.setRemoteService(RemoteBinderWrapper.Stub.asInterface(service))
            QuasaFenServiceManager.sendMessage(
                1
            )
        } catch (tr: Exception) {
            QuasaFenLogger.logThrowable(tag, tr)
        }
        // Exit sits after the try/catch, so a caught exception still closes the trace started
        // above.
        BlockTracer2.exit(23270)
    }

    override fun onServiceDisconnected(componentName: ComponentName?) {
        BlockTracer2.enter(23271)
        try {
            QuasaFenLogger.logInfo(tag, "onServiceDisconnected:\$" + this)
            // This leaves the remote service stored in ServiceBinderHolder unchanged.
            QuasaFenServiceManager.sendMessage(
                2
            )
        } catch (tr: Exception) {
            QuasaFenLogger.logThrowable(tag, tr)
        }
        BlockTracer2.exit(23271)
    }
}
