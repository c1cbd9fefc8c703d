/*
 * Opens the add-on package purchase sheet for the given goods, wiring its purchase result to
 * AddOnPurchaseResultHandler so the activity reacts to each attempt.
 */
package com.ralrotec.ivoice.works.views.activity

import android.widget.Toast
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import membership.Goods

internal suspend fun GenerateWordsActivity.showAddOnPackageBottomSheet(trafficGoods: List<Goods>) {
    BlockTracer2.enter(5623)
    // An empty list only shows a toast, and the tracer block is exited before the early return.
    if (trafficGoods.isEmpty()) {
        Toast.makeText(this, "暂无加油包商品", Toast.LENGTH_SHORT).show()
        BlockTracer2.exit(5623)
        return
    }
    val dialog = CommonMembershipAppLike.createAddOnPackageDialog(trafficGoods)
    dialog.setOnPurchaseResultListener(AddOnPurchaseResultHandler(activity = this))
    dialog.showDialog(supportFragmentManager, "AddOnPackageBottomSheetDialog")
    BlockTracer2.exit(5623)
}
