package storage

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * The multi-process MMKV store that the mushroom keys are kept in, as SharedPreferences.
 */
object MmkvSharedPreferences {

    @JvmStatic
    fun getSharedPreferences(context: Context): MMKV {
        MMKV.initialize(context)
        return MMKV.mmkvWithID("mushroom", MMKV.MULTI_PROCESS_MODE)
    }
}
