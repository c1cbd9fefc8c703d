/*
 * Sends one event at once: builds a body from the id and map, regenerates its EID, serializes and
 * logs it, then encrypts it and reports it through retry. Returns false if serializing or
 * encrypting gives null, and true only when a send succeeds.
 */
package com.dorvinia.cylavik.rds.delegate

import com.dorvinia.cylavik.rds.protocal.RDSBody
import com.dorvinia.cylavik.rds.upload.RDSSender
import com.dorvinia.cylavik.rds.util.AesCipher
import com.dorvinia.cylavik.rds.util.RdsLog

class RealTimeDelegate {

    private val sender = RDSSender()

    var eventSet: Set<Any?> = HashSet()

    fun postImmediately(
        eventId: String,
        map: Map<String, Any?>
    ): Boolean = RDSBody.create(eventId, map)
        .apply { reGenEID() }
        .serialize()
        ?.also { RdsLog.debug(TAG, "实时打点：$it") }
        ?.let {
            AesCipher.encrypt(it) ?: return false
        }
        ?.let {
            retry { sender.reportInstant(it) }
        } ?: false

    companion object {
        private const val TAG = "RealTimeDelegate"
    }
}
