/*
 * Queues a callback as an asynchronous message at the front of the queue, so it runs ahead of
 * pending messages and passes sync barriers.
 */
package com.zentezo.component.tekiapm.utils

import android.os.Build
import android.os.Handler
import android.os.Message
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
internal fun Handler.postAsyncAtFront(callback: () -> Unit) {
    val message = Message.obtain(this, Runnable(callback))
    message.isAsynchronous = true
    this.sendMessageAtFrontOfQueue(message)
}
