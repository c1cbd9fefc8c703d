/*
 * Tracks whether a splash view, created eagerly, or a main view, created lazily, is shown, and
 * switches between them through enter-transition callbacks. Each switch calls onExitTransition on
 * the view shown before it, then stores the new view in current. Intents queued with
 * addPendingIntent sit in a lazily created list that is emptied on every switch to main. Intents
 * whose data URI has the ralrotec scheme are handed to SchemeManager.
 */
package com.ralrotec.ivoice.switcher

import android.content.Intent
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import com.ralrotec.ivoice.utils.scheme.SchemeManager

/**
 * 底部导航容器视图切换器.
 *
 * 持有 splash、main 两个视图以及 pendingIntents，负责在启动页与主页之间切换。
 */
class NavBarSwitcher(
    val activity: LZNavBarActivity,
    val index: Int
) {

    private val splash: LzNavBarSplash = LzNavBarSplash(activity, this)
    /**
     * Built on first read of main, so bindMainTransition, switchToMain and isMainShowing (once
     * current is set) all create it if it does not exist yet.
     */
    private val mainLazy = lazy { LzNavBarMain(activity, index, this) }
    private val pendingLazy = lazy { ArrayList<Intent>() }
    private var current: NavBarSplashBase? = null

    val main: LzNavBarMain
        get() = mainLazy.value

    val pendingIntents: ArrayList<Intent>
        get() = pendingLazy.value

    fun getCurrent(): NavBarSplashBase? = current

    val isMainShowing: Boolean
        get() {
            // A null current means no switch has happened yet, so main is not reported as shown.
            val shown = current ?: return false
            return shown == main
        }

    init {
        // Only the splash callback is bound here; the main callback stays unbound until
        // bindMainTransition is called.
        bindSplashTransition()
    }

    /**
     * 构造主视图（懒加载），并绑定主视图进入回调
     */
    fun bindMainTransition() {
        val m = main
        m.onEnterTransition { switchToMain(this) }
    }

    /**
     * 绑定启动页进入回调
     */
    fun bindSplashTransition() {
        splash.onEnterTransition { switchToSplash(this) }
    }

    fun addPendingIntent(intent: Intent) {
        pendingIntents.add(intent)
    }

    /**
     * Iterates the live list, so a callback that adds or removes intents makes the ArrayList
     * iterator throw ConcurrentModificationException.
     */
    fun forEachPendingIntent(callback: (Intent) -> Unit) {
        val list = pendingIntents
        for (i in list) {
            callback.invoke(i)
        }
    }

    fun handleSchemeIntent(intent: Intent?): Boolean {
        if (intent == null) return false
        try {
            val uri = intent.getData()
            if (uri != null) {
                val scheme = uri.getScheme()
                // Only data URIs with scheme "ralrotec" are routed; any exception while reading or
                // launching also yields false.
                if ("ralrotec" == scheme) {
                    SchemeManager.launch(activity, intent)
                    return true
                }
            }
            return false
        } catch (e: Throwable) {
            return false
        }
    }

    companion object {
        /**
         * 切换到主页
         */
        private fun switchToMain(self: NavBarSwitcher) {
            val prev = self.current
            prev?.onExitTransition()
            val m = self.main
            self.current = m
            // The main view's onResume and the activity's delegate resume run only when a
            // LZNavBarActivity is on top of the task stack.
            val topActivity = ActivityTaskManager.getInstance().getTopActivity()
            if (topActivity is LZNavBarActivity) {
                m.onResume()
                self.activity.callDelegateResume()
            }
            // Pending intents are dropped on every switch to main, whether or not resume ran, so
            // readers must use forEachPendingIntent before this.
            self.clearPendingIntents()
        }

        /**
         * 切换到启动页面
         */
        private fun switchToSplash(self: NavBarSwitcher) {
            val prev = self.current
            prev?.onExitTransition()
            self.current = self.splash
        }
    }

    private fun clearPendingIntents() {
        pendingIntents.clear()
    }
}
