/*
 * Success overlay shown after a synthesis submission, with an avatar, a count of jobs in progress
 * and a spinning loading icon. Callers fill it through updateContent and setTextColors. The spin
 * runs on one ObjectAnimator kept in a field: startRotation starts it, and stopRotation tears it
 * down, which detaching from the window also triggers.
 */
package com.ralrotec.ivoice.works.views.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding3.SynthesisSubmitSuccessBinding
import com.ralrotec.ivoice.works.R
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions

class SynthesisSubmitSuccessOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's views become direct children of this
     * ConstraintLayout.
     */
    private val binding: SynthesisSubmitSuccessBinding =
        SynthesisSubmitSuccessBinding.inflate(LayoutInflater.from(context), this, true)

    private val avatarOptions by lazy {
        ImageLoaderOptions.Builder()
            .placeholder(R.drawable.icon_defult_timbre)
            .error(R.drawable.icon_defult_timbre)
            .centerCrop()
            .build()
    }

    private var animator: ObjectAnimator? = null

    override fun onDetachedFromWindow() {
        // Stopping before super ends the infinite animator, so it does not keep running against a
        // detached view.
        stopRotation()
        super.onDetachedFromWindow()
    }

    fun updateContent(avatarUrl: String?, inProgressCount: Int?) {
        // Null and values below 1 both show as 1, e.g. null → 1, 0 → 1, 3 → 3.
        val count = inProgressCount?.atLeast(1) ?: 1
        binding.tvInProgressCount.text = context.getString(
            R.string.text_synthesis_submit_success_in_progress_count,
            count
        )
        // A null or blank URL sets the default timbre drawable directly and skips the image
        // loader.
        if (avatarUrl.isNullOrBlank()) {
            binding.ivAvatar.setImageResource(R.drawable.icon_defult_timbre)
        } else {
            ImageLoader2.getInstance().displayImage(avatarUrl, binding.ivAvatar, avatarOptions)
        }
    }

    fun setTextColors(submitSuccessColor: Int, progressCountColor: Int) {
        binding.tvSubmitSuccess.setTextColor(submitSuccessColor)
        binding.tvInProgressCount.setTextColor(progressCountColor)
    }

    fun startRotation() {
        // Stops repeated calls from stacking a second animator on the same icon.
        if (animator?.isRunning == true) {
            return
        }
        animator = ObjectAnimator.ofFloat(binding.ivLoading, "rotation", 0f, 360f).apply {
            duration = 800
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            start()
        }
    }

    fun stopRotation() {
        animator?.cancel()
        animator = null
        // Resetting the angle leaves the icon upright rather than at whatever angle the cancel
        // caught it.
        binding.ivLoading.rotation = 0f
    }

    companion object {
        private fun Int.atLeast(min: Int): Int {
            return if (this < min) min else this
        }
    }
}
