/*
 * Renders one work card per WorkItemWithDownload and routes its taps to the five callbacks passed
 * to the delegate. bind first works out whether the item is a video, whether it succeeded, whether
 * it needs a local merge and whether export is allowed. It then fills the title, subtitle, type
 * label, avatar, status row, export button and click listeners. Each holder keeps the last bound
 * wrapper and its own rotation animator. Attach restarts the status spinner from that wrapper
 * through refreshSpinner, and detach or recycle cancels it. The extension getters at the bottom
 * give the card's binding views the names this delegate uses.
 */
package app.works.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ConstraintPlayerBinding
import app.ui.delegate.ItemDelegate
import density.DensityUtils
import com.ralrotec.ivoice.common.utils.expandClickArea
import com.ralrotec.ivoice.utils.setSafeClickListener
import com.ralrotec.ivoice.viewmodel.ClientMergeStatus
import com.ralrotec.ivoice.viewmodel.WorkFormat
import com.ralrotec.ivoice.viewmodel.WorkItem
import com.ralrotec.ivoice.viewmodel.WorkStatus
import com.ralrotec.ivoice.works.DownloadStatus
import com.ralrotec.ivoice.works.WorkItemWithDownload
import com.ralrotec.ivoice.works.WorkTextFormatter
import com.ralrotec.ivoice.works.isAudioFallback
import com.dorvinia.cylavik.library.ImageLoaderOptions

/**
 * Edit and effects taps are wired only for items that have not failed, and export taps only when
 * export is enabled. The more button gets the tapped view along with the item.
 */
class WorkCardDelegate(
    private val onExportClick: (WorkItem) -> Unit,
    private val onMoreClick: (WorkItem, View) -> Unit,
    private val onDetailClick: (WorkItem) -> Unit,
    private val onActionClick: (WorkItem, View) -> Unit,
    private val onEffectsClick: (WorkItem) -> Unit
) : ItemDelegate<WorkCardDelegate.WorkViewHolder, WorkItemWithDownload>() {

    override fun createViewHolder(context: Context, parent: ViewGroup): WorkViewHolder {
        // The last argument is false because RecyclerView attaches item views itself.
        return WorkViewHolder(ConstraintPlayerBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun bindItem(holder: WorkViewHolder, item: WorkItemWithDownload) {
        holder.bind(item)
    }

    override fun onHolderAttached(holder: WorkViewHolder) {
        super.onHolderAttached(holder)
        // 视图重新附着时，恢复进行中任务的旋转动画。
        holder.refreshSpinner()
    }

    /**
     * Cancelling here stops the endlessly repeating animator from running on a view that is off
     * screen. refreshSpinner starts it again if the holder is reattached.
     */
    override fun onHolderDetached(holder: WorkViewHolder) {
        holder.stopRotation()
        super.onHolderDetached(holder)
    }

    /**
     * Clearing the animator on recycle means the next item bound to this holder starts without a
     * running spinner.
     */
    override fun onHolderRecycled(holder: WorkViewHolder) {
        holder.stopRotation()
        super.onHolderRecycled(holder)
    }

    /**
     * The holder is an inner class so its listeners can reach the delegate's callbacks and the
     * shared imageOptions.
     */
    inner class WorkViewHolder(private val binding: ConstraintPlayerBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Holds the last bound wrapper for refreshSpinner. Before the first bind it is null, and
         * refreshSpinner then does nothing.
         */
        private var workItem: WorkItemWithDownload? = null
        /**
         * Each holder has at most one animator, because startRotation cancels the previous one
         * before creating another.
         */
        private var rotationAnimator: ObjectAnimator? = null

        fun bind(wrapper: WorkItemWithDownload) {
            workItem = wrapper
            // The previous item's spinner is stopped first. bindStatus then starts a new one only
            // for states that are in progress.
            stopRotation()

            // This local shadows the field: the field keeps the whole wrapper, and this is the
            // inner WorkItem.
            val workItem = wrapper.workItem
            // The type label follows displayFormat, while canMergeLocally checks format.
            val isVideo = workItem.displayFormat == WorkFormat.VIDEO
            val hasOutput = workItem.status == WorkStatus.SUCCESS
            val isClientOnlyMerge = canMergeLocally(workItem)
            val isMergeReady = workItem.clientMergeStatus == ClientMergeStatus.COMPLETED
            // 仅在任务成功，且无需本地合成、合成已完成或已降级为音频时开放导出入口。
            val exportEnabled = hasOutput && (!isClientOnlyMerge || isMergeReady || isAudioFallback(workItem))

            binding.tvTitle.setText(WorkTextFormatter.getDisplayName(workItem))
            binding.priceText.setText(workItem.displaySubtitle)
            bindTypeLabel(isVideo = isVideo)
            bindAvatar(workItem)
            bindStatus(wrapper)
            bindActionButtons(workItem, exportEnabled)

            // Both the card body and the title open the detail view.
            binding.clCardContent.setSafeClickListener { onDetailClick(workItem) }
            binding.tvTitle.setSafeClickListener { onDetailClick(workItem) }

            // 编辑入口与字幕特效标记按是否为字幕特效作品互斥显示。
            binding.layoutEditAction.isVisible = !workItem.isSubtitleEffectWork
            binding.ivEffectTag.isVisible = workItem.isSubtitleEffectWork
            // 字幕特效入口仅在可创建字幕特效时显示。
            binding.layoutEffectsAction.isGone = !workItem.canCreateSubtitleEffect

            val isNotFailed = isNotFailed(workItem)
            if (isNotFailed) {
                // 失败的任务不响应编辑与特效入口的点击。
                binding.layoutEditAction.setSafeClickListener { onDetailClick(workItem) }
                binding.layoutEffectsAction.setSafeClickListener { onEffectsClick(workItem) }
            } else {
                // 清除复用视图上可能残留的点击监听。
                binding.layoutEditAction.setOnClickListener(null)
                binding.layoutEffectsAction.setOnClickListener(null)
            }
            // Failed items also get dimmed edit and effects controls, on top of losing their
            // listeners above.
            setControlsEnabled(isNotFailed)

            // This listener is set whatever the item's status is.
            binding.ivMore.setOnClickListener { view ->
                onMoreClick(workItem, view)
            }
            binding.ivMore.expandClickArea(20)

            // The enabled and clickable flags are set before the listener, from the same
            // exportEnabled value that chose the background in bindActionButtons.
            binding.layoutExport.isEnabled = exportEnabled
            binding.layoutExport.isClickable = exportEnabled
            if (exportEnabled) {
                binding.layoutExport.setSafeClickListener { onExportClick(workItem) }
            } else {
                // 清理复用视图上可能残留的导出监听。
                binding.layoutExport.setOnClickListener(null)
            }
        }

        /**
         * 根据作品类型和是否可导出，设置导出按钮的文案、图标与背景。
         */
        private fun bindActionButtons(workItem: WorkItem, exportEnabled: Boolean) {
            val isSubtitleEffectWork = workItem.isSubtitleEffectWork
            // Subtitle-effect works get the audio export label and icon, and all other works get
            // the video ones.
            binding.subtitleText.setText(if (isSubtitleEffectWork) app.ui.R.string.work_audio_export else app.ui.R.string.work_video_export)
            binding.iconFive.setImageResource(if (isSubtitleEffectWork) app.ui.R.drawable.ic_2131231686 else app.ui.R.drawable.ic_2131231687)
            // 禁用态通过切换背景资源表现，按钮透明度保持不变。
            binding.layoutExport.alpha = 1f
            binding.layoutExport.background = binding.root.context.getDrawable(
                if (exportEnabled) app.ui.R.drawable.ic_2131230867 else app.ui.R.drawable.ic_2131231312
            )
        }

        private fun bindAvatar(workItem: WorkItem) {
            // A null or blank avatar URL shows the default drawable directly and skips the image
            // loader.
            val avatarUrl = workItem.characterAvatar?.takeIf { it.isNotBlank() }
            if (avatarUrl == null) {
                binding.iconOne.setImageResource(app.ui.R.drawable.ic_2131231797)
                return
            }
            // The loader uses the same default drawable as its placeholder and error image.
            com.dorvinia.cylavik.library.ImageLoader2.getInstance().displayImage(avatarUrl, binding.iconOne, imageOptions)
        }

        /**
         * 按是否可用切换编辑与特效入口的透明度和启用状态。
         */
        private fun setControlsEnabled(enabled: Boolean) {
            // Example: when disabled, alpha is 0.5, and 255 × 0.5 = 127.5 truncates to 127 for
            // imageAlpha. When enabled, the value is 255.
            val alpha = if (enabled) 1.0f else 0.5f
            val alphaValue = (255 * alpha).toInt()
            binding.iconTwo.imageAlpha = alphaValue
            binding.iconFour.imageAlpha = alphaValue
            binding.titleText.alpha = alpha
            // Disabling does not remove listeners; bind clears them separately for failed items.
            binding.layoutEditAction.isEnabled = enabled
            binding.layoutEffectsAction.isEnabled = enabled
        }

        private fun bindStatus(wrapper: WorkItemWithDownload) {
            val workItem = wrapper.workItem
            val downloadStatus = wrapper.downloadStatus

            binding.tvDuration.setText(WorkTextFormatter.getDurationLabel(workItem))
            // Visibility depends only on whether the formatter returned blank text.
            binding.tvDuration.isVisible = binding.tvDuration.text.isNotBlank()
            binding.nameText.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // 时长文案隐藏时，日期文案的起始间距一并去掉。
                marginStart = if (binding.tvDuration.isVisible) DensityUtils.dpToPx(12f) else 0
            }
            binding.nameText.setText(WorkTextFormatter.formatDate(workItem.createTime))

            when (workItem.status) {
                WorkStatus.SUCCESS -> {
                    // 成功态下仍需区分本地合成中、合成失败和下载中的状态。
                    when {
                        // While the local merge is PENDING or MERGING, the row shows the composing
                        // text in the ongoing colour with a spinner.
                        isMergePending(workItem) -> {
                            binding.rowTwo.isVisible = true
                            binding.rowThree.isVisible = true
                            binding.iconSeven.isVisible = true
                            binding.iconSeven.setImageResource(app.ui.R.drawable.ic_2131231545)
                            binding.durationText.setText(app.ui.R.string.composing_video)
                            binding.durationText.setTextColor(ContextCompat.getColor(binding.root.context, app.ui.R.color.task_status_on_going))
                            startRotation()
                        }
                        // A failed local merge shows the failure icon and colour without a
                        // spinner.
                        workItem.clientMergeStatus == ClientMergeStatus.FAILED -> {
                            binding.rowTwo.isVisible = true
                            binding.rowThree.isVisible = true
                            binding.iconSeven.isVisible = true
                            binding.iconSeven.setImageResource(app.ui.R.drawable.ic_2131231684)
                            binding.durationText.setText(app.ui.R.string.composing_video_fialed)
                            binding.durationText.setTextColor(ContextCompat.getColor(binding.root.context, app.ui.R.color.task_status_on_failed))
                        }
                        downloadStatus == DownloadStatus.DOWNLOADING -> {
                            binding.rowTwo.isVisible = true
                            binding.rowThree.isVisible = true
                            binding.iconSeven.isVisible = true
                            binding.iconSeven.setImageResource(app.ui.R.drawable.ic_2131231545)
                            binding.durationText.setText(app.ui.R.string.download_pending)
                            binding.durationText.setTextColor(ContextCompat.getColor(binding.root.context, app.ui.R.color.task_status_on_going))
                            startRotation()
                        }
                        else -> {
                            binding.rowTwo.isVisible = true
                            binding.rowThree.isVisible = false
                        }
                    }
                }
                // Queued, synthesizing and failed items show both rows. The formatter's badge
                // decides the icon, text, colour and whether the icon spins.
                WorkStatus.QUEUED,
                WorkStatus.SYNTHESIZING -> {
                    binding.rowTwo.isVisible = true
                    binding.rowThree.isVisible = true
                    bindStatusMessage(workItem.status, workItem.failReason)
                }
                WorkStatus.FAILED -> {
                    binding.rowTwo.isVisible = true
                    binding.rowThree.isVisible = true
                    bindStatusMessage(workItem.status, workItem.failReason)
                }
            }
        }

        private fun bindStatusMessage(status: WorkStatus, failReason: String?) {
            // When the formatter returns no badge, this returns early and changes nothing.
            val badge = WorkTextFormatter.statusBadge(status, failReason) ?: return
            binding.iconSeven.isVisible = true
            binding.iconSeven.setImageResource(badge.iconRes)
            // 优先使用状态自带的文案，没有时取字符串资源。
            binding.durationText.setText(badge.text ?: binding.root.context.getString(badge.textRes))
            binding.durationText.setTextColor(badge.color)
            // The spinner runs only when the badge is marked animated.
            if (badge.animated) {
                startRotation()
            }
        }

        private fun bindTypeLabel(isVideo: Boolean) {
            // 按展示格式显示类型文案与图标。
            binding.tagText.setText(if (isVideo) { "视频" } else { "音频" })
            binding.ivTypeIcon.setImageResource(
                if (isVideo) app.ui.R.drawable.ic_2131231688 else app.ui.R.drawable.ic_2131231679
            )
            binding.ivTypeIcon.isVisible = true
        }

        /**
         * Only PENDING and MERGING count as pending. COMPLETED and FAILED do not, and neither does
         * any item that canMergeLocally rejects.
         */
        private fun isMergePending(workItem: WorkItem): Boolean {
            return canMergeLocally(workItem) &&
                    (workItem.clientMergeStatus == ClientMergeStatus.PENDING ||
                            workItem.clientMergeStatus == ClientMergeStatus.MERGING)
        }

        /**
         * All three must hold: not a subtitle-effect work, format VIDEO, and a non-blank
         * clientTaskId. A video whose clientTaskId is null returns false, so its export depends
         * only on success.
         */
        private fun canMergeLocally(workItem: WorkItem): Boolean {
            return !workItem.isSubtitleEffectWork &&
                    workItem.format == WorkFormat.VIDEO &&
                    !workItem.clientTaskId.isNullOrBlank()
        }

        private fun isNotFailed(workItem: WorkItem): Boolean {
            return workItem.status != WorkStatus.FAILED
        }

        /**
         * 按当前绑定作品的状态，在排队、合成、下载或本地合成中时重新启动旋转动画。
         */
        fun refreshSpinner() {
            val pending = workItem ?: return
            val workItem = pending.workItem

            val downloadStatus = pending.downloadStatus

            when {
                // Queued and synthesizing items spin here without asking the formatter.
                workItem.status == WorkStatus.QUEUED -> startRotation()
                workItem.status == WorkStatus.SYNTHESIZING -> startRotation()
                // A failed merge is not listed here, so it stays still after reattach, as it does
                // in bindStatus.
                workItem.status == WorkStatus.SUCCESS &&
                        downloadStatus == DownloadStatus.DOWNLOADING -> startRotation()
                isMergePending(workItem) -> startRotation()
            }
        }

        private fun startRotation() {
            // The old animator is cancelled and the icon set back upright, so two animators never
            // drive the same view and each run starts at 0°.
            rotationAnimator?.cancel()
            binding.iconSeven.rotation = 0f
            // The icon makes one linear 360° turn per 1000 ms and repeats until stopRotation
            // cancels it.
            rotationAnimator = ObjectAnimator.ofFloat(binding.iconSeven, View.ROTATION, 0f, 360f).apply {
                duration = 1000
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                start()
            }
        }

        /**
         * The delegate calls this from detach and recycle. Resetting rotation stops a static badge
         * from being left tilted.
         */
        fun stopRotation() {
            rotationAnimator?.cancel()
            rotationAnimator = null
            binding.iconSeven.rotation = 0f
        }
    }

    /**
     * Lazy and held by the delegate, so every holder shares one options object, built on the first
     * avatar load. It crops to the centre and rounds the corners by 12 dp.
     */
    private val imageOptions: ImageLoaderOptions by lazy {
        ImageLoaderOptions.Builder()
            .placeholder(app.ui.R.drawable.ic_2131231797)
            .error(app.ui.R.drawable.ic_2131231797)
            .centerCrop()
            .roundCorner(DensityUtils.dpToPx(12f))
            .build()
    }
}

// The card's views under the names this delegate gives them. The binding names them by position
// only, so which of its spare views each one is was matched by type and by the views that the
// code already uses around it.
private val ConstraintPlayerBinding.tvTitle get() = badgeText
/**
 * Each getter only returns an existing binding view on every access, so these names add no state
 * of their own.
 */
private val ConstraintPlayerBinding.clCardContent get() = contentLayout
private val ConstraintPlayerBinding.layoutEditAction get() = rowOne
private val ConstraintPlayerBinding.layoutEffectsAction get() = rowFour
private val ConstraintPlayerBinding.layoutExport get() = panelLayout
private val ConstraintPlayerBinding.ivEffectTag get() = iconThree
private val ConstraintPlayerBinding.ivMore get() = iconSix
private val ConstraintPlayerBinding.ivTypeIcon get() = iconEight
private val ConstraintPlayerBinding.tvDuration get() = infoText
