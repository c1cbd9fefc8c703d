/*
 * Lets native code store and read Long, String and Boolean values in one MMKV instance with the ID
 * "flash", held in the companion object. Each method first checks MMKV's root directory. If it is
 * not set, the method logs a warning and either writes nothing or returns that type's default:
 * false, 0 or an empty string.
 */
package com.zentezo.component.basetool.bridge

import android.util.Log
import androidx.annotation.Keep
import com.zentezo.component.basetool.common.Logger
import com.tencent.mmkv.MMKV

/**
 * 为了方便JNI等其他组件调用KV存储，提供此桥接方法。
 * 供C层使用（JNI），请把此类标记为@Keep
 *
 */
@Keep
class KvUtilBridge {
    @Keep
    companion object {

        private val TAG = "basetool.KvUtilBridge"

        /**
         * One shared instance holds every key, so all setters and getters use the same store.
         */
        private val mmkv: MMKV = MMKV.mmkvWithID("flash")

        /**
         * KV存储 Int、Long类型数据
         */
        @JvmStatic
        fun set(key: String, value: Long) {
            // A null or empty root directory is taken to mean MMKV has not been initialised; all
            // six methods use the same guard.
            if (MMKV.getRootDir().isNullOrEmpty()) {
                Logger.getLogger().log(Log.WARN, TAG, "mmkv not initialized！")
                return
            }
            mmkv.putLong(key, value).apply()
        }

        /**
         * KV存储 String 类型数据
         */
        @JvmStatic
        fun set(key: String, value: String) {
            if (MMKV.getRootDir().isNullOrEmpty()) {
                Logger.getLogger().log(Log.WARN, TAG, "mmkv not initialized！")
                return
            }
            mmkv.putString(key, value).apply()
        }

        /**
         * KV存储 Bool类型数据
         */
        @JvmStatic
        fun set(key: String, value: Boolean) {
            if (MMKV.getRootDir().isNullOrEmpty()) {
                Logger.getLogger().log(Log.WARN, TAG, "mmkv not initialized！")
                return
            }
            mmkv.putBoolean(key, value).apply()
        }

        /**
         * KV读取 Boolean类型数据
         *
         * 默认值为false
         */
        @JvmStatic
        fun getBoolean(key: String): Boolean {
            if (MMKV.getRootDir().isNullOrEmpty()) {
                Logger.getLogger().log(Log.WARN, TAG, "mmkv not initialized！")
                return false
            }
            // A missing key reads as false, the same as a stored false.
            return mmkv.getBoolean(key, false)
        }

        /**
         * KV读取 Long类型数据
         *
         * 默认值为0
         */
        @JvmStatic
        fun getLong(key: String): Long {
            if (MMKV.getRootDir().isNullOrEmpty()) {
                Logger.getLogger().log(Log.WARN, TAG, "mmkv not initialized！")
                return 0
            }
            // A missing key and a stored 0 both give 0.
            return mmkv.getLong(key, 0)
        }

        /**
         * KV读取 String类型数据
         *
         * 默认值为""
         */
        @JvmStatic
        fun getString(key: String): String {
            if (MMKV.getRootDir().isNullOrEmpty()) {
                Logger.getLogger().log(Log.WARN, TAG, "mmkv not initialized！")
                return ""
            }
            // getString can return null, so the elvis operator turns it into an empty string and
            // the caller always gets a non-null String.
            return mmkv.getString(key, "") ?: ""
        }
    }
}
