/*
 * Builds the footer shown while a list loads more items: full width, with 16dp of vertical
 * padding, a preset label and a progress spinner. applyLightTheme switches the text and spinner to
 * white. Nothing here switches them back, so a view that has been themed stays white.
 */
package com.ralrotec.ivoice.common.view.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding2.LoadMoreFooterBinding
import com.ralrotec.ivoice.common.R
import density.DensityUtils
import app.common.ResourceUtils

class LoadMoreFooterLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Public so that callers can reach the label and spinner directly.
     */
    val binding: LoadMoreFooterBinding =
        LoadMoreFooterBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Setting its own params lets the view be added to a parent without being given any.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setPadding(0, DensityUtils.dpToPx(16.0f), 0, DensityUtils.dpToPx(16.0f))
        binding.tvLoadMoreText.text =
            ResourceUtils.getString(R.string.text_common_item_load_more_footer_text_001)
    }

    fun applyLightTheme() {
        binding.tvLoadMoreText.setTextColor(Color.WHITE)
        binding.pbLoading.indeterminateTintList =
            ColorStateList.valueOf(Color.WHITE)
    }
}
