/*
 * Shows a short toast saying that loading the goods failed and asking the user to try again later;
 * it changes no state.
 */
package com.ralrotec.ivoice.works.views.activity

import android.widget.Toast
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

/**
 * GenerateCoverSingActivity - 加油包加载失败处理函数
 * 从 GenerateCoverSingActivity.kt 的 showAddOnPackageBottomSheet 中拆分
 *
 * 显示加载失败提示
 */
internal class AddOnPackageLoadFailureHandler(
    private val activity: GenerateCoverSingActivity
) {
    suspend fun show() {
        BlockTracer2.enter(5493)
        Toast.makeText(
            activity,
            "获取商品信息失败，请稍后再试",
            Toast.LENGTH_SHORT
        ).show()
        BlockTracer2.exit(5493)
    }
}
