package com.ralrotec.ivoice.views

import android.util.AttributeSet
import android.view.ViewGroup
import com.ralrotec.ivoice.R

/**
 * 读取 ViewGroup 的布尔自定义 attrs
 *
 * @param attrsRes 自定义 attrs 数组（例：R.styleable.Xxx）
 * @param index attrs 下标
 */
fun ViewGroup.readBooleanAttr(
    attrs: AttributeSet?,
    attrsRes: IntArray = R.styleable.MainHomeLayout,
    index: Int = 0
): Boolean {
    // With no attrs, as when the view is built in code, the result is false and no styled
    // attributes are read.
    return if (attrs == null) {
        false
    } else {
        val a = context.obtainStyledAttributes(attrs, attrsRes)
        // The finally block recycles the TypedArray even if reading throws.
        try {
            a.getBoolean(index, false)
        } finally {
            a.recycle()
        }
    }
}
