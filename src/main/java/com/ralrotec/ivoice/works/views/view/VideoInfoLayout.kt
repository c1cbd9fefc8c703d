/*
 * Shows a video template's title, description, tags and collect, download and share controls, and
 * turns taps on those controls into template updates, listener callbacks and tracking events.
 * bindTemplate stores the model in template and refreshes every part of the view, and each click
 * handler later reads that same model. Collect, download and share all follow the same order:
 * fast-click guard, scale animation and vibration, network check, then the action. The text labels
 * forward their taps to the matching icon, so each pair shares one guard and one code path.
 */
package com.ralrotec.ivoice.works.views.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralrotec.ivoice.common.business.event.AfflatusTemplateEvent
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.utils.VibratorHelper
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.utils.AfflatusFileActions
import com.ralrotec.ivoice.works.utils.AfflatusFileDownloadStatus
import com.ralrotec.ivoice.works.utils.AfflatusTemplateManager
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils
import app.common.AppContextHolder
import app.common.color
import app.common.string
import density.DensityUtils
import org.greenrobot.eventbus.EventBus
import app.ui.binding3.VideoInfoBinding
import app.ui.binding3.VideoTagBinding

class VideoInfoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The generated binding is inflated with this view as its parent, so the child views live
     * inside this layout from construction onward.
     */
    val binding = VideoInfoBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Set only by bindTemplate. While it is null, the collect, download and share taps still
     * animate and check the network but then do nothing else.
     */
    var template: AfflatusTemplateModel? = null
    var listener: AfflatusTemplateActionListener? = null

    init {
        // A single tap passes isDoubleClick = false, which only changes the tracking label; the
        // collect logic is the same for either kind of tap.
        binding.ivCollect.setOnClickListener {
            toggleCollect(isDoubleClick = false)
        }
        binding.tvCollectNum.setOnClickListener {
            binding.ivCollect.performClick()
        }

        binding.ivDownload.setOnClickListener {
            if (FastClickGuard.isFastDoubleClick(it)) {
                return@setOnClickListener
            }
            binding.ivDownload.clickAnimation()
            VibratorHelper.getInstance().vibrate(50, 1)
            // 1. 检查网络连接
            if (!NetworkUtils.isNetworkAvailable(it.context)) {
                ToastUtils.showShortResSafe(
                    it.context,
                    R.string.text_network_error_tip
                )
                return@setOnClickListener
            }
            // The status is read fresh on each tap and pushed to the button, so the icon catches
            // up even if it was stale. The toast and the onTemplateCollect callback fire only when
            // no download is already preparing or running, so repeat taps during a download only
            // refresh the icon and track the click.
            template?.let {
                val downloadStatus = AfflatusFileActions.getDownloadStatus(it.id)
                val downloading =
                    downloadStatus == AfflatusFileDownloadStatus.DOWNLOADING
                            || downloadStatus == AfflatusFileDownloadStatus.PREPARING
                setDownloadStatus(downloadStatus)
                if (!downloading) {
                    ToastUtils.showShortSafe(
                        AppContextHolder.getContext(),
                        R.string.text_works_videoinfolayout_toast_001.string()
                    )
                    listener?.onTemplateCollect(it)
                }
                EventTracker.trackAppClick(
                    "AC2025111016",
                    "灵感模板播放页",
                    "下载",
                    templateName = it.templateName,
                    element_id = it.id.toString()
                )
            }
        }
        binding.tvDownload.setOnClickListener {
            binding.ivDownload.performClick()
        }

        binding.ivShare.setOnClickListener {
            if (FastClickGuard.isFastDoubleClick(it)) {
                return@setOnClickListener
            }
            binding.ivShare.clickAnimation()
            VibratorHelper.getInstance().vibrate(50, 1)
            // 1. 检查网络连接
            if (!NetworkUtils.isNetworkAvailable(it.context)) {
                ToastUtils.showShortResSafe(
                    it.context,
                    R.string.text_network_error_tip
                )
                return@setOnClickListener
            }
            // A share tap is handed to the listener through onTemplatePlay.
            template?.let {
                listener?.onTemplatePlay(it)
                EventTracker.trackAppClick(
                    "AC2025111017",
                    "灵感模板播放页",
                    "分享入口",
                    templateName = it.templateName,
                    element_id = it.id.toString()
                )
            }
        }
        binding.tvShare.setOnClickListener {
            binding.ivShare.performClick()
        }
    }

    /**
     * Grows the view to 110% over 200 ms, then shrinks it back over another 200 ms, for 400 ms in
     * all. The animator starts on its own on the next frame.
     */
    fun View.clickAnimation() {
        this.animate()
            .scaleX(1.1f)
            .scaleY(1.1f)
            .setDuration(200)
            .withEndAction {
                this.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(200)
                    .start()
            }
    }

    /**
     * Animation and vibration run before the intercept and network checks, so a tap that those
     * checks reject still gives feedback. The fast-click guard is keyed on the passed view, which
     * defaults to the collect icon.
     */
    fun toggleCollect(view: View = binding.ivCollect, isDoubleClick: Boolean) {
        if (FastClickGuard.isFastDoubleClick(view)) {
            return
        }
        binding.ivCollect.clickAnimation()
        VibratorHelper.getInstance().vibrate(50, 1)
        if (CommonUtils.isClickIntercepted(view)) {
            return
        }
        // 1. 检查网络连接
        if (!NetworkUtils.isNetworkAvailable(view.context)) {
            ToastUtils.showShortResSafe(
                view.context,
                R.string.text_network_error_tip
            )
            return
        }
        // The model is changed in place, so every holder of this same object sees the new state.
        // It is then persisted through the manager and posted on the EventBus for other screens,
        // and only after that is the listener told through onTemplateUse.
        template?.let {
            if (it.collected) {
                // Un-collecting clamps at zero. For example, collectNum 0 with collected true
                // becomes -1, which is then stored as 0.
                it.collectNum = (it.collectNum - 1).let { return@let if (it < 0) 0 else it }
            } else {
                it.collectNum += 1
            }
            it.collected = !it.collected
            updateCollectState(it.collected, it.collectNum)

            AfflatusTemplateManager.updateCollectedTemplate(it)
            EventBus.getDefault().post(AfflatusTemplateEvent(it))
            listener?.onTemplateUse(it)

            val templateName: String = it.templateName
            val element_id: String = it.id.toString()
            EventTracker.trackAppClick(
                "AC2025111015",
                "灵感模板播放页",
                "收藏",
                if (isDoubleClick) "双击" else "单击",
                if (it.collected) "收藏" else "取消收藏",
                templateName = templateName,
                element_id = element_id
            )
        }
    }

    /**
     * Read straight from the bottom bar each time, so it always reflects that bar's current
     * selection.
     */
    val selectTimbreId: Long
        get() = binding.videoBottom.selectTimbreId

    /** Shows the template's info again, as a double tap on the video asks. */
    fun resetInfo(forceShow: Boolean) {
        if (forceShow) {
            visibility = View.VISIBLE
        }
    }

    /**
     * A null model, a null applyType and MUSIC all map to SING. Because when is used as an
     * expression, it must cover every SongApplyTypeEnum value, so adding a value breaks the build
     * until it is mapped here.
     */
    fun toTimbreApplyType(model: AfflatusTemplateModel?): TimbreApplyTypeEnum {
        return when (model?.applyType) {
            null,
            SongApplyTypeEnum.MUSIC -> TimbreApplyTypeEnum.SING

            SongApplyTypeEnum.DUBBING -> TimbreApplyTypeEnum.DUBBING
        }
    }

    /**
     * A null template is ignored, so the view keeps showing the previous template rather than
     * being cleared.
     */
    fun bindTemplate(t: AfflatusTemplateModel?, characterDetailModel: CharacterDetailModel?) {
        if (t == null) return
        template = t
        // 设置基础信息
        binding.tvTitle.text = t.templateName
        binding.tvContent.text = t.description ?: ""
        // With no character detail, the bottom bar gets null playback info.
        val playbackInfo = characterDetailModel?.let {
            SimpleTimbreData.fromCharacterDetail(it, toTimbreApplyType(t))
        }
        // 绑定底部控制条
        binding.videoBottom.bindTemplate(t, playbackInfo)
        // 更新按钮状态
        val downloadStatus = AfflatusFileActions.getDownloadStatus(t.id)
        setDownloadStatus(downloadStatus)
        updateCollectState(t.collected, t.collectNum)
        // 添加标签
        binding.flowLayout.removeAllViews()
        t.tags.forEachIndexed { index, AfflatusTabModel ->
            val tagStringChipBinding =
                VideoTagBinding.inflate(LayoutInflater.from(context), binding.flowLayout, false)
            // Only tags after the first get a 4 dp left padding, which spaces them apart without
            // indenting the first one.
            if (index != 0) {
                tagStringChipBinding.root.setPadding(DensityUtils.dpToPx(4f), 0, 0, 0)
            }
            tagStringChipBinding.tagName.text = AfflatusTabModel.typeName
            binding.flowLayout.addView(tagStringChipBinding.root)
        }
    }

    fun updateCollectState(isCollected: Boolean, collectNum: Int) {
        binding.ivCollect.setImageResource(
            if (isCollected) R.drawable.icon_collected else R.drawable.icon_collect
        )
        // Zero shows a text placeholder instead of a number. Counts above 10000 are shown in units
        // of ten thousand with one decimal, so 12345 becomes "1.2w". A count of exactly 10000
        // stays as "10000".
        binding.tvCollectNum.text = when {
            collectNum == 0 -> R.string.text_works_layout_video_info_text_001.string()
            collectNum > 10000 -> "${String.format("%.1f", collectNum / 10000.0)}w"
            else -> collectNum.toString()
        }
    }

    fun setDownloadStatus(status: AfflatusFileDownloadStatus) {
        // PREPARING and DOWNLOADING both count as busy: they show the downloading icon and label
        // in dimmed white. Every other status shows the normal download icon in full white.
        val downloading =
            status == AfflatusFileDownloadStatus.DOWNLOADING
                    || status == AfflatusFileDownloadStatus.PREPARING
        if (downloading) {
            binding.ivDownload.setImageResource(
                R.drawable.icon_video_downloading
            )
            binding.tvDownload.text = R.string.text_works_videoinfolayout_text_001.string()
        } else {
            binding.ivDownload.setImageResource(
                R.drawable.icon_download
            )
            binding.tvDownload.text =
                R.string.text_works_layout_video_info_text_002.string()
        }
        binding.tvDownload.setTextColor(
            if (downloading) {
                R.color.white_50.color()
            } else {
                R.color.white.color()
            }
        )
    }

    /**
     * Passed straight to the bottom bar; this view keeps no copy of the detail.
     */
    fun setSelectCharacterDetail(detail: CharacterDetailModel) {
        binding.videoBottom.setSelectCharacterDetail(detail)
    }
}
