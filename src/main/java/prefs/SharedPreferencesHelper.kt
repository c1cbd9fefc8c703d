package prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * Opens the named preferences file that the multi-process preferences provider reads for the other
 * processes.
 */
object SharedPreferencesHelper {

    @JvmStatic
    fun getSharedPreferences(context: Context, name: String?, mode: Int): SharedPreferences =
        context.getSharedPreferences(name, mode)
}
