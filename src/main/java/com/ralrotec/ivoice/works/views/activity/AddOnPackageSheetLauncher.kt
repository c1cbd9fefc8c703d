/*
 * Opens the add-on package purchase sheet from a fixed product list for a cover-sing activity. An
 * empty list only shows a toast. Otherwise the sheet is built from the list, given an
 * AddOnPurchaseCallback bound to the same activity, and shown through that activity's fragment
 * manager.
 */
package com.ralrotec.ivoice.works.views.activity

import android.widget.Toast
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import goods.AddOnGood

/**
 * 打开加油包底部弹层：无商品提示 Toast，有商品则创建面板并挂载购买回调后展示
 */
internal class AddOnPackageSheetLauncher(
    private val trafficGoods: List<AddOnGood>,
    private val activity: GenerateCoverSingActivity
) {
    fun show() {
        if (trafficGoods.isEmpty()) {
            Toast.makeText(activity, "暂无加油包商品", Toast.LENGTH_SHORT).show()
            return
        }
        val addOnSheet = CommonMembershipAppLike.createAddOnPackageSheet(trafficGoods)
        addOnSheet.setPurchaseCallback(AddOnPurchaseCallback(activity))
        addOnSheet.showSheet(activity.supportFragmentManager, "AddOnPackageBottomSheetDialog")
    }
}
