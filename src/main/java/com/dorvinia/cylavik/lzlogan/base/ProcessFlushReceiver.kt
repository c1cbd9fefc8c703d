/*
 * Asks Logan to flush its buffered logs when a broadcast arrives whose action equals ACTION. A
 * null context, a null intent or any other action is ignored.
 */
package com.dorvinia.cylavik.lzlogan.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dianping.logan.Logan

/**
 *
 * @ClassName:      ProcessFlushReceiver
 * @PackageName:    com.dorvinia.cylavik.lzlogan.base
 * @Description:         接收刷新广播，通知进程刷新缓冲区。
 *
 */
class ProcessFlushReceiver: BroadcastReceiver() {

    companion object {
        const val ACTION = "lizhi.logz.flush"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return
        if (intent == null) return
        if (intent.action != ACTION) return

        Logan.flush()
    }
}
