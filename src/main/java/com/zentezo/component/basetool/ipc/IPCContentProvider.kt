/*
 * Acts as the endpoint that ContentProviderIPCInterface.send reaches through call for MAIN
 * messages. Its CRUD methods do nothing, and only call does work: it forwards the method and
 * argument to a static listener along with the receive time from elapsedRealtime. The same
 * authority string is the URI that non-main processes observe for broadcasts.
 */
package com.zentezo.component.basetool.ipc

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import com.zentezo.component.basetool.common.Logger
import com.zentezo.component.basetool.common.getProcessName

class IPCContentProvider :ContentProvider(){
    companion object{
        /**
         * Kept in the companion so the provider instance and ContentProviderIPCInterface.init
         * share it; while it is null, call drops messages.
         */
        private var listener:IPCMessageListener? = null

        fun buildUri(context: Context): String {
            return "content://${context.packageName}.basetool.ipc.IPCContentProvider"
        }

        fun setListener(listener: IPCMessageListener?) {
            this.listener = listener
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
      return 0
    }

    override fun getType(uri: Uri): String? {
     return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
      return null
    }

    override fun onCreate(): Boolean {
        Logger.getLogger().log(Log.INFO,"IPCContentProvider","onCreate")
       // Creating the provider triggers ContentProviderIPCInterface.init in this process, so
       // initialization happens as soon as the system creates it.
       context?.apply {
           ContentProviderIPCInterface.init(this)
       }


       return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {

    return null
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
     return 0
    }

    // Receives messages that other processes send to the main process
    override fun call(method_: String, arg: String?, extras: Bundle?): Bundle? {
        Logger.getLogger().log(Log.INFO,"IPCContentProvider","call method:" + method_ + " arg:" + arg + " extras:" + extras + ", receiver: ${getProcessName(context)}")
        // Extras, including the sender's id, are unused; the time passed on is measured here when
        // the message is received.
        listener?.onMessage(method_, arg, SystemClock.elapsedRealtime())
        return null
    }
}
