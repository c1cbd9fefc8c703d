/*
 * Broadcast receiver that runs action on every broadcast; action must be assigned before one
 * arrives.
 */
package com.zentezo.component.cloudconfig.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NetworkChangeReceiver : BroadcastReceiver() {

    lateinit var action: () -> Unit
    override fun onReceive(context: Context, intent: Intent) {
        action()
    }
}
