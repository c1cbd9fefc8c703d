/*
 * Handles the add-on purchase result for the cover-sing activity. Both outcomes refresh membership
 * info. Success also shows a toast and reloads cover-song data, and failure shows the given
 * message or a default.
 */
package com.ralrotec.ivoice.works.views.activity

import android.widget.Toast

/**
 * 加油包购买结果回调：成功时提示并刷新会员信息与翻唱数据；失败时刷新会员信息并提示原因
 */
internal class AddOnPurchaseCallback(private val activity: GenerateCoverSingActivity) :
    Function2<Boolean, String?, Unit> {
    /**
     * 支付结果回调，失败时 [message] 可能携带提示
     */
    override fun invoke(success: Boolean, message: String?) {
        activity.apply {
            if (success) {
                Toast.makeText(this, "购买成功", Toast.LENGTH_SHORT).show()
                //更新vip/会员信息
                userVipViewModel.refreshVipInfo()
                // Passes the current params back in so the reload keeps the present query.
                coverSongViewModel.reload(coverSongViewModel.getCurrentParams())
            } else {
                //更新vip/会员信息
                userVipViewModel.refreshVipInfo()
                Toast.makeText(this, message ?: "购买失败", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
