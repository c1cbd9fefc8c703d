/*
 * Builds the character tab's header: a search entry whose hint shows either a static text or a
 * rotating keyword, plus a recommend entry. Clicks on either entry are wrapped in ClickReporter's
 * pending-view and report calls. setKeywords swaps the keyword list and picks which hint views
 * show. The rotation runs in a coroutine scope that exists only between attach and detach. Once
 * hideShadowSearchBar has run, neither an attach nor a keyword update starts the rotation again.
 */
package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.TimbreFeatureFacade
import app.ui.binding.ShadowCardBinding
import app.click.ClickReporter
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.views.TimbreSearchActivity
import com.ralrotec.ivoice.utils.FastClickGuard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 角色 tab 顶部区域：推荐入口 + 搜索入口（带轮播提示词）。
 */
class MainHomeCharacterHeaderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object

    private val binding: ShadowCardBinding

    private var hintKeywords: List<String> = emptyList()

    /**
     * Position in hintKeywords of the keyword on screen. The loop writes it back on each step, so
     * a restart resumes from there unless setKeywords has reset it to 0.
     */
    private var currentHintIndex = 0
    /** 搜索栏阴影已隐藏后不再启动提示词轮播 */
    private var shadowHidden = false
    /**
     * Created on attach and cancelled and cleared on detach. While it is null,
     * startHintCarouselRotation launches nothing and hintJob stays null.
     */
    private var hintScope: CoroutineScope? = null
    private var hintJob: Job? = null

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        val padding = resources.getDimensionPixelSize(R.dimen.dp_12)
        val bottomPadding = resources.getDimensionPixelSize(R.dimen.dp_32)
        // Top padding is dp_12 and bottom padding is dp_32; the sides stay at zero.
        setPadding(0, padding, 0, bottomPadding)

        binding = ShadowCardBinding.inflate(LayoutInflater.from(context), this)
        // The divider view acts as the search entry and the icon as the recommend entry.
        binding.dividerView.setOnClickListener { view -> handleSearchClick(view)}
        binding.iconImage.setOnClickListener { view -> handleRecommendClick(view)}
    }

    /**
     * The library page's set-up call. The search bar and its clicks are built in init, and the
     * hint carousel starts on attach, so nothing more is needed here.
     */
    fun setup() = Unit

    /**
     * Returns an empty string instead of throwing when the index is outside the list.
     */
    private fun getKeywordAt(index: Int): String = hintKeywords.getOrNull(index) ?: ""
    private fun handleSearchClick(v: View) {
        ClickReporter.setPendingView(v)
        openTimbreSearch()
        // The click is reported even when openTimbreSearch skipped the launch as a fast double
        // click.
        ClickReporter.reportPendingClick(0)
    }

    private fun handleRecommendClick(v: View) {
        ClickReporter.setPendingView(v)
        if (FastClickGuard.isFastDoubleClick(v)) {
            ClickReporter.reportPendingClick(0)
            return
        }
        TimbreFeatureFacade.openPage(v.context, "推荐页")
        ClickReporter.reportPendingClick(0)
    }

    private fun updateHintVisibility() {
        // With no keywords only the static hint shows; otherwise the prefix and the rotating text
        // replace it.
        if (hintKeywords.isEmpty()) {
            binding.tvSearchHintPrefix.visibility = GONE
            binding.tvSearchHintCarousel.visibility = GONE
            binding.tvSearchStaticHint.visibility = VISIBLE
        } else {
            binding.tvSearchStaticHint.visibility = GONE
            binding.tvSearchHintPrefix.visibility = VISIBLE
            binding.tvSearchHintCarousel.visibility = VISIBLE
        }
    }

    /** 音色库提示轮播词 */
    fun setKeywords(keywords: List<String>) {
        hintKeywords = keywords
        currentHintIndex = 0
        updateHintVisibility()
        // While detached, only the data and visibility change; onAttachedToWindow starts the
        // rotation later from the stored list.
        if (isAttachedToWindow) {
            if (hintKeywords.isNotEmpty()) {
                startHintCarouselRotation()
            } else {
                // Keeps the empty list and the index, and only cancels the running loop and
                // animation.
                stopHintCarouselRotation(clearData = false)
            }
        }
    }

    private fun openTimbreSearch() {
        if (FastClickGuard.isFastDoubleClick()) return
        TimbreSearchActivity.launch(
            context,
            null,
            null,
            TimbreShowTypeEnum.ACTIVITY,
            null,
            initialSearchQuery = ""
        )
    }

    /** 隐藏搜索栏阴影，此后不再启动提示词轮播 */
    fun hideShadowSearchBar() {
        shadowHidden = true
        if (binding.shadowSearchBar.visibility == VISIBLE) {
            // INVISIBLE keeps the bar's space in the layout, unlike GONE.
            binding.shadowSearchBar.visibility = INVISIBLE
        }
    }

    private fun startHintCarouselRotation() {
        if (shadowHidden) return
        // Cancels any earlier loop so that two jobs never advance the same view.
        stopHintCarouselRotation(clearData = false)
        if (hintKeywords.isEmpty()) return

        val carouselView = binding.tvSearchHintCarousel
        // Clamps a stale index when the new list is shorter, e.g. index 4 with 3 keywords becomes
        // 2. The empty check above keeps lastIndex at 0 or more.
        var index = currentHintIndex.coerceIn(0, hintKeywords.lastIndex)
        currentHintIndex = index
        carouselView.text = getKeywordAt(index)
        carouselView.alpha = 1f
        carouselView.animate().cancel()

        hintJob = hintScope?.launch {
            while (isActive) {
                delay(3000L)
                if (!isActive) break
                // The list is read again on each tick, so a list that has become empty ends the
                // loop.
                if (hintKeywords.isEmpty()) break

                // 直接切换到下一条文案，再淡入显示。
                index = (index + 1) % hintKeywords.size
                // Stores the wrapped index, e.g. 2 with 3 keywords becomes 0, so a restart resumes
                // at the keyword on screen.
                currentHintIndex = index
                carouselView.animate().cancel()
                // After each 3000 ms wait the view drops to transparent, swaps its text and fades
                // in over 300 ms.
                carouselView.alpha = 0f
                carouselView.text = getKeywordAt(index)
                carouselView.animate()
                    .alpha(1f)
                    .setDuration(300L)
                    .start()
            }
        }
    }

    private fun stopHintCarouselRotation(clearData: Boolean) {
        hintJob?.cancel()
        hintJob = null
        binding.tvSearchHintCarousel.animate().cancel()
        // Only clearData resets the index and the list; every call in this class passes false.
        if (clearData) {
            currentHintIndex = 0
            hintKeywords = emptyList()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // With the bar hidden no scope is created, so the rotation cannot start.
        if (shadowHidden) return
        if (hintScope == null) {
            // SupervisorJob plus Dispatchers.Main.immediate keeps the loop on the main thread,
            // where it changes views.
            hintScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        }
        if (hintKeywords.isNotEmpty()) {
            startHintCarouselRotation()
        }
    }

    override fun onDetachedFromWindow() {
        stopHintCarouselRotation(false)
        hintScope?.cancel()
        // A cancelled scope cannot launch new coroutines, so it is dropped and the next attach
        // builds a fresh one.
        hintScope = null
        super.onDetachedFromWindow()
    }
}
