/*
 * Reacts to an add-on purchase result given as (success, message): both outcomes refresh the
 * user's VIP state and show a toast, but only success also re-fetches the remaining model time.
 */
package com.ralrotec.ivoice.works.views.activity

import android.widget.Toast
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

internal class AddOnPurchaseResultHandler(
    private val activity: GenerateWordsActivity
) : Function2<Boolean, String?, Unit> {
    override operator fun invoke(success: Boolean, message: String?) {
        BlockTracer2.enter(5621)
        if (success) {
            Toast.makeText(activity, "购买成功", Toast.LENGTH_SHORT).show()
            activity.userVipViewModel.refreshUserVip()
            activity.viewModel.fetchRemainModelTime(activity.viewModel.remainModelTime)
        } else {
            activity.userVipViewModel.refreshUserVip()
            // A null message falls back to the fixed failure text.
            Toast.makeText(activity, message ?: "购买失败", Toast.LENGTH_SHORT).show()
        }
        BlockTracer2.exit(5621)
    }
}
