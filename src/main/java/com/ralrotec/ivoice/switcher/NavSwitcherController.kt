/*
 * Switches an activity between a splash page and a main page built on first use, tracking which
 * page is current. Each transition plays the new page's enter step, and its callback exits the old
 * page and records the new one. Entering main also clears the cached intent list.
 */
package com.ralrotec.ivoice.switcher

import android.content.Intent
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import com.ralrotec.ivoice.utils.scheme.SchemeManager

class NavSwitcherController(
    val activity: LZNavBarActivity,
    private val tabIndex: Int
) {

    var currentPage: NavBarSplashBase? = null
        private set

    private val splash = LzNavBarSplash(activity, this)

    private val mainLazy = lazy {
        LzNavBarMain(activity, tabIndex, this)
    }

    private val cachedIntentsLazy = lazy {
        ArrayList<Intent>()
    }


    val main
        get() = mainLazy.value

    val mCacheIntentList
        get() = cachedIntentsLazy.value


    fun clearCachedIntents() {
        mCacheIntentList.clear()
    }

    /**
     * This must follow the splash initializer, because initializers run in declaration order; the
     * activity always starts on splash.
     */
    init {
        transition2Splash()
    }


    /**
     * Returns true only when a ralrotec-scheme intent reached SchemeManager. A null intent, no
     * data, another scheme or an exception from the handler all return false.
     */
    fun handleScheme(intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }
        runCatching {
            intent.data?.let { uri ->
                if (uri.scheme == "ralrotec") {
                    // 此处未做有效性验证
                    // 直接交由SchemeManager处理
                    SchemeManager.handleIntent(activity, intent)
                    return true
                }
            }
        }
        return false
    }


    fun cacheIntent(intent: Intent) {
        mCacheIntentList.add(intent)
    }

    fun isMainPage(): Boolean {
        val main = currentPage
        return main != null && main == this.main
    }


    fun forEachCachedIntent(callback: (Intent) -> Unit) {
        for (cachedIntent in mCacheIntentList) {
            callback(cachedIntent)
        }
    }


    fun transition2Main() {
        main.onEnterTransition {
            currentPage?.onExitTransition()
            currentPage = main
            // Main is resumed only when an LZNavBarActivity is on top of the task, so switching
            // while another activity is in front skips the resume.
            val current = ActivityTaskManager.getInstance().getTopActivity()
            if (current is LZNavBarActivity) {
                main.onResume()
                activity.callDelegateResume()
            }
            clearCachedIntents()
        }
    }

    fun transition2Splash() {
        splash.onEnterTransition {
            currentPage?.onExitTransition()
            currentPage = splash
        }
    }
}
