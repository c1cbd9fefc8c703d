/*
 * Shows a short toast on the cover-sing activity when add-on product details could not be fetched.
 */
package com.ralrotec.ivoice.works.views.activity

import android.widget.Toast

/**
 * 获取加油包商品信息失败时展示 Toast 提示
 */
internal class AddOnFetchFailureNotifier(private val activity: GenerateCoverSingActivity) {
    fun show() {
        Toast.makeText(activity, "获取商品信息失败，请稍后再试", Toast.LENGTH_SHORT).show()
    }
}
