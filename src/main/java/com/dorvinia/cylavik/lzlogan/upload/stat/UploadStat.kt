package com.dorvinia.cylavik.lzlogan.upload.stat

import org.json.JSONObject

/**
 * Reports log uploads to the app's analytics tracker.
 */
interface UploadStat {
    fun onUploadStart(properties: HashMap<String, Any?>)

    fun onUploadSuccess(properties: HashMap<String, Any?>)

    fun onUploadFail(properties: HashMap<String, Any?>)

    object Factory {
        private const val TRACKER = "app.analytics.AnalyticsFacade"

        /** A [TrackerUploadStat] on the app's tracker when it is there, else one that does nothing. */
        fun create(): UploadStat {
            return try {
                val clazz = Class.forName(TRACKER)
                val instance = clazz.getField("INSTANCE").get(null)!!
                val method = clazz.getMethod("track", String::class.java, JSONObject::class.java)
                TrackerUploadStat(instance, method)
            } catch (e: Exception) {
                NoActionUploadStat()
            }
        }
    }
}
