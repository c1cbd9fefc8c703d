/*
 * Bound service that starts the push module's initializer when it is created. It hands each client
 * a ServiceBinder, which looks up other binders by module id in QuasaFenServiceManager.binderMap.
 */
package com.zentezo.component.quasafen.base.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.synono.QuasaFenServiceManager
import com.zentezo.component.quasafen.base.getModuleName
import com.zentezo.component.quasafen.push.PushServiceInitializer
import quasafen.report.QuasaFenLogger
import unnamed.RemoteBinderWrapper

class QuasaFenService : Service() {
    override fun onCreate() {
        super.onCreate()
        QuasaFenLogger.logDebug(serviceProcessName, "onCreate")
        // the push module's binder (id 0), which the main process fetches through ServiceBinder.getBinder
        PushServiceInitializer().create(this)
    }

    companion object {
        /**
         * Log tag built from the module name plus the suffix :QuasaFenService.
         */
        val serviceProcessName: String = "${getModuleName()}:QuasaFenService"
    }

    /**
     * Every bind creates a new ServiceBinder; these binders keep no state of their own.
     */
    override fun onBind(intent: Intent?): IBinder? = ServiceBinder()

    class ServiceBinder : RemoteBinderWrapper.Stub() {
        override fun getBinder(moduleId: Int): IBinder? {
            return QuasaFenServiceManager.binderMap.get(moduleId)
        }
    }
}
