/*
 * Routes string messages between this app's processes through IPCContentProvider. Messages for the
 * main process go through ContentResolver.call, and the provider hands them to the listener that
 * init installs. Messages for other processes go out as notifyChange on the provider URI, with
 * method, data and id as query parameters, and MessageObserver decodes them. Both paths end in the
 * same listener list, and each message is tagged with elapsedRealtime. init must run before send,
 * because send returns early while isMainProcess is null.
 */
package com.zentezo.component.basetool.ipc

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Log
import com.zentezo.component.basetool.common.AppStateWatcher
import com.zentezo.component.basetool.common.Logger
import com.zentezo.component.basetool.common.getProcessName
import com.zentezo.component.basetool.common.isMainProcess
import android.database.ContentObserver
import java.util.concurrent.CopyOnWriteArrayList

object ContentProviderIPCInterface {
    private val messageListener:CopyOnWriteArrayList<IPCMessageListener> by lazy { CopyOnWriteArrayList() }
 /**
  * Set once by init; a non-null value marks the object as initialized.
  */
 private var context:Context? = null
 /**
  * Null until init runs; send refuses to deliver anything while it is null.
  */
 private var isMainProcess:Boolean? = null
    /**
     * MessageObserver is given a handler on this looper, so listeners reached through notifyChange
     * broadcasts run on this background thread.
     */
    private val thread: HandlerThread=
        HandlerThread("BaseToolIPC", 5).apply {
            start()
        }
    private val handler:Handler = Handler(thread.looper)

    // Receives messages that the main process broadcasts through notifyChange
    class MessageObserver(handler: Handler):ContentObserver(handler){

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            if(uri != null){
                val method = uri.getQueryParameter("method")
                if(method != null) {
                    val arg = uri.getQueryParameter("data")
                    // A missing or non-numeric id, such as id=abc, makes toLongOrNull return null,
                    // and the message is dropped without notifying anyone.
                    val id = uri.getQueryParameter("id")?.toLongOrNull()
                    if(id != null) {
                        Logger.getLogger().log(
                            Log.INFO,
                            "ContentProviderIPCInterface",
                            "onChange, method: $method, data: $arg, id: $id"
                        )
                        ContentProviderIPCInterface.getListeners().forEach {
                            it.onMessage(method, arg, id)
                        }
                    }
                }
            }
        }
    }

    private fun getListeners(): CopyOnWriteArrayList<IPCMessageListener> {
        return messageListener
    }

    private fun getElapsedRealtime():Long{
        return SystemClock.elapsedRealtime()
    }

 fun init(ctx:Context){
     Logger.getLogger().log(Log.INFO,"ContentProviderIPCInterface","init: ${getProcessName(ctx)}")
     // Only the first call takes effect; any later call, whatever context it passes, logs a
     // warning and returns.
     if(context != null){
         Logger.getLogger().log(Log.WARN,"ContentProviderIPCInterface","already inited")
         return
     }
     context = ctx
     isMainProcess = isMainProcess(ctx)
     Logger.getLogger().log(Log.INFO,"ContentProviderIPCInterface","isIsMainProcess: $isMainProcess")
     // Only non-main processes register the observer for notifyChange broadcasts; the field was
     // assigned on the line above, so it is non-null here.
     if(!isMainProcess!!){
        ctx.contentResolver.registerContentObserver(Uri.parse(IPCContentProvider.buildUri(ctx)), true, MessageObserver(handler))
         if(AppStateWatcher.isForeground == null){
             AppStateWatcher.queryForeground()
         }
     }
     // Messages that reach the provider's call method are passed to the same listener list as
     // observer messages.
     IPCContentProvider.setListener(object :IPCMessageListener{
         override fun onMessage(method: String, arg: String?, time: Long) {
             getListeners().forEach {
                 it.onMessage(method, arg, time)
             }
         }
     })
 }
    fun addListener(listener: IPCMessageListener){
        getListeners().add(listener)
    }
    fun removeListener(listener: IPCMessageListener){
        getListeners().remove(listener)
    }
    fun send(method:String,arg:String?,processType: IPCInterface.ProcessType){
        Logger.getLogger().log(Log.INFO,"ContentProviderIPCInterface","send: [$method: $arg], destProcess: $processType, from: ${getProcessName(context)}")
        // The local copy lets the null check smart-cast the mutable property for the rest of the
        // method.
        val isMainProcess = isMainProcess
        if(isMainProcess == null){
            Logger.getLogger().log(Log.ERROR,"ContentProviderIPCInterface","isIsMainProcess is null, should init first")
            return
        }
        // Process types other than MAIN and NON_MAIN fall into the empty else branch and are
        // ignored.
        when(processType){
            IPCInterface.ProcessType.MAIN -> {
                // A sender that is already the main process calls its own listeners directly, with
                // no IPC.
                if(isMainProcess){
                    getListeners().forEach {
                        it.onMessage(method, arg, getElapsedRealtime())
                    }
                }else{
                  context.let{
                      if(it == null) {
                          Logger.getLogger().log(
                              Log.ERROR,
                              "ContentProviderIPCInterface",
                              "context is null when receiving message[$method: $arg]"
                          )
                      }else{
                          // The id extra is placed in the Bundle, but IPCContentProvider.call
                          // ignores extras and stamps its own receive time.
                          it.contentResolver?.call(
                              Uri.parse(IPCContentProvider.buildUri(it)),
                              method,
                              arg,
                              Bundle().apply {
                                  putLong("id", getElapsedRealtime())
                              }
                             )
                      }
                   }
                }
            }
            IPCInterface.ProcessType.NON_MAIN -> {
                // Without a context, the message is dropped silently.
                context?.apply {
                  // For send("foo", "bar", NON_MAIN) the URI is the provider URI plus
                  // ?method=foo&data=bar&id=<elapsedRealtime>; a null arg leaves out data, so
                  // receivers get a null arg.
                  val uri = Uri.parse(IPCContentProvider.buildUri(this)).buildUpon().appendQueryParameter("method",
                   method).apply { if (arg != null) appendQueryParameter("data", arg) }.appendQueryParameter("id", getElapsedRealtime().toString()).build()
                    Logger.getLogger().log(Log.INFO,"ContentProviderIPCInterface","send to non main process, context is not null, uri: $uri")
                    // A null observer excludes nobody, so every registered MessageObserver
                    // receives it, including one in a non-main sender; a main-process sender gets
                    // nothing because it never registers one.
                    this.contentResolver.notifyChange(
                       uri,
                   null)
                }
            }
            else -> {}

        }
    }


}
