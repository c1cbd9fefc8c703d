/*
 * Shared helpers for views and network replies. Errors become a message string that is also shown
 * as a short toast. EventBus registration is skipped when it is already done, dp values become
 * rounded pixels, and clicks pass through a fast-click guard or a login check. Exceptions go
 * through handleNetworkError, and service codes go through getServiceErrorMessage or
 * ITResponse.getMessage; in both of those, a negative code maps to the network-error tip. The
 * login checks read CommonUserAppLike's session and return true when the caller must stop.
 * CommonUtils repeats the functions as members, often under several names.
 */
package com.ralrotec.ivoice.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.common.AppContextHolder
import app.common.ResourceUtils
import com.zentezo.quasafen.lthrift.service.ITResponse
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.sdk.network.NetworkException
import com.dorvinia.cylavik.lzlogan.Logz
import java.util.Calendar
import java.util.concurrent.CancellationException
import kotlin.math.roundToInt
import org.greenrobot.eventbus.EventBus

/** The checks below read the login state from the current user session. */
private val CommonUserAppLike.loginHandler get() = userSession

/**
 * 处理网络异常，返回错误消息
 */
fun Throwable.handleNetworkError(): String {
    // 输出错误，便于查看更多信息
    Logz.tag(javaClass.name).e(this)
    // Only a NetworkException with a positive code shows its own message; every other throwable
    // gets the generic network-error tip.
    val message = if (this is NetworkException && code > 0) this.message!! else ResourceUtils.getString(R.string.text_network_error_tip)
    // 非取消异常弹出提示
    if (this !is CancellationException) {
        // A CancellationException is only logged, with no toast, but the message is still returned
        // to the caller.
        ToastUtils.showShort(AppContextHolder.getContext(), message)
    } else {
        Logz.tag(javaClass.name).e("CancellationException")
    }
    return message
}

/** [handleNetworkError] in the form callers pass the error to it. */
@JvmName("handleNetworkErrorOf")
fun handleNetworkError(throwable: Throwable): String = throwable.handleNetworkError()

/**
 * 统一处理服务层错误提示
 */
fun showServiceError(code: Int, msg: String): String {
    // For example, code -1 gives the network-error tip, while code 5 with msg "busy" gives "busy".
    val serviceToast = getServiceErrorMessage(code, msg)
    if (serviceToast.isNotEmpty()) {
        ToastUtils.showShort(AppContextHolder.getContext(), serviceToast)
    }
    return serviceToast
}

/**
 * 获取服务层错误提示消息
 */
fun getServiceErrorMessage(code: Int, msg: String?): String{
    // A negative code, or a null or empty msg, resolves to the network-error tip; otherwise msg is
    // returned as given.
    return if (code < 0 || msg == null || msg.isEmpty()) {
        Logz.i("serviceToast code=$code msg=$msg")
        // code < 0 或 msg 为空时显示网络异常
        ResourceUtils.getString(R.string.text_network_error_tip)
    } else if (msg.isEmpty()) {
        ""
    } else {
        msg
    }
}

/**
 * 统一处理服务层错误提示（使用 ITResponse 对象）
 */
fun ITResponse<*>.showMessage(
    code: Int = this.code,
    emptyString: String = this.msg,
): String {
    // The text comes from getMessage, so a negative code toasts the network-error tip, and an
    // empty result shows no toast.
    val text = getMessage(code, emptyString)
    if (text.isNotEmpty()) {
        ToastUtils.showShort(AppContextHolder.getContext(), text)
    }

    return text
}


/**
 * 获取 ITResponse 的错误提示消息
 */
fun ITResponse<*>.getMessage(
    code: Int = this.code,
    emptyString: String = this.msg
): String {
    // The failure log reads the response's own code, not the code argument, so an overridden code
    // does not change what is logged.
    if (this.code != 0) {
        Logz.tag(ITResponse::class.java.name).e("failMsg code=${this.code} msg=${this.msg}")
    }
    // The code argument only decides the negative case. Otherwise the response's msg wins, and
    // emptyString is used only when msg is empty; with the default emptyString = msg, an empty msg
    // yields "".
    return if (code < 0) {
        // code < 0 显示网络异常
        ResourceUtils.getString(R.string.text_network_error_tip)
    } else if (this.msg.isNotEmpty()) {
        this.msg
    } else {
        emptyString
    }
}

/**
 * EventBus 扩展方法：注册对象（如果未注册）
 */
fun Any.registerEventBus() {
    // EventBus throws if an already registered subscriber is registered again, so the check lets
    // repeated calls, such as on each resume, pass quietly.
    if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this)
    }
}

/**
 * EventBus 扩展方法：反注册对象（如果已注册）
 */
fun Any.unregisterEventBus() {
    // Unregistering only when registered keeps repeated or unmatched teardown calls from reaching
    // EventBus.
    if (EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().unregister(this)
    }
}

/**
 * Context 扩展方法：将 dp 转换为 px
 */
fun Context.dpToPx(dp: Int): Int {
    val density = resources.displayMetrics.density
    // The result is rounded to the nearest pixel; for example, 3dp at density 2.625 is 7.875,
    // which becomes 8.
    return (dp * density).roundToInt()
}

/** dp as a px length, for the callers that take a float (a blur radius). */
fun Context.dp2px(dp: Int): Float = dpToPx(dp).toFloat()

/**
 * View 扩展方法：将 dp 转换为 px
 */
fun View.dpToPx(dp: Float): Int {
    // The float overload allows fractional dp, for example 0.5dp at density 3 is 1.5, which rounds
    // to 2.
    val density = resources.displayMetrics.density
    return (dp * density).roundToInt()
}

/**
 * View 扩展方法：将 dp 转换为 px
 */
fun View.dpToPx(dp: Int): Int {
    val density = resources.displayMetrics.density
    return (dp * density).roundToInt()
}

fun View.dpToPxInt(dp: Int): Int {
    val density = resources.displayMetrics.density
    return (dp * density).roundToInt()
}

/**
 * View 扩展方法：设置安全的点击监听器
 * 拦截快速双击，然后调用外部实现的逻辑
 * 
 * 使用示例：
 * ```
 * view.setSafeClickListener { clickedView ->
 *     // 你的点击逻辑
 *     doSomething()
 * }
 * ```
 * 
 * @param block 点击回调，接收被点击的 View
 */
fun View.setSafeClickListener(block: (View) -> Unit) {
    // The guard decides per clicked view whether this tap follows the previous one too closely;
    // only taps that pass reach block.
    setOnClickListener {
        // 检测快速双击
        if (FastClickGuard.isFastDoubleClick(it)) {
            // 快速双击，不执行逻辑
            return@setOnClickListener
        }
        // 调用外部实现的逻辑
        block(it)
    }
}

/**
 * 检查登录状态（用于 View）
 * 如果未登录，会显示登录页面
 * 如果已登录，不执行任何操作
 * @param activity 可选的 Activity，如果是 BaseActivity 则从此获取 LifecycleScope
 * @return Boolean 返回是否已拦截执行（true=已拦截，需要 return；false=已登录，继续执行）
 */
fun View.checkLoginForView(
    activity: Activity? = null
): Boolean {
    // 1. 如果已登录，直接返回 false（不拦截）
    if (CommonUserAppLike.loginHandler.isLoggedIn()) {
        // When logged in, nothing is shown and the caller continues.
        return false
    }
    // 2. 未登录，获取 context
    val context = this.context ?: return true
    // 3. 调用登录处理器显示登录页面
    if (activity != null && activity is BaseActivity) {
        // 如果提供了 BaseActivity，使用它来显示登录页面
        CommonUserAppLike.showLogin(
            context,
            activity.lifecycleScope
        )
    } else {
        // 否则，尝试从 context 获取（context 可能是 Activity）
        if (context is BaseActivity) {
            // When neither the given activity nor the view's context is a BaseActivity, no login
            // page is shown, yet true is still returned, so the click is dropped silently.
            CommonUserAppLike.showLogin(
                context,
                context.lifecycleScope
            )
        }
    }
    // 4. 未登录，返回 true（已拦截，需要 return）
    return true
}

/** A tap's access check made with the screen's activity: the login check, its login page shown in that activity's scope. */
fun checkAccessForView(view: View, activity: Activity): Boolean = view.checkLoginForView(activity)

/**
 * 检查登录状态（用于 Activity）
 * 如果未登录，会显示登录页面
 * 如果已登录，不执行任何操作
 * @return Boolean 返回是否已拦截执行（true=已拦截，需要 return；false=已登录，继续执行）
 */
fun FragmentActivity.checkLoginForActivity(): Boolean {
    // 1. 如果已登录，直接返回 false（不拦截）
    if (CommonUserAppLike.loginHandler.isLoggedIn()) {
        // In contrast to the view check, the login page is always requested here, using this
        // activity's lifecycleScope.
        return false
    }
    // 2. 调用登录处理器显示登录页面
    CommonUserAppLike.showLogin(
        this,
        lifecycleScope
    )
    // 3. 未登录，返回 true（已拦截，需要 return）
    return true
}

/**
 * 获取子视图列表
 */
fun ViewGroup.getChildViews(): List<View> {
    val list = mutableListOf<View>()
    // The list is a snapshot in child order, index 0 first; children added or removed later are
    // not reflected.
    for (index in 0 until childCount) {
        list.add(getChildAt(index))
    }
    return list
}

/**
 * 获取应用上下文
 */
fun getAppContext(): Context{
    // This returns the context held by AppContextHolder, so it does not depend on any Activity.
    return AppContextHolder.getContext()
}

/**
 * 获取第一个子视图
 */
fun ViewGroup.getFirstChild(): View? {
    // An empty group yields null rather than throwing from getChildAt.
    if (childCount > 0) {
        return getChildAt(0)
    }
    return null
}

/**
 * 获取最后一个子视图
 */
fun ViewGroup.getLastChild(): View? {
    // The last child is at childCount - 1, so with no children null is returned instead.
    if (childCount > 0) {
        return getChildAt(childCount - 1)
    }
    return null
}

/**
 * 获取视图在水平方向上的可见比例
 * @return 可见比例，范围从0到1，1代表完全可见，0代表完全不可见
 */
fun View.getHorizontalVisibleRatio(): Float {
    val frame = Rect()
    if (visibility == View.VISIBLE) {
        if (getGlobalVisibleRect(frame)) {
            val visibleWidth = frame.right - frame.left
            // The visible on-screen width is divided by the full width; for example, 150px shown
            // of a 200px view gives 0.75.
            return visibleWidth * 1.0F / width
        }
        return 0f
    } else {
        return 0f
    }
}

/**
 * Works like the horizontal ratio but with heights: a visible view whose global visible rect is
 * 60px tall out of 240px gives 0.25, and a hidden or off-screen view gives 0.
 */
fun View.getVerticalVisibleRatio(): Float {
    val frame = Rect()
    if (visibility == View.VISIBLE) {
        if (getGlobalVisibleRect(frame)) {
            val visibleWidth = frame.bottom - frame.top
            return visibleWidth * 1.0F / height
        }
        return 0f
    } else {
        return 0f
    }
}

fun ViewGroup.setStatusBarPadding(paddingSize: Int = 0) {
    // The layout params are replaced with match-parent ConstraintLayout params, so any previous
    // width, height or margins on this group are dropped.
    val param = ConstraintLayout.LayoutParams(-1, -1)
    // Left, right and bottom padding are reset to 0, and the top padding becomes the status bar
    // height plus paddingSize.
    setPadding(0, StatusBarUtils.getSystemStatusBarHeight() + paddingSize, 0, 0)
    layoutParams = param
}

/**
 * 格式化日期
 * @param createTime 时间戳（毫秒）
 * @return 格式化后的日期字符串（yyyy.MM.dd）
 */
fun formatDate(createTime: Long): String {
    // The timestamp is read in the device's default time zone.
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = createTime

    val sb = StringBuilder()
    sb.append(calendar.get(Calendar.YEAR)).append(".")
    // Calendar.MONTH counts from 0, so it needs + 1; March (2) becomes "03".
    sb.append(String.format("%02d", calendar.get(Calendar.MONTH) + 1)).append(".")
    sb.append(String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)))
    return sb.toString()
}

/**
 * yyyy-MM-dd HH:mm
 */
fun formatDateTime(createTime: Long): String {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = createTime

    val sb = StringBuilder()
    // The output has three shapes: a different year gives yyyy-MM-dd HH:mm; the same year but a
    // different month or day gives MM-dd HH:mm; today gives only HH:mm.
    if (calendar.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)) {
        sb.append(calendar.get(Calendar.YEAR)).append("-")
        sb.append(String.format("%02d", calendar.get(Calendar.MONTH) + 1))
            .append("-")
        sb.append(String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)))
            .append(" ")

    } else if (calendar.get(Calendar.MONTH) != Calendar.getInstance()
            .get(Calendar.MONTH) || calendar.get(Calendar.DAY_OF_MONTH) != Calendar.getInstance()
            .get(Calendar.DAY_OF_MONTH)
    ) {
        sb.append(String.format("%02d", calendar.get(Calendar.MONTH) + 1))
            .append("-")
        sb.append(String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)))
            .append(" ")
    }
    sb.append(String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)))
        .append(":")
    sb.append(String.format("%02d", calendar.get(Calendar.MINUTE)))
    return sb.toString()
}

/**
 * The functions above as members, for callers that name them CommonUtils.x(receiver, ...).
 */
object CommonUtils {

    /**
     * Mirrors the fast-click guard's interval, so callers that read this constant use the same
     * window as setSafeClickListener.
     */
    const val DEFAULT_SAFE_CLICK_TIME = FastClickGuard.doubleClickInterval

    val appContext: Context
        /**
         * Each read fetches the context from AppContextHolder again; nothing is cached here.
         */
        @JvmName("appContext") get() = AppContextHolder.getContext()

    @JvmStatic
    fun getAppContext(): Context = AppContextHolder.getContext()

    fun handleNetworkError(throwable: Throwable): String = throwable.handleNetworkError()

    fun showErrorToast(throwable: Throwable): String = throwable.handleNetworkError()

    fun showNetError(throwable: Throwable): String = throwable.handleNetworkError()

    /**
     * A null response falls back to showServiceError(-1, ""), which toasts the network-error tip.
     */
    fun showNetError(response: ITResponse<*>?): String =
        response?.showMessage() ?: showServiceError(-1, "")

    fun showServiceError(code: Int, msg: String): String = com.ralrotec.ivoice.utils.showServiceError(code, msg)

    fun showToast(code: Int, msg: String): String = showServiceError(code, msg)

    fun key2Toast(code: Int, msg: String): String = showServiceError(code, msg)

    fun getServiceErrorMessage(code: Int, msg: String?): String =
        com.ralrotec.ivoice.utils.getServiceErrorMessage(code, msg)

    /**
     * default replaces only the text used when the response's msg is empty.
     */
    fun getResponseMessage(response: ITResponse<*>, default: String = response.msg): String =
        response.getMessage(emptyString = default)

    fun errorMessage(response: ITResponse<*>): String = response.getMessage()

    fun showResponseMessage(response: ITResponse<*>): String = response.showMessage()

    fun showResponseError(response: ITResponse<*>): String = response.showMessage()

    fun handleResponseError(response: ITResponse<*>): String = response.showMessage()

    fun handleResponseCode(response: ITResponse<*>): String = response.showMessage()

    fun checkResponse(response: ITResponse<*>): String = response.showMessage()

    fun registerEventBus(subscriber: Any) = subscriber.registerEventBus()

    fun unregisterEventBus(subscriber: Any) = subscriber.unregisterEventBus()

    /**
     * Any Number is converted to float before scaling, so fractional dp keep their fraction until
     * the final rounding.
     */
    fun dpToPx(context: Context, dp: Number): Int = (dp.toFloat() * context.resources.displayMetrics.density).roundToInt()

    fun contextDpToPx(context: Context, dp: Number): Int = dpToPx(context, dp)

    fun dp2px(context: Context, dp: Number): Int = dpToPx(context, dp)

    fun dp2px(view: View, dp: Number): Int = dpToPx(view.context, dp)

    fun viewDpToPx(view: View, dp: Number): Int = dpToPx(view.context, dp)

    fun viewDpToPxInt(view: View, dp: Number): Int = dpToPx(view.context, dp)

    fun setSafeClickListener(view: View, block: (View) -> Unit) = view.setSafeClickListener(block)

    fun setOnSingleClickListener(view: View, block: (View) -> Unit) = view.setSafeClickListener(block)

    /** True when the click is stopped for login (the login page is shown); false when logged in. */
    fun checkLoginForView(view: View, activity: Activity? = null): Boolean = view.checkLoginForView(activity)

    /**
     * No activity is passed, so the login page appears only when the view's context is itself a
     * BaseActivity.
     */
    fun ensureLoggedIn(view: View): Boolean = view.checkLoginForView()

    /**
     * This only asks the guard about this view and sets no listener.
     */
    fun isRepeatedClick(view: View): Boolean = FastClickGuard.isFastDoubleClick(view)

    fun shouldInterceptClick(view: View): Boolean = view.checkLoginForView()

    fun isClickIntercepted(view: View): Boolean = view.checkLoginForView()

    /**
     * This returns the login-check result, true when the user is not logged in; it does not
     * measure visibility.
     */
    fun isViewVisibleEnough(view: View): Boolean = view.checkLoginForView()

    fun checkLoginForActivity(activity: FragmentActivity): Boolean = activity.checkLoginForActivity()

    fun getChildViews(group: ViewGroup): List<View> = group.getChildViews()

    fun getFirstChild(group: ViewGroup): View? = group.getFirstChild()

    fun getLastChild(group: ViewGroup): View? = group.getLastChild()

    fun getVerticalVisibleRatio(view: View): Float = view.getVerticalVisibleRatio()

    fun setStatusBarPadding(group: ViewGroup, paddingSize: Int = 0) = group.setStatusBarPadding(paddingSize)

    /**
     * This applies the status bar height alone, with no extra padding.
     */
    fun applyStatusBarPadding(group: ViewGroup) = group.setStatusBarPadding()

    fun formatDate(createTime: Long): String = com.ralrotec.ivoice.utils.formatDate(createTime)

    fun formatDateTime(createTime: Long): String = com.ralrotec.ivoice.utils.formatDateTime(createTime)

    /**
     * This gives the same output as formatDateTime, with the three shapes described there.
     */
    fun formatTime(createTime: Long): String = formatDateTime(createTime)
}
