/*
 * Forwards each AppLike call to the AppLike implementation that Koin resolves on first use. When
 * no implementation resolves, each call returns a fixed default instead: priority 0, false for
 * activity handling and interception, a plain ActivityHelper, and an empty version suffix.
 */
package com.ralrotec.ivoice.common.business

import android.app.Activity
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import helper.ActivityHelper
import org.koin.core.context.GlobalContext

object CommonAppAppLike : AppLike {

    // Implementation registered in Koin, or null if it cannot be resolved
    val appAppLike: AppLike? by lazy {
        // The lookup runs once; a failure is caught and stored as null, so later calls use the
        // defaults and never try again.
        try {
            GlobalContext.get().get<AppLike>()
        } catch (e: Throwable) {
            null
        }
    }

    override fun getPriority(): Int {
        return appAppLike?.getPriority() ?: 0
    }

    override fun handleActivity(activity: Activity): Boolean {
        return appAppLike?.handleActivity(activity) ?: false
    }

    override fun interceptActivity(activity: Activity): Boolean {
        return appAppLike?.interceptActivity(activity) ?: false
    }

    override fun createActivityHelper(activity: BaseActivity): ActivityHelper {
        return appAppLike?.createActivityHelper(activity) ?: ActivityHelper(activity)
    }

    override fun getVersionSuffix(): String {
        return appAppLike?.getVersionSuffix() ?: ""
    }
}
