/*
 * Handles the result of an add-on purchase, given a success flag and an optional message. It
 * reports the result with a toast and refreshes the activity's VIP info.
 */
package com.ralrotec.ivoice.works.views.activity

import android.widget.Toast
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

/**
 * GenerateCoverSingActivity - 加油包购买结果回调
 * 从 GenerateCoverSingActivity.kt 的 showAddOnPackageBottomSheet 中拆分
 *
 * 处理购买成功/失败后的操作
 */
internal class AddOnPurchaseResultCallback(
    private val activity: GenerateCoverSingActivity
) : (Boolean, String?) -> Unit {
    override fun invoke(success: Boolean, message: String?) {
        BlockTracer2.enter(5487)
        if (success) {
            Toast.makeText(activity, "购买成功", Toast.LENGTH_SHORT).show()
            activity.userVipViewModel.refreshVipInfo()
            // On success, the cover song view model reloads with its current params, so the same
            // query runs again.
            activity.coverSongViewModel.reload(activity.coverSongViewModel.getCurrentParams())
        } else {
            // VIP info is refreshed on failure too; a null message falls back to a generic failure
            // text.
            activity.userVipViewModel.refreshVipInfo()
            Toast.makeText(activity, message ?: "购买失败", Toast.LENGTH_SHORT).show()
        }
        BlockTracer2.exit(5487)
    }
}
