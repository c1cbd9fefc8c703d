/*
 * Keeps one process-wide IP string, empty at start, and pushes each new value to the callbacks
 * registered through addIpChangeListener.
 */
package com.zentezo.component.basetool.ip

import java.util.concurrent.CopyOnWriteArrayList

object MyIP {
    private val ipChangeListeners:CopyOnWriteArrayList<(String) -> Unit> by lazy { CopyOnWriteArrayList() }

    fun addIpChangeListener(onIp:(String) -> Unit){
        ipChangeListeners.add(onIp)
    }

    private  var ip:String = ""
    fun getIp():String{
        return ip
    }

    // Stores the new IP and notifies every registered listener
    fun setIp(myIp:String){
        ip = myIp
        // The copy-on-write list iterates a snapshot, so a listener added during notification
        // causes no concurrent modification error.
        ipChangeListeners.forEach {
            it.invoke(myIp)
        }
    }
}
