/*
 * Shows the add-on package bottom sheet for the cover-sing activity, or a short toast when there
 * are no goods. The sheet comes from the membership module, built from the goods list. Before it
 * is shown, it gets an AddOnPurchaseResultCallback bound to the same activity.
 */
package com.ralrotec.ivoice.works.views.activity

import android.widget.Toast
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import membership.Goods

/**
 * GenerateCoverSingActivity - 加油包底部弹窗启动器
 * 从 GenerateCoverSingActivity.kt 的 showAddOnPackageBottomSheet 中拆分
 *
 * 显示加油包底部弹窗
 */
internal class AddOnPackageBottomSheetLauncher(
    private val trafficGoods: List<Goods>,
    private val activity: GenerateCoverSingActivity
) {
    suspend fun show() {
        BlockTracer2.enter(5489)
        // An empty goods list never builds a sheet, so the toast is the only feedback.
        if (trafficGoods.isNotEmpty()) {
            val bottomSheet = CommonMembershipAppLike.instance.createAddOnPackageBottomSheet(
                trafficGoods
            )
            bottomSheet.setPurchaseCallback(
                AddOnPurchaseResultCallback(activity)
            )
            // The tag names this dialog on the activity's supportFragmentManager.
            bottomSheet.show(
                activity.supportFragmentManager,
                "AddOnPackageBottomSheetDialog"
            )
        } else {
            Toast.makeText(
                activity,
                "暂无加油包商品",
                Toast.LENGTH_SHORT
            ).show()
        }
        BlockTracer2.exit(5489)
    }
}
