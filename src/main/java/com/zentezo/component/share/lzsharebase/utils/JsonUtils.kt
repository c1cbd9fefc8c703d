/*
 * Wraps one lazily created Gson instance to turn objects into JSON and JSON into a reified type,
 * logging failures instead of throwing. Null input or an error gives "{}" when serializing and
 * null when parsing.
 */
package com.zentezo.component.share.lzsharebase.utils

import android.text.TextUtils
import com.google.gson.Gson
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

object JsonUtils {

    val gson: Gson by lazy { Gson() }

    fun toJson(any: Any?): String {
        BlockTracer2.enter(18723)
        if (any == null) {
            BlockTracer2.exit(18723)
            return "{}"
        }
        var json = ""
        try {
            json = gson.toJson(any)!!
        } catch (ex: Exception) {
            ShareLogzUtil.logE(ex)
        } finally {
            // Only a non-empty result is returned; otherwise fall back to "{}"
            if (!TextUtils.isEmpty(json)) {
                BlockTracer2.exit(18723)
                return json
            }
        }
        BlockTracer2.exit(18723)
        return "{}"
    }

    /**
     * Inline and reified so T::class.java resolves at each call site; only the raw class reaches
     * Gson, so any type arguments of T are ignored.
     */
    inline fun <reified T> toAny(data: String?): T? {
        BlockTracer2.enter(18724)
        if (data.isNullOrEmpty()) {
            BlockTracer2.exit(18724)
            return null
        }
        return try {
            gson.fromJson(data, T::class.java)
        } catch (e: Exception) {
            ShareLogzUtil.logE(e)
            null
        } finally {
            BlockTracer2.exit(18724)
        }
    }
}
