/*
 * Sends calls to the package's IPCProvider and receives its change notifications through the
 * ContentResolver. Both call and registerObserver target the same URI, which is built from the
 * context's package name, so only the provider registered under this package's authority is
 * reached. Notifications arrive as query parameters on that URI. Each AppIdObserver discards those
 * meant for other appIds and hands the method and data strings to its callback.
 */
package com.zentezo.component.policytower.ipc

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class IPCClient {
    companion object AuthorityHelper {
        fun getAuthority(context: Context): String {
            BlockTracer2.enter(22892)
            val authorityUri = "content://${context.packageName}.policytower.ipc.IPCProvider"
            BlockTracer2.exit(22892)
            return authorityUri
        }
    }

    fun call(context: Context?, method: String, arg: String?, extras: Bundle?): Bundle? {
        BlockTracer2.enter(22931)
        // A null context skips the call and returns null. Otherwise the provider's Bundle, which
        // may also be null, is returned as received.
        val bundle = context?.contentResolver?.call(
            Uri.parse(getAuthority(context)),
            method,
            arg,
            extras
        )
        BlockTracer2.exit(22931)
        return bundle
    }

    fun registerObserver(
        context: Context,
        appId: String,
        observer: (method: String, data: String?) -> Unit
    ) {
        BlockTracer2.enter(22930)
        // notifyForDescendants is true, and the observer's onChange is delivered through
        // PolicyHandlerHolder.handler.
        context.contentResolver
            .registerContentObserver(
                Uri.parse(getAuthority(context)),
                true,
                AppIdObserver(appId, observer, PolicyHandlerHolder.handler)
            )
        BlockTracer2.exit(22930)
    }

    /**
     * Takes method, data and appId from a notification URI's query parameters and invokes observer
     * only for notifications whose appId equals its own.
     */
    class AppIdObserver(
        private val appId: String,
        private val observer: (method: String, data: String?) -> Unit,
        handler: Handler?
    ) : ContentObserver(handler) {

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            BlockTracer2.enter(22904)
            if (uri == null) {
                BlockTracer2.exit(22904)
                return
            }
            // A notification without a method parameter is dropped, while data may be absent and
            // is passed on as null.
            val method = uri.getQueryParameter("method") ?: run {
                BlockTracer2.exit(22904)
                return
            }
            val data = uri.getQueryParameter("data")
            val appIdObserver = uri.getQueryParameter("appId")
            // Because appId is non-null, a URI with no appId parameter never matches.
            if (appIdObserver != appId) {
                BlockTracer2.exit(22904)
                return
            }
            Log.d(
                "PolicyAgent",
                "init onChange, method=$method, data=$data, appId=$appId"
            )
            observer(method, data)
            BlockTracer2.exit(22904)
        }
    }
}
