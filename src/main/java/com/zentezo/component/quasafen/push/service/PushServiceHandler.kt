/*
 * Receives push-service binder calls and forwards each one, keyed by appId, to
 * PushServiceHandlerImpl. Calls that register providers or observers, or that disconnect, run on
 * the calling thread. Config, alias, topic and callback calls are launched as coroutines, so the
 * binder call returns before that work finishes. Every method wraps its work in BlockTracer2
 * enter/exit with a fixed id, and each launched block adds a second id of its own. In most methods
 * exceptions are logged under TAG and not passed back to the caller.
 */
package com.zentezo.component.quasafen.push.service

import android.os.Bundle
import com.zentezo.component.quasafen.push.IPushService
import com.zentezo.component.quasafen.push.aidl.IAliasObserver
import com.zentezo.component.quasafen.push.aidl.IAliasProvider
import com.zentezo.component.quasafen.push.aidl.ICallback
import com.zentezo.component.quasafen.push.aidl.IConnStatusObserver
import com.zentezo.component.quasafen.push.aidl.IPushObserver
import com.zentezo.component.quasafen.push.aidl.ITopicsObserver
import com.zentezo.component.quasafen.push.aidl.ITopicsProvider
import com.zentezo.component.quasafen.push.model.ConnConfig
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import app.errors.PushDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import quasafen.report.QuasaFenLogger
import app.timing.scope

/**
 * Binder-side handler that forwards push service calls to [PushServiceHandlerImpl].
 */
class PushServiceHandler : IPushService.PushServiceStub() {


    companion object {
        /**
         * Prefixes the class name with the push module name, so log lines from this handler are
         * grouped under that module.
         */
        private val TAG = "${PushDispatcher.pushModuleName()}:PushServiceHandler"
    }

    override fun setConfig(confige: Bundle) {
        BlockTracer2.enter(24571)
        // A new IO scope is made for each call, so this work is not tied to the shared scope that
        // bindAlias and unbindAlias use.
        CoroutineScope(Dispatchers.IO).launch {
            BlockTracer2.enter(24510)
            try {
                // The Bundle is parsed inside the try, so a malformed Bundle is logged and no
                // connect is attempted.
                val config = ConnConfig.CREATOR.fromBundle(confige)
                PushServiceHandlerImpl.connect(config)
            } catch (e: Exception) {
                QuasaFenLogger.logThrowable(TAG, e)
            }
            BlockTracer2.exit(24510)
        }
        // This exit runs once launch has returned, usually before the connect work has even
        // started, so id 24571 times only the scheduling and 24510 times the real work.
        BlockTracer2.exit(24571)
    }

    override fun registerTopicsProvider(appId: String, topicProvider: ITopicsProvider) {
        BlockTracer2.enter(24580)
        try {
            PushServiceHandlerImpl.setTopicsProvider(appId, topicProvider)
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable(TAG, e)
        }
        BlockTracer2.exit(24580)
    }

    override fun registerAliasObserver(appId: String, alias: IAliasObserver) {
        BlockTracer2.enter(24573)
        // There is no try here, so anything setAliasObserver throws reaches the binder caller
        // rather than being logged.
        PushServiceHandlerImpl.setAliasObserver(appId, alias)
        BlockTracer2.exit(24573)
    }

    override fun subscribeTopics(appId: String, alias: List<String>, callback: ICallback?) {
        BlockTracer2.enter(24572)
        CoroutineScope(Dispatchers.IO).launch {
            BlockTracer2.enter(24546)
            try {
                // The topic list arrives under the parameter name alias and is passed to setAlias
                // along with a callback that may be null.
                PushServiceHandlerImpl.setAlias(appId, alias, callback)
            } catch (e: Exception) {
                QuasaFenLogger.logThrowable(TAG, e)
            }
            BlockTracer2.exit(24546)
        }
        BlockTracer2.exit(24572)
    }

    override fun registerPushObserver(appId: String, observer: IPushObserver) {
        BlockTracer2.enter(24578)
        try {
            PushServiceHandlerImpl.addPushObserver(appId, observer)
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable(TAG, e)
        }
        BlockTracer2.exit(24578)
    }

    override fun unbindAlias(appId: String, topic: String) {
        BlockTracer2.enter(24590)
        // Uses the shared scope imported from app.timing rather than a fresh IO scope.
        scope.launch {
            BlockTracer2.enter(24556)
            try {
                // unbindAlias maps to unsubscribeTopic, and bindAlias below maps to
                // subscribeTopic, each for a single topic string.
                PushServiceHandlerImpl.unsubscribeTopic(appId, topic)
            } catch (e: Exception) {
                QuasaFenLogger.logThrowable(TAG, e)
            }
            BlockTracer2.exit(24556)
        }
        BlockTracer2.exit(24590)
    }

    override fun bindAlias(appId: String, topic: String) {
        BlockTracer2.enter(24579)
        scope.launch {
            BlockTracer2.enter(24552)
            try {
                PushServiceHandlerImpl.subscribeTopic(appId, topic)
            } catch (e: Exception) {
                QuasaFenLogger.logThrowable(TAG, e)
            }
            BlockTracer2.exit(24552)
        }
        BlockTracer2.exit(24579)
    }

    override fun registerAliasProvider(appId: String, provider: IAliasProvider) {
        BlockTracer2.enter(24574)
        // Like registerAliasObserver, this call is not wrapped in a try.
        PushServiceHandlerImpl.setAliasProvider(appId, provider)
        BlockTracer2.exit(24574)
    }

    override fun unregisterPush(appId: String) {
        BlockTracer2.enter(24576)
        try {
            // Runs on the binder thread, so the caller waits until disConnect returns or fails.
            PushServiceHandlerImpl.disConnect(appId)
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable(TAG, e)
        }
        BlockTracer2.exit(24576)
    }

    override fun registerTopicsObserver(appId: String, observer: ITopicsObserver) {
        BlockTracer2.enter(24588)
        try {
            PushServiceHandlerImpl.addTopicsObserver(appId, observer)
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable(TAG, e)
        }
        BlockTracer2.exit(24588)
    }

    override fun registerCallback(appId: String, callback: ICallback?) {
        BlockTracer2.enter(24575)
        CoroutineScope(Dispatchers.IO).launch {
            BlockTracer2.enter(24505)
            try {
                // Despite its name, registerCallback clears the alias for appId on an IO coroutine
                // and hands over the callback, which may be null.
                PushServiceHandlerImpl.clearAlias(appId, callback)
            } catch (e: Exception) {
                QuasaFenLogger.logThrowable(TAG, e)
            }
            BlockTracer2.exit(24505)
        }
        BlockTracer2.exit(24575)
    }

    override fun registerConnStatusObserver(appId: String, observer: IConnStatusObserver) {
        BlockTracer2.enter(24577)
        try {
            PushServiceHandlerImpl.addConnStatusObserver(appId, observer)
        } catch (e: Exception) {
            QuasaFenLogger.logThrowable(TAG, e)
        }
        BlockTracer2.exit(24577)
    }
}
