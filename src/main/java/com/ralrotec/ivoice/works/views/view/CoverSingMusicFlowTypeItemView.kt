/*
 * A chip that shows a song type's name, inflated into itself, with wrap-content size and 10dp of
 * top and right padding set in init.
 */
package com.ralrotec.ivoice.works.views.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import density.DensityUtils
import app.ui.binding3.CoverSongTypeItemBinding
import copywriting.SongTypeBean

class CoverSingMusicFlowTypeItemView  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = CoverSongTypeItemBinding.inflate(LayoutInflater.from(context), this, true)

    init{
        val params = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // The top and right padding form the gap between neighbouring chips.
        setPadding(0, DensityUtils.dp(10f), DensityUtils.dp(10f), 0)
        layoutParams = params

    }

    /** Shows the tag's name. */
    fun bind(type: SongTypeBean) {
        // A null name shows as empty text.
        binding.tvTitle.text = type.name.orEmpty()
    }

}
