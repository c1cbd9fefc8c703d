/*
 * Converts any JSON value into plain Kotlin values. Arrays become ArrayList, objects become
 * HashMap keyed by member name, and strings, booleans and null pass through as they are. Numbers
 * become Int, Long or Double. read calls itself for every element and member, so nested JSON is
 * handled through recursion.
 */
package com.zentezo.component.basetool.env

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

internal class MapTypeAdapter : TypeAdapter<Any>() {

    override fun write(writer: JsonWriter, value: Any?) {
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): Any? {
        val token = reader.peek()

        return when (token) {
            JsonToken.BEGIN_ARRAY -> {
                val list: MutableList<Any?> = ArrayList()
                reader.beginArray()
                while (reader.hasNext()) {
                    list.add(read(reader))
                }
                reader.endArray()
                list
            }

            JsonToken.BEGIN_OBJECT -> {
                // HashMap keeps no key order, and a repeated key keeps its last value.
                val map: MutableMap<String, Any?> = HashMap()
                reader.beginObject()
                while (reader.hasNext()) {
                    map[reader.nextName()] = read(reader)
                }
                reader.endObject()
                map
            }

            JsonToken.STRING -> reader.nextString()
            JsonToken.NUMBER -> {
                // Read as text so the type can be chosen from the digits; an integer beyond the
                // Long range makes toLong throw NumberFormatException.
                var num = reader.nextString()
                // Any dot or exponent gives a Double, so "1.0" yields 1.0 and "1e3" yields 1000.0.
                if (num.contains(".") || num.contains("e") || num.contains("E")) {
                    // 处理浮点数
                    return num.toDouble()
                } else {
                    // 处理整数
                    val longValue = num.toLong()
                    // Whole numbers within the Int range come back as Int and others as Long,
                    // so "42" gives Int 42 and "3000000000" gives Long.
                    if (longValue >= Int.MIN_VALUE && longValue <= Int.MAX_VALUE) {
                        num.toInt()
                    } else {
                        longValue
                    }
                }
            }

            JsonToken.BOOLEAN -> reader.nextBoolean()
            // nextNull consumes the token, and let then yields null.
            JsonToken.NULL -> reader.nextNull().let { null }
            else -> {
                // Reached when the reader is not at the start of a value, such as at a NAME, an
                // END token or END_DOCUMENT.
                throw IllegalStateException()
            }
        }
    }
}
