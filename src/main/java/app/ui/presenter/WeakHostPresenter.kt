package app.ui.presenter

import com.ralrotec.ivoice.common.view.activity.BaseActivity
import app.base.LifecycleDelegateFragment
import java.lang.ref.WeakReference

/**
 * Holds its host activity or fragment through weak references.
 */
abstract class WeakHostPresenter {
    @JvmField
    var fragmentRef: WeakReference<LifecycleDelegateFragment>? = null
    @JvmField
    var activityRef: WeakReference<BaseActivity>? = null

    /**
     * Only one host reference is set per constructor; the other stays null.
     */
    constructor(activity: BaseActivity) {
        activityRef = WeakReference(activity)
    }

    constructor(fragment: LifecycleDelegateFragment) {
        fragmentRef = WeakReference(fragment)
    }

    /**
     * Returns null once the held host has been garbage-collected.
     */
    fun getBaseActivity(): BaseActivity? {
        // Prefer the fragment's activity, fall back to the directly held one
        return fragmentRef?.get()?.getBaseActivity() ?: activityRef?.get()
    }

    /**
     * Always null for presenters built from an activity.
     */
    fun getFragment(): LifecycleDelegateFragment? {
        return fragmentRef?.get()
    }
}
