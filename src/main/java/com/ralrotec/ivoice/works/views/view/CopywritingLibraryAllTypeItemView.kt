/*
 * A selectable chip that shows a type's name, inflated into itself from a binding. The init block
 * gives it wrap-content size and 10dp of right and bottom padding, which form the gap to
 * neighbouring chips. bind switches between a filled look with white bold text and an outlined
 * look with dark text of normal weight, and it restyles fully on each call, so calling it again
 * with the other flag flips the chip.
 */
package com.ralrotec.ivoice.works.views.view

import copywriting.CopywritingLibraryTypeBean
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.works.R
import density.DensityUtils
import app.ui.binding3.CopywritingLibraryTypeBinding

class CopywritingLibraryAllTypeItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = CopywritingLibraryTypeBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        setPadding(0, 0, DensityUtils.dp(10f), DensityUtils.dp(10f))
        layoutParams = params
        // This is only the view's own selected flag; bind never sets it, so the chip's look comes
        // from bind alone.
        isSelected = false
    }

    fun bind(typeBean: CopywritingLibraryTypeBean, selected: Boolean) {
        BlockTracer2.enter(12814)
        if (selected) {
            binding.titleText.setBackgroundResource(R.drawable.bg_shape_radius_50_solid_44597b)
            binding.titleText.setTextColor(ContextCompat.getColor(context, R.color.white))
            binding.titleText.boldType = 1
        } else {
            binding.titleText.setBackgroundResource(R.drawable.bg_shape_radius_50_stroke_05_eaf0fa_solid_ffffff)
            binding.titleText.setTextColor(ContextCompat.getColor(context, R.color.color_44597b))
            binding.titleText.boldType = 0
        }
        binding.titleText.setText(typeBean.name)
        BlockTracer2.exit(12814)
    }
}
