package com.dorvinia.cylavik.lzlogan.utils

import com.google.gson.Gson

object GsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)

    /** null when the text isn't JSON of that type. */
    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T? = try {
        gson.fromJson(json, clazz)
    } catch (e: Exception) {
        null
    }
}
