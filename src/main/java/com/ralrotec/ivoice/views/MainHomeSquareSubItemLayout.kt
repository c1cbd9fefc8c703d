/*
 * Shows one character cell in a RecyclerView grid, with an avatar and a name, and routes taps to
 * the character page and long presses to a quick-actions dialog. bindItem stores the model in the
 * shared item field, asks relayout to size the cell, sets the name and loads the avatar with one
 * image option set built on first use. relayout keeps re-posting itself until the view sits inside
 * a RecyclerView and ItemSizeCalculator returns a spec. Both click paths read item and do nothing
 * while the skeleton name is visible, so setSkeletonVisible(false) must run before the cell
 * responds.
 */
package com.ralrotec.ivoice.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.timbre.views.dialog.TimbreQuickActionsDialogFragment
import com.ralrotec.ivoice.utils.ItemSizeCalculator
import com.ralrotec.ivoice.utils.setSafeClickListener
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.dorvinia.cylavik.library.ImageLoaderOptions
import com.dorvinia.cylavik.library.ImageLoader2
import app.ui.binding.TextPairBinding
import density.DensityUtils
import app.CharacterActionHandler
import app.TimbreFeatureFacade

/**
 * 首页「推荐页」音色库区域的列表子项，展示角色头像与名称。
 *
 * 职责：
 * 1. 根据所在 RecyclerView 计算子项尺寸与内边距。
 * 2. 持有 [TextPairBinding]，统一处理头像/名称的绑定与点击。
 * 3. 支持骨架态切换显示（骨架名称与真实名称二选一）。
 */
class MainHomeSquareSubItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Property initializers run before init, so these views exist when init attaches listeners to
     * them.
     */
    val binding: TextPairBinding =
        TextPairBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Last width applied by relayout, used to skip repeated work; it starts at 0, so a computed
     * width of 0 is never applied.
     */
    private var cachedWidth: Int = 0
    /**
     * Null until bindItem runs, and while null every click and long press is ignored.
     */
    var item: CharacterModel? = null

    /**
     * Built once on the first read of imageOption and reused by every later bindItem call.
     */
    private val imageOptionLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        createImageOptions()
    }

    val imageOption: ImageLoaderOptions
        get() = imageOptionLazy.value

    init {
        // 初始布局参数：宽高自适应，实际宽度在 relayout 中设置。
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // 左侧 16dp、右侧 4dp 内边距。
        setPadding(
            /* left = */
            DensityUtils.dpToPx(16f),
            /* top = */
            0,
            /* right = */
            DensityUtils.dpToPx(4f),
            /* bottom = */
            0
        )

        // 点击语义：
        // - 点根容器/点头像/点名称：进入角色页。
        // - 长按头像：弹出快捷操作弹窗。
        setSafeClickListener { openCharacterAndTrack(it.context) }
        binding.ivTimbre.setSafeClickListener { openCharacterAndTrack(it.context) }
        binding.tvTimbreName.setSafeClickListener { openCharacterAndTrack(it.context) }

        // Returning false hands the press back to default handling, and returning true marks it as
        // consumed.
        binding.ivTimbre.setOnLongClickListener {
            val r = item ?: return@setOnLongClickListener false
            if (isSkeletonShowing()) {
                return@setOnLongClickListener false
            }
            val activity = (it.context as? FragmentActivity)
                ?: return@setOnLongClickListener false
            if (activity.isFinishing) {
                return@setOnLongClickListener false
            }
            val fm = activity.supportFragmentManager
            // A dialog already shown under this tag blocks a second one, and the press still
            // counts as handled.
            if (fm.findFragmentByTag("TimbreQuickActionsDialogFragment") != null) {
                return@setOnLongClickListener true
            }

            // When the facade returns null the local dialog is used, and both are shown under the
            // same tag, so the check above covers either one.
            val fragment = TimbreFeatureFacade.newCharacterFragment(
                r,
                CharacterActionHandler,
                "首页"
            ) ?: TimbreQuickActionsDialogFragment.Companion.newInstance(r, "首页")

            fragment.show(fm, "TimbreQuickActionsDialogFragment")
            true
        }
    }

    /**
     * The id is sent only when positive, so an id of 0 is reported as null. A name of "  " becomes
     * null after ifBlank.
     */
    private fun openCharacterAndTrack(context: Context) {
        val r = item ?: return
        if (isSkeletonShowing()) return

        // 点击事件上报：trigger_name 使用角色名，为空白时不上报。
        EventTracker.trackAppClick(
            anomalyId = "AC2025080704",
            pageName = "推荐页",
            moduleName = "音色库",
            elementName = "角色头像",
            elementId = r.id.takeIf { it > 0L }?.toString(),
            triggerName = r.name.orEmpty().ifBlank { null },
            itemComponent = if (r.isOfficial) "官方" else "私人"
        )

        // 点整格/头像/名称都进角色页。
        TimbreFeatureFacade.startCharacterPage(context, r)
    }

    /**
     * 根据当前 RecyclerView 来重新布局自身宽高与内部内容。
     */
    fun relayout() {
        // 尺寸需要由所在的 RecyclerView 计算，尚未挂载时稍后重试。
        val rv = (parent as? RecyclerView)
        // Not attached yet, so the same check runs again after the current message is handled.
        if (rv == null) {
            post { relayout() }
            return
        }
        val spec = ItemSizeCalculator.getCompactItemSize(rv) ?: run {
            post { relayout() }
            return
        }
        // With a width of 320 on two calls in a row, the second call returns here and leaves
        // padding and avatar size as they were.
        if (spec.itemWidth == cachedWidth) return
        cachedWidth = spec.itemWidth

        // 宽度取计算结果，高度自适应。
        val lp = layoutParams
        // The existing params object is changed in place and then assigned back, because assigning
        // layoutParams requests a new layout pass.
        lp.width = spec.itemWidth
        lp.height = LayoutParams.WRAP_CONTENT
        layoutParams = lp

        // 同步 padding，保持视觉节奏
        setPaddingRelative(
            spec.paddingStart,
            paddingTop,
            spec.paddingEnd,
            paddingBottom
        )

        // 调整头像尺寸与文字间距
        binding.ivTimbre.layoutParams = binding.ivTimbre.layoutParams.apply {
            width = spec.avatarSize
            height = spec.avatarSize
        }
        (binding.tvTimbreName.layoutParams as? MarginLayoutParams)?.let { mlp ->
            mlp.topMargin = spec.textMarginTop
            // Assigning the params back applies the new top margin.
            binding.tvTimbreName.layoutParams = mlp
        }
    }

    // 头像加载配置。
    private fun createImageOptions(): ImageLoaderOptions {
        return ImageLoaderOptions.Builder()
            .placeholder(R.drawable.square_round_def)
            .error(R.drawable.square_round_def)
            .circleCrop()
            .build()
    }

    /**
     * 判断当前是否处于骨架态（骨架名称显示时视为骨架）。
     */
    fun isSkeletonShowing(): Boolean {
        // Skeleton state comes from this view's visibility and is not stored separately, so any
        // code that toggles the view through the public binding also controls the click gating.
        return binding.tvSkeletonTimbreName.visibility == View.VISIBLE
    }

    /**
     * 绑定数据并填充首页紧凑格子 UI。
     */
    fun bindItem(item: CharacterModel) {
        // Stored before relayout, which may defer its own work, so the listeners see the new model
        // right away.
        this.item = item
        // 触发一次布局重算
        relayout()

        // 绑定角色名称
        binding.tvTimbreName.text = item.name

        // 加载头像图片
        val imageUrl = item.avatarUrl
        // The placeholder drawable is shown while the image loads, and the same drawable is shown
        // if loading fails.
        ImageLoader2.getInstance().displayImage(imageUrl, binding.ivTimbre, imageOption)
    }

    /**
     * 设置骨架屏可见性。
     * - true：显示骨架名称占位，隐藏真实名称
     * - false：显示真实名称，隐藏骨架名称占位
     */
    fun setSkeletonVisible(visible: Boolean) {
        // Exactly one of the two name labels is visible at any time.
        binding.tvSkeletonTimbreName.visibility = if (visible) View.VISIBLE else View.GONE
        binding.tvTimbreName.visibility = if (visible) View.GONE else View.VISIBLE
        // 切换态可能影响到约束高度，触发一次重算
        relayout()
    }
}

// TextPairBinding's views under the names this layout reads (avatar, name, skeleton name).
private val TextPairBinding.ivTimbre get() = icon
/**
 * These getters give the binding's generic view names the names this layout uses.
 */
private val TextPairBinding.tvTimbreName get() = title
private val TextPairBinding.tvSkeletonTimbreName get() = subtitle
