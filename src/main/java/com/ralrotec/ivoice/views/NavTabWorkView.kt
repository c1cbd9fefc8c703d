/*
 * A navigation tab that can also show the progress of a work being synthesized. applyState keeps
 * the latest WorkSynthesisNavState. While it is busy, the tab hides its icon and PAG view and
 * shows an avatar with a progress ring. Otherwise it restores the normal selected or unselected
 * look. setSelected reapplies the stored state, so a change in selection cannot uncover the icon
 * during synthesis. lastProgressKey remembers the work ID from the last update, so the ring
 * animates only for the same work or a fresh start.
 */
package com.ralrotec.ivoice.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.works.WorkSynthesisNavState
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import app.common.ResourceUtils
import density.DensityUtils

class NavTabWorkView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val iconRes: Int = R.drawable.icon_tab_work,
    private val selectedPagAssetName: String = "home_work.pag",
    override val tabName: String = ResourceUtils.getString4(R.string.home_main_tab_work)
) : BaseNavTabView(context, attrs, defStyleAttr) {
    companion object {
        /**
         * Center-crops and circle-crops the avatar, and uses the default avatar both while loading
         * and on error.
         */
        private fun buildSynthesisAvatarOptions(): ImageLoaderOptions {
            return ImageLoaderOptions.Builder()
                .centerCrop()
                .placeholder(R.drawable.icon_user_avatar)
                .error(R.drawable.icon_user_avatar)
                .circleCrop()
                .build()
        }
    }

    override val unSelectIconRes: Int
        get() = iconRes

    override fun getSelectedPagAssetName(): String? {
        return selectedPagAssetName
    }

    private var state = WorkSynthesisNavState.EMPTY
    /**
     * Work ID from the previous busy update, and null after any non-busy state.
     */
    private var lastProgressKey: Long? = null
    private val synthesisAvatarOptions: ImageLoaderOptions by lazy { buildSynthesisAvatarOptions() }

    init {
        startPagAnimation()
        // A maximum of 1 means that state.progress is read as a fraction from 0 to 1.
        binding.viewSynthesisProgress.setMax(1f)
        binding.viewSynthesisProgress.setBgColor(Color.parseColor("#D3DCFD"))
        binding.viewSynthesisProgress.setProgressColor(Color.parseColor("#204EFF"))
        binding.viewSynthesisProgress.setStrokeWidthPx(DensityUtils.dpToPx(2f))
        binding.viewSynthesisProgress.setProgressAnimationDurationMs(1500L)
    }

    fun applyState(newState: WorkSynthesisNavState) {
        // Read before state is replaced, so the progress step can tell that synthesis has just
        // started.
        val wasSynthesis = state.isBusy
        state = newState
        val isSynthesis = state.isBusy
        if (isSynthesis) {
            if (binding.pagTabIcon.isPlaying) {
                binding.pagTabIcon.stop()
            }
            binding.ivTabIcon.visibility = GONE
            binding.pagTabIcon.visibility = GONE
        } else {
            // When not busy, the icon and PAG view are restored from the current selection.
            applySelection(isSelected, false)
        }
        binding.ivSynthesisAvatar.visibility = if (isSynthesis) VISIBLE else GONE
        binding.viewSynthesisProgress.visibility = if (isSynthesis) VISIBLE else GONE
        if (isSynthesis) {
            // Animate only when continuing the same work or when synthesis has just started
            val isSameSynthesis = state.workId == lastProgressKey
            val isSameReference = !wasSynthesis
            val sameWork = state.workId != null && (isSameSynthesis || isSameReference)
            lastProgressKey = state.workId
            binding.viewSynthesisProgress.setProgress(state.progress, sameWork)
            val avatarUrl = state.characterAvatar.orEmpty()
            // A null or blank URL falls back to the bundled default avatar, so no image load is
            // started.
            if (avatarUrl.isBlank()) {
                binding.ivSynthesisAvatar.setImageResource(R.drawable.icon_user_avatar)
            } else {
                ImageLoader2.getInstance()
                    .displayImage(avatarUrl, binding.ivSynthesisAvatar, synthesisAvatarOptions)
            }
        } else {
            // Clearing the key and the ring means the next busy state counts as a new start.
            lastProgressKey = null
            binding.viewSynthesisProgress.setProgress(0f, false)
        }
    }

    /**
     * super runs first, so isSelected already holds the new value when applyState reads it.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        applyState(state)
    }
}
