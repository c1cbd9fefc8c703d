/*
 * Provides a shared Gson instance that writes byte arrays as single-line Base64 strings. When the
 * target type is a Map, it reads JSON into plain maps, lists and primitives. MapTypeAdapter walks
 * the reader recursively and picks Int, Long or Double for each number, rather than Gson's default
 * of always Double.
 */
package com.zentezo.quasafen.lthrift.utils

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.TypeAdapter
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import java.lang.reflect.Type

object GsonHelper {
    val GSON: Gson

    // 自己写一个ByteArray的序列化和反序列化，序列为Base64
    internal class ByteArrayToBase64TypeAdapter : JsonSerializer<ByteArray>, JsonDeserializer<ByteArray> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): ByteArray {
            BlockTracer2.enter(23007)
            // NO_WRAP keeps the Base64 text free of line breaks, so it fits in a single JSON
            // string value.
            return Base64.decode(json.asString, Base64.NO_WRAP).also {
                BlockTracer2.exit(23007)
            }
        }

        override fun serialize(
            src: ByteArray?,
            typeOfSrc: Type,
            context: JsonSerializationContext
        ): JsonElement {
            BlockTracer2.enter(23008)
            return JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP)).also {
                BlockTracer2.exit(23008)
            }
        }
    }

    internal class MapTypeAdapter : TypeAdapter<Any?>() {
        override fun write(out: JsonWriter, value: Any?) {
            BlockTracer2.enter(23033)
            BlockTracer2.exit(23033)
        }

        /**
         * Each call consumes exactly one JSON value and recurses for array elements and object
         * members, so the call depth follows the document's nesting.
         */
        override fun read(reader: JsonReader): Any? {
            BlockTracer2.enter(23032)
            return when (reader.peek()) {
                JsonToken.BEGIN_ARRAY -> {
                    val list: MutableList<Any?> = ArrayList()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        list.add(this.read(reader))
                    }
                    reader.endArray()
                    list
                }
                JsonToken.BEGIN_OBJECT -> {
                    // LinkedTreeMap keeps members in the order they were read; if a name repeats,
                    // the last value wins.
                    val map: MutableMap<String, Any?>  = LinkedTreeMap()
                    reader.beginObject()
                    while (reader.hasNext()) {
                        map[reader.nextName()] = this.read(reader)
                    }
                    reader.endObject()
                    map
                }
                JsonToken.STRING -> reader.nextString()
                JsonToken.NUMBER -> {
                    //改写数字的处理逻辑，将数字值分为整型与浮点型
                    val dbNum = reader.nextString()
                    //如果是double
                    if (dbNum.contains(".") || dbNum.contains("e") || dbNum.contains("E")) {
                        dbNum.toDouble()
                    } else {
                        //如果是Int
                        if (dbNum.toLong() >= Int.MIN_VALUE && dbNum.toLong() <= Int.MAX_VALUE) {
                            dbNum.toInt()
                        } else {
                            dbNum.toLong()
                        }
                    }
                }
                JsonToken.BOOLEAN -> reader.nextBoolean()
                JsonToken.NULL -> {
                    reader.nextNull()
                    null
                }
                else -> {
                    BlockTracer2.exit(23032)
                    throw IllegalStateException()
                }
            }.also {
                BlockTracer2.exit(23032)
            }
        }
    }
    /**
     * The hierarchy adapter covers ByteArray. Both Map type tokens go to a MapTypeAdapter, so
     * nullable and star-projected Map targets are read the same way.
     */
    init {
        GSON = GsonBuilder()
            .registerTypeHierarchyAdapter(ByteArray::class.java, ByteArrayToBase64TypeAdapter())
            .registerTypeAdapter(object : TypeToken<Map<String?, Any?>?>() {}.type, MapTypeAdapter())
            .registerTypeAdapter(object : TypeToken<Map<String, *>?>() {}.type, MapTypeAdapter()).create()
    }
}
