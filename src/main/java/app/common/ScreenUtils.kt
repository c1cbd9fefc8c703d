package app.common

import android.content.Context

/** The screen's size in pixels, as the list rows that fill the screen's width read it. */
object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getWidth(context: Context): Int = getScreenWidth(context)

    /** On the application's display metrics. */
    @JvmStatic
    fun getScreenWidth(): Int = getScreenWidth(AppContextHolder.getContext())
}
