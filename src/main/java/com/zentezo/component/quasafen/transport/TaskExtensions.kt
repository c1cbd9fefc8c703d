package com.zentezo.component.quasafen.transport

import com.zentezo.component.quasafen.transport.interfaces.Task
import com.zentezo.component.quasafen.transport.interfaces.HttpResponseBase

internal var Task.netChannel: String?
    get() {
        return this.getExtra("net_channel") as String?
    }
    set(value) {
        // Assigning null is ignored, so an existing channel cannot be cleared through this setter.
        value ?: return
        this.putExtra("net_channel", value)
    }

fun Task.getResponse(): HttpResponseBase? {
    return this.getExtra("response") as HttpResponseBase?
}

fun Task.setResponse(response: HttpResponseBase?) {
    // A null response is ignored, so an earlier stored response stays.
    response ?: return
    this.putExtra("response", response)
}

/**
 * Set by a transport's cancel(); a task that is cancelled before it is sent returns at once.
 */
var Task.cancelled: Boolean
    get() {
        return this.getExtra("okhttp_future_cancelled") == true
    }
    set(value) {
        this.putExtra("okhttp_future_cancelled", value)
    }
