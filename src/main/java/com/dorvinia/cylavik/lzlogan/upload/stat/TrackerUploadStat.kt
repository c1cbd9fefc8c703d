/*
 * Forwards upload start, success and failure events to a tracking method reached by reflection.
 * Each callback maps to a fixed event name and passes its properties to stat. stat wraps the map
 * in a JSONObject and invokes the stored Method on the stored instance with the event name and
 * that object, in that order. Any exception from the call is logged and swallowed, so reporting
 * never interrupts an upload.
 */
package com.dorvinia.cylavik.lzlogan.upload.stat

import com.dorvinia.cylavik.lzlogan.Logz
import java.lang.reflect.Method
import java.util.HashMap
import org.json.JSONObject

class TrackerUploadStat(refInstance: Any, method: Method) : UploadStat {
    private val method: Method
    private val refInstance: Any

    init {
        this.refInstance = refInstance
        this.method = method
    }

    private fun stat(eventName: String, properties: HashMap<String, Any?>) {
        try {
            // A wrong target signature or an exception inside the target both surface as
            // exceptions here and are caught below.
            method.invoke(refInstance, eventName, JSONObject(properties))
            Logz.tag("LoganTask").d(
                "TrackerUploadStat: stat via LZTracker success - " + eventName + ", " + properties,
            )
        } catch (e: Exception) {
            Logz.tag("LoganTask").e("TrackerUploadStat: stat via LZTracker failed - $eventName")
            Logz.tag("LoganTask").e(e)
        }
    }

    override fun onUploadSuccess(properties: HashMap<String, Any?>) {
        stat(EVENT_INFRA_LOGZ_UPLOAD_SUCCESS, properties)
    }

    override fun onUploadFail(properties: HashMap<String, Any?>) {
        stat(EVENT_INFRA_LOGZ_UPLOAD_FAIL, properties)
    }

    override fun onUploadStart(properties: HashMap<String, Any?>) {
        stat(EVENT_INFRA_LOGZ_UPLOAD_START, properties)
    }

    companion object {
        private const val EVENT_INFRA_LOGZ_UPLOAD_FAIL: String = "EVENT_INFRA_LOGZ_UPLOAD_FAIL"
        private const val EVENT_INFRA_LOGZ_UPLOAD_START: String = "EVENT_INFRA_LOGZ_UPLOAD_START"
        private const val EVENT_INFRA_LOGZ_UPLOAD_SUCCESS: String = "EVENT_INFRA_LOGZ_UPLOAD_SUCCESS"
        private const val TAG: String = "TrackerUploadStat"
    }
}
