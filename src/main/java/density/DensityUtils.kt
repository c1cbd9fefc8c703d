package density

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.TypedValue
import android.view.View
import app.common.AppContextHolder
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.checkLoginForView
import com.ralrotec.ivoice.utils.registerEventBus
import com.ralrotec.ivoice.utils.setSafeClickListener
import com.ralrotec.ivoice.utils.unregisterEventBus
import java.util.Locale
import kotlin.math.roundToInt

/**
 * dp and sp to px (rounded to the nearest pixel), screen size, and the view helpers that go with them.
 * Without a Context the application context's display metrics are used.
 */
object DensityUtils {

    @JvmStatic
    fun getAppContext(): Context = AppContextHolder.getContext()

    @JvmStatic
    fun getContext(): Context = AppContextHolder.getContext()

    @JvmStatic
    fun getApplication(): Application = AppContextHolder.getApplication()

    @JvmStatic
    fun getDensity(context: Context): Float = context.resources.displayMetrics.density

    @JvmStatic
    fun dipToPx(context: Context, dp: Float): Int = (dp * getDensity(context)).roundToInt()

    fun dpToPx(context: Context, dp: Number): Int = dipToPx(context, dp.toFloat())

    @JvmStatic
    fun dpToPx(dp: Number): Int = dipToPx(getAppContext(), dp.toFloat())

    @JvmStatic
    fun dp2px(dp: Number): Int = dpToPx(dp)

    @JvmStatic
    fun toPx(dp: Number): Int = dpToPx(dp)

    @JvmStatic
    fun dp(dp: Number): Int = dpToPx(dp)

    /** dp in px, unrounded (for stroke widths under a pixel). */
    @JvmStatic
    fun dpToPxFloat(dp: Float): Float = dp * getDensity(getAppContext())

    @JvmStatic
    fun sp2px(context: Context, sp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.resources.displayMetrics).roundToInt()

    @JvmStatic
    fun spToPx(context: Context, sp: Int): Int = sp2px(context, sp.toFloat())

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** A gone, finishing or destroyed activity takes no more UI work. */
    @JvmStatic
    fun isActivityInvalid(activity: Activity?): Boolean =
        activity == null || activity.isFinishing || activity.isDestroyed

    @JvmStatic
    fun isActivityUnavailable(activity: Activity?): Boolean = isActivityInvalid(activity)

    /** True for a second tap within the double-click interval: the tap is dropped. */
    @JvmStatic
    fun isAnimating(view: View): Boolean = FastClickGuard.isFastDoubleClick(view)

    /** True when the tap is stopped for login (the login page is shown). */
    @JvmStatic
    fun checkLogin(view: View): Boolean = view.checkLoginForView()

    @JvmStatic
    fun setOnClick(view: View, block: (View) -> Unit) = view.setSafeClickListener(block)

    @JvmStatic
    fun register(subscriber: Any) = subscriber.registerEventBus()

    @JvmStatic
    fun unregister(subscriber: Any) = subscriber.unregisterEventBus()

    /** Seconds as mm:ss; minutes don't roll over into hours. */
    @JvmStatic
    fun formatTime(seconds: Number): String {
        val total = maxOf(0L, seconds.toLong())
        return String.format(Locale.CHINA, "%02d:%02d", total / 60, total % 60)
    }
}
