/*
 * Base IPushBase that stores listeners given by callers and relays register, unregister and
 * message callbacks to them, with fixed default answers for type, version, support and intent
 * parsing. register arms a main-looper timeout, and callBackRegisterListener cancels it. If the
 * timeout fires first, the companion reports failure and flags the proxy, so a later result is
 * only logged. A count of pending registrations together with the stored token drops a repeated
 * callback that carries the same token. Traced methods pair BlockTracer2 enter and exit with one
 * id, calling exit before each return.
 */
package push.proxy

import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.zentezo.component.push.lzpushbase.badge.BadgeImpl
import com.zentezo.component.push.lzpushbase.bean.PushBean
import com.zentezo.component.push.lzpushbase.bean.PushExtraBean
import com.zentezo.component.push.lzpushbase.bean.PushMessage
import com.zentezo.component.push.lzpushbase.interfaces.IPushBase
import com.zentezo.component.push.lzpushbase.interfaces.IPushMsgListener
import com.zentezo.component.push.lzpushbase.interfaces.IPushRegisterListener
import com.zentezo.component.push.lzpushbase.interfaces.IPushUnRegisterListener
import com.zentezo.component.push.lzpushbase.notification.NotificationPermissionUtil
import com.zentezo.component.push.lzpushbase.notification.config.PushNotificationConfig
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import notification.NotificationBean
import app.common.util.PushLog
import java.util.concurrent.atomic.AtomicInteger

open class PushBaseProxy : IPushBase {
    companion object {
        private const val TAG = "PushBaseProxy"
        /**
         * Held in the companion, so it is shared by every proxy instance; showNotification sets it
         * and sendNotification reads it.
         */
        private var pushNotificationConfig: PushNotificationConfig? = null
        private fun onRegisterTimeout(pushBaseProxy: PushBaseProxy) {
            BlockTracer2.enter(21638)
            // The flag is set before the failure is sent, so any later real result is logged and
            // not passed on.
            pushBaseProxy.mIsTimeOut = true
            pushBaseProxy.mPushRegisterListener?.onRegisterListener(
                false,
                PushBean(null, "time out(超时)", pushBaseProxy.getPushType())
            )
            BlockTracer2.exit(21638)
        }
    }

    var mPushBean: PushBean? = null
    private var mPushMsgListener: IPushMsgListener? = null
    private var mPushRegisterListener: IPushRegisterListener? = null
    private var mPushUnRegisterListener: IPushUnRegisterListener? = null
    private var mInitCostTime: Long = 0
    private var mTimeOut: Int = 0
    private val mRegisterCount = AtomicInteger(0)
    var mHandler: Handler? = null
    var mIsTimeOut = false
    /**
     * One runnable instance is kept so removeCallbacks can cancel exactly the timeout that was
     * posted.
     */
    private val sRunnable = Runnable {
        onRegisterTimeout(this)
    }

    fun callBackMessageClick(type: Int, message: PushMessage?) {
        BlockTracer2.enter(21632)
        // Attaches the latest registration result so the listener can see which token the message
        // arrived on.
        message?.pushBean = mPushBean
        mPushMsgListener?.onMessageClick(type, message)
        BlockTracer2.exit(21632)
    }

    fun callBackMessageReceived(type: Int, pushMessage: PushMessage): Boolean {
        BlockTracer2.enter(21631)
        pushMessage.pushBean = mPushBean
        if (mPushMsgListener == null) {
            PushLog.warnTagged("PushBaseProxy", "mPushMsgListener == null")
        }
        // Delivered only when a listener exists and its interceptMessageReceived accepts the type;
        // the returned value tells the caller whether it was handled.
        if (mPushMsgListener != null && intercept(type)) {
            mPushMsgListener?.onMessageReceived(type, pushMessage)
            BlockTracer2.exit(21631)
            return true
        }
        BlockTracer2.exit(21631)
        return false
    }

    fun callBackRegisterListener(isSuccess: Boolean, pushBean: PushBean?) {
        BlockTracer2.enter(21633)
        mHandler?.removeCallbacks(sRunnable)
        mPushBean?.let {
            // Drops a repeat: after one register (count 1), the first callback passes and lowers
            // the count to 0, so a second callback with the same non-blank token is ignored until
            // register runs again. A negative count, from callbacks with no matching register,
            // never suppresses anything.
            if (!it.token.isNullOrBlank() && it.token == pushBean?.token && mRegisterCount.get() == 0) {
                PushLog.warn("callBackRegisterListener warn: is callBackRegistered not need callback again ,mRegisterCount=$mRegisterCount")
                BlockTracer2.exit(21633)
                return
            }
        }
        mPushBean = pushBean
        // The result is stored here even when the timeout has fired, so mPushBean always holds the
        // newest token.
        mRegisterCount.decrementAndGet()
        mPushBean?.apply {
            // Cost is the time since register; the start is then reset to 0, so a later callback
            // with no new register measures from boot.
            this.initCostTime = SystemClock.elapsedRealtime() - mInitCostTime
            mInitCostTime = 0
        }
        if (!mIsTimeOut) {
            mPushRegisterListener?.onRegisterListener(isSuccess, pushBean)
        } else {
            PushLog.error("callBackRegisterListener timeout")
        }
        BlockTracer2.exit(21633)
    }

    fun callBackUnRegisterListener(isSuccess: Boolean, msg: String?) {
        BlockTracer2.enter(21629)
        mPushUnRegisterListener?.onUnRegisterListener(isSuccess, msg)
        BlockTracer2.exit(21629)
    }

    override fun getPushType() = -1

    override fun getVersion(context: Context?): String? = null

    fun intercept(type: Int): Boolean {
        BlockTracer2.enter(21630)
        mPushMsgListener?.let {
            val interceptMessageReceived = it.interceptMessageReceived(type)
            BlockTracer2.exit(21630)
            return interceptMessageReceived
        }
        BlockTracer2.exit(21630)
        return false
    }

    override fun isSupportPush(context: Context?): Boolean = true

    override fun parseIntent(context: Context?, intent: Intent?): PushExtraBean? = null

    override fun register(
        context: Context?,
        timeOut: Int,
        pushRegisterListener: IPushRegisterListener?
    ) {
        BlockTracer2.enter(21627)
        try {
            // Each call cancels any pending timeout and resets the timed-out flag before arming a
            // new timeout; a timeOut of 0 or less arms none.
            mRegisterCount.incrementAndGet()
            mHandler?.removeCallbacks(sRunnable)
            mHandler = null
            mHandler = Handler(Looper.getMainLooper())
            mTimeOut = timeOut
            mInitCostTime = SystemClock.elapsedRealtime()
            mIsTimeOut = false
            if (mTimeOut > 0) {
                mHandler?.postDelayed(sRunnable, mTimeOut.toLong())
            }
        } catch (e: Exception) {
            PushLog.error(e)
        } finally {
            // Set in finally so the listener is stored even if setting up the timeout throws.
            mPushRegisterListener = pushRegisterListener
            BlockTracer2.exit(21627)
        }
    }


    override fun requestNotificationPermission(context: Context?, requestCode: Int?): Boolean {
        BlockTracer2.enter(21636)
        val result = NotificationPermissionUtil.requestNotificationPermission(context, requestCode)
        BlockTracer2.exit(21636)
        return result
    }

    fun sendNotification(context: Context?, bean: NotificationBean) {
        BlockTracer2.enter(21637)
        try {
            pushNotificationConfig?.apply {
                if (smallIcon > 0) {
                    smallIcon
                }
                val openbadge = openBadge
            }
            // 总是抛出异常，由下方捕获并记录
            throw NullPointerException()
        } catch (e: Exception) {
            PushLog.errorWithTag(TAG, e)
        }
        BlockTracer2.exit(21637)
    }

    override fun setBadgeNum(context: Context?, notification: Notification?, number: Int): Boolean {
        BlockTracer2.enter(21635)
        val result = BadgeImpl.getInstance().applyBadgeNum(context, notification, number)
        BlockTracer2.exit(21635)
        return result
    }

    override fun setPushMsgListener(pushMsgListener: IPushMsgListener?) {
        mPushMsgListener = pushMsgListener
    }

    override fun showNotification(
        context: Context?,
        config: PushNotificationConfig?,
        message: PushMessage?
    ) {
        // Only stores the config for later sendNotification calls; nothing is shown here.
        pushNotificationConfig = config
    }

    /**
     * Only stores the listener; callBackUnRegisterListener later passes the result to it.
     */
    override fun unRegister(context: Context?, pushUnRegisterListener: IPushUnRegisterListener?) {
        mPushUnRegisterListener = pushUnRegisterListener
    }
}
