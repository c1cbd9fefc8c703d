/*
 * Inflates the creation skeleton layout as its own child and turns off clicking and focus on
 * itself, so the placeholder does not take clicks or focus.
 */
package com.ralrotec.ivoice.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.ralrotec.ivoice.R

class HomeCreationSkeletonLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        isClickable = false
        isFocusable = false
        LayoutInflater.from(context).inflate(R.layout.layout_home_creation_skeleton, this, true)
    }
}
