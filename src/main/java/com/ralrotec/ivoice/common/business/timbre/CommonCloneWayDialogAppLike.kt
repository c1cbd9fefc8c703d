package com.ralrotec.ivoice.common.business.timbre

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.ralrotec.ivoice.sdk.koin.CommonKoin

object CommonCloneWayDialogAppLike : TimbreRecorder {

    // 从 Koin 获取实现，未注册时为 null
    private val cloneWayDialogAppLikeLazy = lazy {
        // Looked up once; a missing or failing registration stays null, and showCloneWayDialog
        // then does nothing.
        runCatching {
            CommonKoin.get<TimbreRecorder>()
        }.getOrNull()
    }

    private val cloneWayDialogAppLike: TimbreRecorder?
        get() = cloneWayDialogAppLikeLazy.value

    override fun showCloneWayDialog(
        activity: FragmentActivity,
        launcher: ActivityResultLauncher<*>?,
        sourceValue: String,
        id: Long
    ) {
        cloneWayDialogAppLike?.showCloneWayDialog(activity, launcher, sourceValue, id)
    }
}
