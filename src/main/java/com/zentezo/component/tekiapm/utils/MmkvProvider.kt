/*
 * Opens the MMKV store named tekiapm on the first request and returns that cached instance
 * afterwards, ignoring later contexts.
 */
package com.zentezo.component.tekiapm.utils

import android.content.Context
import app.mmkv.MmkvStore
import com.tencent.mmkv.MMKV

internal object MmkvProvider {

    private var store: MMKV? = null

    fun getStore(context: Context): MMKV {
        return store ?: MmkvStore.openStore(context, "tekiapm", 0).also {
            store = it
        }
    }

}
