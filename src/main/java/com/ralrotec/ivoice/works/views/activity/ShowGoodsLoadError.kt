/*
 * Reports a failed goods load to the user with a short, fixed toast on GenerateWordsActivity.
 */
package com.ralrotec.ivoice.works.views.activity

import android.widget.Toast
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

internal suspend fun GenerateWordsActivity.showGoodsLoadError() {
    BlockTracer2.enter(5627)
    Toast.makeText(this, "获取商品信息失败，请稍后再试", Toast.LENGTH_SHORT).show()
    BlockTracer2.exit(5627)
}
