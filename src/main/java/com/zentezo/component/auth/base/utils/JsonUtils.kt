/*
 * Serializes objects with a single lazily created Gson.
 */
package com.zentezo.component.auth.base.utils

import android.text.TextUtils
import com.google.gson.Gson

object JsonUtils {
    val gson: Gson by lazy {
        Gson()
    }

    fun toJson(obj: Any?): String {
        var json = ""
        // Null gives "{}", not Gson's "null".
        if (obj == null) {
            return "{}"
        }
        try {
            json = gson.toJson(obj)
        } catch (e: Exception) {
            AuthLogger.errorThrowable(e)
        } finally {
            // On an exception json stays empty, so the code falls through to the "{}" fallback.
            if (!TextUtils.isEmpty(json)) {
                return json
            }
        }
        return "{}"
    }
}
