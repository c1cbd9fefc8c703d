package com.ralrotec.ivoice.common.business

import android.app.Activity
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import helper.ActivityHelper

/**
 * The app module's contract as CommonAppAppLike forwards to it. Each member has the neutral
 * answer that CommonAppAppLike gives when no implementation is registered.
 */
interface AppLike {
    fun getPriority(): Int = 0

    /** True when the app handled [activity] itself. */
    fun handleActivity(activity: Activity): Boolean = false

    /** True when [activity] is to be stopped before it shows. */
    fun interceptActivity(activity: Activity): Boolean = false

    fun createActivityHelper(activity: BaseActivity): ActivityHelper = ActivityHelper(activity)

    /** The text shown after the version number, such as a build channel; empty for none. */
    fun getVersionSuffix(): String = ""
}
