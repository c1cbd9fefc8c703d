/*
 * Sets the app's badge count through a push proxy chosen by the device brand, and reacts to push
 * events as an IPushMsgListener. Call init first: it stores the context and config that the
 * callbacks read. Until then the openBadge checks fail, so the callbacks change nothing. A
 * received message sets the badge to 1, and updateBadgeOnReceive resets it to 0.
 */
package com.zentezo.component.push.lzpushsdk.impl

import android.app.Notification
import android.content.Context
import app.common.util.DeviceBrand
import com.zentezo.component.push.lzpushbase.PushProxyProvider
import com.zentezo.component.push.lzpushbase.bean.PushExtraBean
import com.zentezo.component.push.lzpushbase.bean.PushMessage
import com.zentezo.component.push.lzpushbase.interfaces.IPushMsgListener
import com.zentezo.component.push.lzpushsdk.config.PushConfig
import push.proxy.PushBaseProxy
import kotlin.LazyThreadSafetyMode

class PushBadge : IPushMsgListener {
    companion object {

        /**
         * One shared instance, created on first access under a lock, so init and the callbacks all
         * see the same stored state.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PushBadge()
        }
    }


    private var pushConfig: PushConfig? = null
    private var context: Context? = null


    fun init(context: Context, pushConfig: PushConfig?) {
        this.context = context
        this.pushConfig = pushConfig
    }

    /**
     * 设置角标
     */
    fun setBadgeCount(context: Context?, count: Int): Boolean {

        return applyBadgeNum(context, null, count)
    }

    fun applyBadgeNum(context: Context?, notification: Notification?, count: Int): Boolean {
        // The proxy is looked up by the current device's brand code, and a null context is passed
        // on as given.
        val pushProxy = PushProxyProvider.getProxy(context, DeviceBrand.brandCode)
        // Fall back to the base proxy when no brand proxy exists or it gives no result
        val result = pushProxy?.setBadgeNum(context, notification, count) ?: PushBaseProxy().setBadgeNum(
            context,
            notification,
            count
        )

        return result
    }

    fun updateBadgeOnReceive(context: Context?, extra: PushExtraBean?) {
        // This uses the context stored by init, not the context argument, and extra is never read.
        if (pushConfig?.notificationConfig?.openBadge == true) {
            setBadgeCount(this.context, 0)
        }
    }

    override fun isFilterCallBack(operate: Int, message: PushMessage?): Boolean {
        return false
    }

    override fun interceptMessageReceived(operate: Int): Boolean {
        return true
    }

    override fun onMessageReceived(operate: Int, message: PushMessage?) {
        // The count is set to 1, not incremented, so several received messages still show 1.
        if (pushConfig?.notificationConfig?.openBadge == true) {
            setBadgeCount(this.context, 1)
        }
    }

    override fun onMessageClick(operate: Int, message: PushMessage?) {

    }
}
