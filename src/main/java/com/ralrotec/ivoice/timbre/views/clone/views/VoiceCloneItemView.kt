/*
 * A card view for one cloned timbre: edit and delete icons plus original, clone and single-mode
 * segments. It inflates its binding, styles itself in init and wires click handlers. Its callbacks
 * property does not store callers' handlers.
 */
package com.ralrotec.ivoice.timbre.views.clone.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import density.DensityUtils
import app.timbre.binding.VoiceCloneItemBinding
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.utils.OnSingleClick
import lanritro.TimbreCallbacks

/**
 * description：声音克隆的音色 item View。
 *
 */
class VoiceCloneItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with this view as the parent, and the binding is public so owners can fill in its
     * child views.
     */
    val binding = VoiceCloneItemBinding.inflate(LayoutInflater.from(context), this)

    // 回调不会被保存，读取始终为 null
    var callbacks: TimbreCallbacks?
        get() = null
        set(value) {}

    init {
        // Default full-width, wrap-height params; a parent that adds the view with its own params
        // replaces them.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        setPadding(0, 0, 0, 0)
        setBackgroundResource(R.drawable.bg_ffffff_corners_16dp_1dp_eaf0fa)
        // Converts 118dp to pixels so the card never gets shorter than this.
        minHeight = DensityUtils.dp2px(118f)

        // 回调始终为 null，以下点击不做任何操作
        binding.ivEdit.setOnClickListener { }
        binding.ivDelete.setOnClickListener { }
        binding.segmentOrigin.setOnClickListener { }
        binding.segmentClone.setOnClickListener { }
        binding.segmentWaveCloneForSingle.OnSingleClick { }
        // A tap on the single segment is passed to the wave segment through performClick, so both
        // share one handler.
        binding.segmentForSingle.OnSingleClick { binding.segmentWaveCloneForSingle.performClick() }
    }
}
