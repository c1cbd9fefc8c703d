/*
 * Each lookup fetches the context from AppContextHolder.getContext at call time, so any call
 * throws IllegalStateException until the holder has one; getString4 only forwards to the
 * formatting getString, and getColor resolves through ContextCompat.
 */
package app.common

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * Reads the app's resources through the application context.
 */
object ResourceUtils {

    @JvmStatic
    fun getString(@StringRes resId: Int): String = AppContextHolder.getContext().getString(resId)

    @JvmStatic
    fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String =
        AppContextHolder.getContext().getString(resId, *formatArgs)

    @JvmStatic
    fun getString4(@StringRes resId: Int, vararg formatArgs: Any?): String = getString(resId, *formatArgs)

    @JvmStatic
    fun getColor(@ColorRes resId: Int): Int = ContextCompat.getColor(AppContextHolder.getContext(), resId)
}
