/*
 * Acts as the provider side of the IPC. call() maps a method name to an operation on the
 * PolicyTower selected by the appId in extras. onCreate installs a dispatcher that publishes appId
 * and data pairs as change notifications for IPCClient observers. The query, insert, update,
 * delete and getType overrides serve nothing and return null or 0, so data moves only through
 * call() and notifications.
 */
package com.zentezo.component.policytower.ipc

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.zentezo.component.policytower.PolicyTower
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.util.concurrent.TimeUnit

class IPCProvider : ContentProvider() {

    private val TAG = "IPCProvider"

    override fun onCreate(): Boolean {
        BlockTracer2.enter(22986)
        // Shadowing the property with a local val gives the dispatcher lambda a non-null context
        // for building the URI.
        val context = context
        if (context != null) {
            PolicyTower.setDispatcher { appId, data ->
                BlockTracer2.enter(22959)
                // The method query parameter is set to the authority URI string itself, so
                // observers receive that string as method. The data and appId values are
                // URI-encoded by appendQueryParameter and decoded again by getQueryParameter on
                // the observer side.
                this.context?.contentResolver?.notifyChange(
                    Uri.parse(IPCClient.getAuthority(context))
                        .buildUpon()
                        .appendQueryParameter("method", IPCClient.getAuthority(context))
                        .appendQueryParameter("data", data)
                        .appendQueryParameter("appId", appId)
                        .build(),
                    null
                )
                BlockTracer2.exit(22959)
            }
        }
        BlockTracer2.exit(22986)
        // The provider reports itself as loaded even when context was null and no dispatcher was
        // installed.
        return true
    }

    /**
     * Row-based access is not served, so query returns no cursor.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        BlockTracer2.enter(22987)
        BlockTracer2.exit(22987)
        return null
    }

    override fun getType(uri: Uri): String? {
        BlockTracer2.enter(22988)
        BlockTracer2.exit(22988)
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        BlockTracer2.enter(22989)
        BlockTracer2.exit(22989)
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        BlockTracer2.enter(22990)
        BlockTracer2.exit(22990)
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        BlockTracer2.enter(22991)
        BlockTracer2.exit(22991)
        return 0
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        BlockTracer2.enter(22992)
        // Without an appId string in extras, every method is ignored and null is returned.
        val appId = extras?.getString("appId")
        Log.d(
            TAG,
            "call() method=$method, process=${android.os.Process.myPid()} appId=$appId"
        )
        if (appId != null) {
            // Method names are compared with each Methods entry's name. Only GETCONFIGJSON returns
            // a Bundle, carrying the config text under the "data" key.
            return if (method == Methods.GETCONFIGJSON.name) {
                val configJson = PolicyTower.getTower(appId).getConfigJson(arg)
                val bundle = Bundle()
                bundle.putString("data", configJson)
                BlockTracer2.exit(22992)
                bundle
            } else {
                if (method == Methods.SET_SERVER_HOST.name) {
                    // A null arg leaves the server host untouched.
                    if (arg != null) PolicyTower.getTower(appId).setServerHost(arg)
                } else if (method == Methods.SET_RECHECK_INTERNAL.name) {
                    // The !! cannot fail here because appId was read from extras. A missing "time"
                    // key reads as 0 through getInt. A missing or unrecognised "timeUnit" name
                    // makes TimeUnit.valueOf throw IllegalArgumentException, while a name such as
                    // "MINUTES" is accepted.
                    PolicyTower.getTower(appId).setRecheckInterval(
                        extras!!.getInt("time"),
                        TimeUnit.valueOf(extras.getString("timeUnit") ?: "")
                    )
                } else if (method == Methods.CLEAR_ALL.name) {
                    PolicyTower.getTower(appId).clearAll()
                } else if (method == Methods.CLEAR.name) {
                    // arg may be null and is passed to clearModule as is.
                    PolicyTower.getTower(appId).clearModule(arg)
                }
                BlockTracer2.exit(22992)
                // Unrecognised method names also end here and return null.
                null
            }
        }
        BlockTracer2.exit(22992)
        return null
    }
}
