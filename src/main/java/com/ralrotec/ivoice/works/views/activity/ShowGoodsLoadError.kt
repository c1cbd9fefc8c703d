package com.ralrotec.ivoice.works.views.activity

import android.widget.Toast
import com.zentezo.component.tekiapm.tracer.block.d_2

/**
 * Shows a fixed short toast; nothing is retried here.
 */
internal suspend fun GenerateWordsActivity.showGoodsLoadError() {
    d_2.h(5627)
    Toast.makeText(this, "获取商品信息失败，请稍后再试", Toast.LENGTH_SHORT).show()
    d_2.k(5627)
}
