/*
 * A header view for the home screen that, outside compact mode, shows the user's points total and
 * a recent-character area, and opens the membership page when the token container is tapped. While
 * the view is attached, a coroutine scope on the main thread collects the points flow and triggers
 * membership refreshes. Detaching cancels that scope. After release() the view no longer starts
 * collection or refreshes text, and copyFrom() can mirror another header's state into it.
 */
package com.ralrotec.ivoice.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.models.HomeBubbleConfig
import com.ralrotec.ivoice.utils.isFastClick
import com.ralrotec.ivoice.utils.safeClick
import app.ui.binding.LinearFooterBinding
import app.ui.binding.RecentCharacterBinding
import fm.lizhi.ralrotec.platform.idl.home.bean.FallbackCharacterBean
import fm.lizhi.ralrotec.platform.idl.home.bean.RecentCharacterBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.home.MainHeaderModel
import density.DensityUtils

/** 首页头部 header V2。支持主态与 compact 态的构建，以及复制/释放能力。 */
class MainHomeHeaderLayoutV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Read lazily from the constructor attrs. init already calls isCompactMode(), so the value is
     * fixed before any layout is inflated.
     */
    private val compactMode by lazy {
        readBooleanAttr(attrs)
    }
    lateinit var binding: RecentCharacterBinding
    private var recentCharacter: RecentCharacterBean? = null
    private var fallbackCharacter: FallbackCharacterBean? = null
    private var bubbleConfig: HomeBubbleConfig? = null
    /**
     * Once true, it is never reset. It blocks attach-time collection, size-driven refreshes, the
     * contentDescription update and the presence-change refresh in bindItem.
     */
    private var released = false
    private var scope: CoroutineScope? = null
    private var job: kotlinx.coroutines.Job? = null
    /**
     * Starts at -1 so that the first real width always counts as a change.
     */
    private var lastWidth: Int = -1

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        val bottomPadding = resources.getDimensionPixelSize(R.dimen.px_5)
        setPadding(0, DensityUtils.dpToPx(16f), 0, bottomPadding)
        // Compact mode inflates only the footer and never assigns binding. That is why the other
        // methods check ::binding.isInitialized.
        if (isCompactMode()) {
            LinearFooterBinding.inflate(LayoutInflater.from(context), this)
        } else {
            binding = RecentCharacterBinding.inflate(LayoutInflater.from(context), this)
            binding.layoutRecentCharacter.bindPillClick()
            binding.layoutTokenContainer.safeClick { onTokenClick(it) }
        }
    }

    /** 进入释放态：之后挂载、尺寸变化和绑定时不再触发刷新。 */
    fun release() {
        // Set before showClickLayout so that later lifecycle callbacks see the released state.
        released = true
        binding.layoutRecentCharacter.showClickLayout()
    }

    /** 已释放时，从 source 复制积分文本和最近角色区域的状态。 */
    fun copyFrom(source: MainHomeHeaderLayoutV2) {
        // Copies only into a released target, and only when both headers have inflated their
        // bindings; otherwise it silently does nothing.
        if (!released || !::binding.isInitialized || !source::binding.isInitialized) return

        binding.textView.text = source.binding.textView.text
        binding.layoutRecentCharacter.copyStateFrom(source.binding.layoutRecentCharacter)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isCompactMode() || !::binding.isInitialized || released) return

        // The scope is created only when it is null, because onDetachedFromWindow cancels it and
        // sets it to null, and a cancelled scope cannot launch new work.
        if (scope == null) {
            scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        }
        // Cancels any earlier collector so that repeated attaches do not leave two coroutines
        // writing the points text. A null totalPoints is shown as "0".
        job?.cancel()
        job = scope?.launch {
            CommonMembershipAppLike.observePoints().collectLatest { pointsInfo ->
                binding.textView.text = pointsInfo?.totalPoints ?: "0"
            }
        }
        // This refresh job is not kept in job, so only scope.cancel() on detach stops it.
        scope?.launch {
            CommonMembershipAppLike.refreshMembership()
            CommonMembershipAppLike.refreshExpireInfo()
        }
    }

    override fun onDetachedFromWindow() {
        if (::binding.isInitialized) {
            job?.cancel()
            job = null
            scope?.cancel()
            scope = null
        }
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (isCompactMode() || !::binding.isInitialized || released) return
        // Only a width change triggers a refresh. For example, 1080x200 becoming 1080x240 returns
        // here.
        if (w == lastWidth) return
        lastWidth = w
        binding.layoutRecentCharacter.scheduleTextRefresh()
    }

    /** 把数据绑定到最近角色区域。 */
    fun bindItem(item: MainHeaderModel) {
        if (!::binding.isInitialized) return

        // Computed before the fields are overwritten, so it reflects the previously bound
        // character.
        val hadCharacter = hasCharacter(recentCharacter)
        val hasCharacter = hasCharacter(item.recentCharacter)
        this.recentCharacter = item.recentCharacter
        this.fallbackCharacter = item.fallbackCharacter
        this.bubbleConfig = item.bubbleConfig

        if (!released) {
            binding.firstLinearLayout.contentDescription = context.getString(R.string.tokens_buy_divide)
        }
        binding.layoutRecentCharacter.updateCharacter(
            character = this.recentCharacter,
            bubbleConfig = this.bubbleConfig,
            fallbackCharacter = this.fallbackCharacter
        )
        // Refreshes only when character presence flips, for example characterId 0 becoming 42, not
        // when one valid id replaces another.
        if (!released && hadCharacter != hasCharacter) {
            binding.layoutRecentCharacter.scheduleTextRefresh()
        }
    }

    private fun hasCharacter(character: RecentCharacterBean?): Boolean {
        // A characterId of 0 or less counts as no character, even when the bean itself is
        // non-null.
        return character != null && character.characterId > 0
    }

    private fun isCompactMode(): Boolean {
        return compactMode
    }
    companion object {
        private fun onTokenClick(view: View) {
            // Taps that isFastClick rejects are ignored, so a quick double tap opens the page
            // once.
            if (isFastClick(view)) {
                return
            }
            CommonMembershipAppLike.openMembershipPage(view.context, "1")
        }
    }
}
