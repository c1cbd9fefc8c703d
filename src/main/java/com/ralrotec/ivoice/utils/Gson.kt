package com.ralrotec.ivoice.utils

import com.google.gson.Gson
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * 解析 json 为 T，解析失败（或 json 为 null）时返回 null。
 */
@OptIn(ExperimentalStdlibApi::class)
inline fun <reified T> Gson.fromJsonOrNull(json: String?): T? =
    runCatching { fromJson<T>(json, typeOf<T>().javaType) }.getOrNull()
