/*
 * Exposes one MMKV instance, built on first read from the context DensityUtils supplies and reused
 * afterwards.
 */
package com.ralrotec.ivoice.sdk.sp

import density.DensityUtils
import com.tencent.mmkv.MMKV
import storage.MmkvSharedPreferences

private val sharedPreferencesLazy = lazy {
    MmkvSharedPreferences.getSharedPreferences(DensityUtils.getContext())
}

val sharedPreferences: MMKV
    get() = sharedPreferencesLazy.value
