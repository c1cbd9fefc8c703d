/*
 * Bottom bar for a template playback screen, showing the selected timbre's name and cover, a
 * points total with a detail bubble, and a generate button. bindTemplate stores the template and a
 * timbre, setSelectCharacterDetail swaps in a character's timbre, and setPointsCost supplies the
 * points data. Taps on the timbre name, cover or switch area all reach listener.onLoadStart. The
 * generate button passes the stored template and timbre to listener.onLoadFinished.
 */
package com.ralrotec.ivoice.works.views.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding3.VideoBottomBarBinding
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.business.membership.PointsCostUiState
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.getEffectiveTimbreId
import com.ralrotec.ivoice.common.utils.VibratorHelper
import com.ralrotec.ivoice.utils.FastClickGuard.isFastClick
import com.ralrotec.ivoice.utils.setSafeClickListener as setSafeOnClickListener
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import ui.pointscost.PointsCostDetailItem
import ui.pointscost.PointsCostDetailPopup

/**
 * 视频播放页底部栏布局
 *
 * 包含：音色切换、积分详情、同款生成按钮
 */
class VideoBottomBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // 数据入参缓存
    var template: AfflatusTemplateModel? = null
    /**
     * When null, a switch tap does nothing, and a generate tap still records the click but
     * notifies no one.
     */
    var listener: AfflatusTemplateLoadListener? = null

    private val imageOption by lazy {
        ImageLoaderOptions.Builder()
            .placeholder(R.drawable.icon_defult_timbre)
            .error(R.drawable.icon_defult_timbre)
            .centerCrop()
            .circleCrop()
            .build()
    }

    /** 积分详情气泡 Popup 控制器 */
    private val pointsDetailPopupController by lazy { PointsCostDetailPopup(context) }


    // 当前选中的简单音色数据
    var curSimpleTimbreData: SimpleTimbreData? = null
    /**
     * Kept so the detail bubble can list the breakdown from the last setPointsCost call; it starts
     * as a default-constructed state.
     */
    private var pointsCost: PointsCostUiState = PointsCostUiState()

    fun setPointsCost(state: PointsCostUiState) {
        pointsCost = state
        binding.tvPointsCost.text = state.totalPoints
    }

    /**
     * Must stay declared above the init block, because property initializers and init blocks run
     * in declaration order and init reads binding.
     */
    val binding = VideoBottomBarBinding.inflate(LayoutInflater.from(context), this)

    init {
        // A width of 0 is ConstraintLayout's match-constraint size; the height is the dimension
        // resource in pixels, truncated to an int.
        layoutParams = LayoutParams(0, resources.getDimension(com.ralrotec.ivoice.works.R.dimen.video_bottom_bar_height).toInt())
        binding.tvTimbreName.setSafeOnClickListener {
            binding.llSwitchTimbre.performClick()
        }
        binding.ivTimbreCover.setSafeOnClickListener {
            binding.llSwitchTimbre.performClick()
        }
        binding.llSwitchTimbre.setSafeOnClickListener {
            listener?.onLoadStart()
        }
        binding.llPointsDetail.setSafeOnClickListener {
            // Each detail's name and points become one label and value row in the bubble.
            pointsDetailPopupController.show(
                anchor = binding.llPointsDetail,
                items = pointsCost.details.map { detail ->
                    PointsCostDetailItem(
                        label = detail.name,
                        value = detail.points
                    )
                }
            )
        }
        // A plain listener: the fast-click check below is the guard (a second guard on the same
        // view's record would take every tap for a repeat).
        binding.llGenerate.setOnClickListener { view ->
            VibratorHelper.getInstance().vibrate(100, 1)
            // The vibration fires before this check, so taps rejected as fast clicks still
            // vibrate.
            if (isFastClick(view)) {
                return@setOnClickListener
            }
            // Both fields are copied to locals so the null checks smart-cast; nothing is sent or
            // tracked unless a template and a timbre are both present.
            val model = template
            val simpleTimbreData = curSimpleTimbreData
            if (model != null && simpleTimbreData != null) {
                listener?.onLoadFinished(model, simpleTimbreData)
                EventTracker.trackAppClick(
                    pageCode = "\u7075\u611f\u6a21\u677f\u64ad\u653e\u9875",
                    pageId = "AC2025111019",
                    modName = "\u505a\u540c\u6b3e",
                    text = curSimpleTimbreData?.name,
                    templateName = template?.templateName,
                    templateId = (template?.id ?: 0L).toString()
                )
            }
        }
    }

    fun bindTemplate(
        template: AfflatusTemplateModel,
        simpleTimbreData: SimpleTimbreData?,
    ) {
        this.template = template
        // A null timbre falls back to the template's official timbre, with a missing name or cover
        // turned into empty strings, so curSimpleTimbreData is never null after this call.
        curSimpleTimbreData = if (simpleTimbreData == null) {
            val timbreName = template.officialTimbreName.orEmpty()
            val timbreCover = template.officialTimbreCoverUrl.orEmpty()
            SimpleTimbreData(
                name = timbreName,
                cover = timbreCover,
                id = template.officialTimbreId
            )
        } else {
            simpleTimbreData
        }
        this.setSimpleTimbreData(curSimpleTimbreData)
    }

    /**
     * Falls back to 0 when no timbre data is held.
     */
    val selectTimbreId: Long get() = curSimpleTimbreData?.id ?: 0L

    fun setSelectCharacterDetail(detail: CharacterDetailModel) {
        // The id comes from getEffectiveTimbreId for the current template's apply type; the stored
        // template itself is left unchanged.
        val timbreId = detail.getEffectiveTimbreId(resolveApplyType())
        setSimpleTimbreData(
            SimpleTimbreData(
                name = detail.name,
                cover = detail.avatarUrl,
                id = timbreId,
            )
        )
    }

    private fun setSimpleTimbreData(data: SimpleTimbreData?) {
        // A null argument is ignored, so the previous timbre and its displayed name and cover stay
        // in place.
        if (data == null) return
        curSimpleTimbreData = data
        binding.tvTimbreName.text = data.name
        ImageLoader2.getInstance().displayImage(data.cover, binding.ivTimbreCover, imageOption)
    }

    fun resolveApplyType(): TimbreApplyTypeEnum {
        // MUSIC maps to SING, and with no template or no apply type the result also defaults to
        // SING.
        return when (template?.applyType) {
            SongApplyTypeEnum.DUBBING -> TimbreApplyTypeEnum.DUBBING
            SongApplyTypeEnum.MUSIC -> TimbreApplyTypeEnum.SING
            null -> TimbreApplyTypeEnum.SING
        }
    }

}
