/*
 * Inflates RootOnlyBinding with this view as the parent, then gives itself full-width,
 * wrap-content layout params and 5dp of padding on every side. binding is a property initialized
 * above init, so it is created before the params and padding are set.
 */
package com.ralrotec.ivoice.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.RootOnlyBinding
import density.DensityUtils

class MainAfflatusSkeletonItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val binding = RootOnlyBinding.inflate(LayoutInflater.from(context), this)

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setPadding(
            DensityUtils.dpToPx(5f),
            DensityUtils.dpToPx(5f),
            DensityUtils.dpToPx(5f),
            DensityUtils.dpToPx(5f)
        )
    }
}
