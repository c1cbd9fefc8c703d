package com.zentezo.component.mushroom.impl

import app.protocol.IncreaseBean
import java.util.AbstractMap.SimpleEntry

/**
 * IncreaseBean's common headers in the text form that MushroomCore reads and writes: a value
 * set here is the one that the request carries.
 */
internal class IncreaseHeaders(private val bean: IncreaseBean) : AbstractMap<String, Any?>() {

    override val entries: Set<Map.Entry<String, Any?>>
        get() = bean.commonHeader.entries
            .mapNotNull { entry -> entry.key?.let { SimpleEntry<String, Any?>(it, entry.value) } }
            .toSet()

    override fun get(key: String): String? = bean.commonHeader[key]?.toString()

    operator fun set(key: String, value: String?) {
        if (value == null) bean.commonHeader.remove(key) else bean.commonHeader[key] = value
    }
}

internal val IncreaseBean.headers: IncreaseHeaders
    get() = IncreaseHeaders(this)
