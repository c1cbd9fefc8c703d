/*
 * Persists values to one private SharedPreferences file through a lazily created singleton. init
 * must run with a non-null Context first; until then get logs an error and returns the default,
 * and put logs an error and does nothing. Int, Float, Boolean and String use typed slots, while
 * any other object is Java-serialized, mapped byte-for-byte to ISO-8859-1 text and URL-encoded
 * into a string slot. The default passed to get picks the read path, so a key must be read with a
 * default of the type it was written with.
 */
package com.zentezo.component.push.lzpushbase.persistence

import android.content.Context
import android.content.SharedPreferences
import app.common.util.PushLog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.URLDecoder
import java.net.URLEncoder
import kotlin.LazyThreadSafetyMode

/**
 * SharedPreference 的封装类，支持存储所有可序列化对象
 *
 */
internal class DBHelper private constructor() {

    private var sharedPreferences: SharedPreferences? = null

    /**
     * A null context is ignored; only the first call with a real context opens the file, and later
     * calls keep that instance.
     */
    fun init(context: Context?) {
        if (context == null) {
            return
        }
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("lizhi_push_key_db", Context.MODE_PRIVATE)
        }
    }

    /**
     *
     * 读取 SharedPreferences 的泛型方法
     *
     * @param defValue     默认值
     */
    fun get(key: String?, defValue: Any?): Any? {
        if (key == null || sharedPreferences == null) {
            PushLog.error("key == null || sharedPreferences == null")
            return defValue
        }
        return try {
            // The type of defValue picks the read path, e.g. get(k, 0) reads an Int; if k holds a
            // String, getInt throws ClassCastException and the catch returns 0.
            val result = when (defValue) {
                is Int -> {
                    sharedPreferences!!.getInt(key, defValue)
                }
                is Float -> {
                    sharedPreferences!!.getFloat(key, defValue)
                }
                is Boolean -> {
                    sharedPreferences!!.getBoolean(key, defValue)
                }
                is String -> {
                    sharedPreferences!!.getString(key, defValue)
                }
                // Matches only when defValue is null, so such a call returns null without reading
                // the key.
                !is Any -> {
                    null
                }
                else -> {
                    // A missing key and a failed deserialize both fall back to defValue.
                    sharedPreferences!!.getString(key, null)?.let { deserialize(it) } ?: defValue
                }
            }
            result
        } catch (e: Exception) {
            e.printStackTrace()
            defValue
        }
    }

    /**
     *
     * 存储 SharedPreferences 的泛型方法
     *
     */
    fun put(key: String?, value: Any?) {
        if (key == null || sharedPreferences == null) {
            PushLog.error("key == null || sharedPreferences == null")
            return
        }
        // null 值不做存储
        if (value == null) {
            return
        }

        try {
            when (value) {
                is Int -> {
                    // apply updates the in-memory values at once and writes to disk in the
                    // background.
                    sharedPreferences!!.edit().putInt(key, value).apply()
                }
                is Boolean -> {
                    sharedPreferences!!.edit().putBoolean(key, value).apply()
                }
                is Float -> {
                    sharedPreferences!!.edit().putFloat(key, value).apply()
                }
                is String -> {
                    sharedPreferences!!.edit().putString(key, value).apply()
                }
                else -> {
                    // If the object is not Serializable, serialize catches the IOException and
                    // returns an empty string, which is stored; reading it back fails in
                    // deserialize, so get returns the default.
                    sharedPreferences!!.edit().putString(key, serialize(value)).apply()
                }
            }
        } catch (e: Exception) {
            PushLog.error(e)
        }
    }

    /**
     * 反序列化对象，失败时返回 null
     *
     */
    private fun deserialize(str: String?): Any? {
        return try {
            val redStr = URLDecoder.decode(str, "UTF-8")
            // ISO-8859-1 turns each char back into exactly one byte from 0 to 255, restoring the
            // bytes serialize turned into text.
            val byteArrayInputStream = ByteArrayInputStream(redStr.toByteArray(Charsets.ISO_8859_1))
            val objectInputStream = ObjectInputStream(byteArrayInputStream)
            val readObject = objectInputStream.readObject()
            objectInputStream.close()
            byteArrayInputStream.close()
            readObject
        } catch (e: Exception) {
            PushLog.error(e)
            null
        }
    }

    /**
     * 序列化对象，失败时返回空字符串
     *
     */
    private fun serialize(obj: Any?): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        try {
            val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            objectOutputStream.writeObject(obj)
            val serStr = URLEncoder.encode(byteArrayOutputStream.toString("ISO-8859-1"), "UTF-8")
            objectOutputStream.close()
            byteArrayOutputStream.close()
            return serStr
        } catch (e: IOException) {
            PushLog.error(e)
            return ""
        }
    }

    companion object {
        /**
         * SYNCHRONIZED lazy creates exactly one instance even when first accessed from several
         * threads at once.
         */
        val instance: DBHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DBHelper()
        }
    }
}
