/*
 * Exposes one multi-process MMKV store with string get and put helpers.
 */
package com.zentezo.component.push.lzpushbase.persistence

import com.tencent.mmkv.MMKV

/**
 * MMKV 使用类
 */
object MmkvStore {

    val mmkvInstance: MMKV = MMKV.mmkvWithID("pushkit", MMKV.MULTI_PROCESS_MODE)

    fun getString(key: String, defaultValue: String): String {
        // The elvis returns defaultValue whenever decodeString yields null, so callers always get
        // a non-null String.
        return mmkvInstance.decodeString(key, defaultValue) ?: defaultValue
    }

    fun putString(key: String, value: String) {
        mmkvInstance.encode(key, value)
    }
}
