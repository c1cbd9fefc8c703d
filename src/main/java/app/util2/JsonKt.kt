/*
 * Serializes any value to JSON with one shared Gson instance, mapping null to "{}"; toJsonOrEmpty
 * also returns "{}" when serialization throws.
 */
package app.util2

import com.google.gson.Gson
import quasafen.report.QuasaFenLogger

val gson = Gson()

fun Any?.toJson(): String {
    return if (this == null) "{}" else gson.toJson(this)
}

fun Any?.toJsonOrEmpty(): String {
    return try {
        if (this == null) "{}" else gson.toJson(this)
    } catch (throwable: Throwable) {
        QuasaFenLogger.logWarnWithCause("Any?.toJsonOrEmpty", "fail to parse json", throwable)
        "{}"
    }
}
