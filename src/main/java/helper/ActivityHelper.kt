package helper

import com.ralrotec.ivoice.common.view.activity.BaseActivity

/**
 * The per-activity helper that the app-like hands each BaseActivity. The default one only holds
 * its activity; an app-like that needs more returns its own subclass.
 */
open class ActivityHelper(val activity: BaseActivity)
