package com.ralrotec.ivoice.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.exoplayer2.ui.StyledPlayerView
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.utils.TimeFormatter
import com.ralrotec.ivoice.common.utils.ViewAnimUtils
import com.ralrotec.ivoice.common.utils.ViewUtils
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.BaseItemDelegate
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.player.video.VideoPlaybackController
import com.ralrotec.ivoice.player.video.VideoThumbnailManager
import com.ralrotec.ivoice.utils.AppLogger
import density.DensityUtils
import com.ralrotec.ivoice.utils.tracker.PlaybackTracker
import com.ralrotec.ivoice.viewmodel.WorkItem
import com.ralrotec.ivoice.viewmodel.WorkSource
import com.ralrotec.ivoice.viewmodel.WorkStatus
import com.ralrotec.ivoice.works.DownloadStatus
import com.ralrotec.ivoice.works.WorkEntry
import playback.PlaybackStateListener
import databinding.ItemVideoWorkBinding
import tracking.AnalyticsTracker

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Every click callback defaults to a no-op, so a caller only supplies the actions it handles. The
 * play callback and the video-area callback also receive the row's StyledPlayerView, so the caller
 * can render into that view.
 */
class VideoWorkItemDelegate(
    private val onPlayClick: (WorkItem, StyledPlayerView) -> Unit = { _, _ -> },
    private val onVideoAreaClick: (WorkEntry, StyledPlayerView, Boolean) -> Unit = { _, _, _ -> },
    private val onPauseClick: (WorkItem) -> Unit = {},
    private val onExportClick: (WorkItem) -> Unit = {},
    private val onViewTextClick: (WorkItem) -> Unit = {},
    private val onSaveToLocalClick: (WorkItem) -> Unit = {},
    private val onMoreClick: (WorkItem, View) -> Unit = { _, _ -> }
) : BaseItemDelegate() {

    // Keyed by work id and shared by every holder of this delegate. updatePlayerView stores the
    // player's reported duration here, and a later bind of the same work reads it back. Entries
    // are only added or overwritten here, and only when the value is positive.
    private val playbackPositions = mutableMapOf<Long, Long>()

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(context, parent)
    }

    override fun bindViewHolder(
        holder: RecyclerView.ViewHolder,
        item: Any
    ) {
        // Unchecked casts: this delegate must only be handed holders it created and items that are
        // WorkEntry instances, or a ClassCastException is thrown.
        bindItem(holder as ViewHolder, item as WorkEntry)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        handleAttached(holder as ViewHolder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        handleDetached(holder as ViewHolder)
    }

    fun bindItem(holder: ViewHolder, item: WorkEntry) {
        holder.bind(item)
    }

    fun createViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val binding = ItemVideoWorkBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(binding)
    }

    // super runs first and the controller attach runs before refreshState, so the status and
    // player view are recomputed with the holder already registered. The spinner is restarted here
    // because a detach stops it.
    fun handleAttached(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        VideoPlaybackController.attach(holder)
        holder.startRotationIfPending()
        holder.refreshState()
    }

    // Teardown runs in reverse order of attach: unregister from the controller, stop the spinner,
    // let the cover controller react, free the player from this view, and only then call super.
    fun handleDetached(holder: ViewHolder) {
        VideoPlaybackController.detach(holder)
        holder.stopRotation()
        holder.refreshControls()
        holder.releasePlayer()
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * ViewHolder 负责语音项状态渲染、播放器绑定和控件交互。
     */
    inner class ViewHolder(private val binding: ItemVideoWorkBinding) : RecyclerView.ViewHolder(binding.root), PlaybackStateListener {
        /**
         * item is null until the first bind. Any path that runs before then, such as attach,
         * progress or state callbacks, returns early. rotateAnimator is non-null only while the
         * spinner runs.
         */
        private var item: WorkEntry? = null
        private var rotateAnimator: ObjectAnimator? = null
        private val playerController = VideoCoverController(binding)

        /**
         * Runs on every bind of a recycled holder. It overwrites the status views, the visibility
         * and every click listener, so each lambda captures the entry just bound and no state from
         * an earlier entry survives.
         */
        fun bind(item: WorkEntry) {
            this.item = item
            playerController.bind(item)
            binding.tvName.text = buildDisplayName(item)

            when (item.workItem.status) {
                WorkStatus.SYNTHESIZING -> {
                    binding.ivStatus.setImageResource(R.drawable.ic_status_loading)
                    // If toInt() throws NumberFormatException, the raw value is shown instead of
                    // the formatted time. With no estimate, only the plain in-progress label
                    // appears.
                    val timeText = item.workItem.estimatedRemainingTime?.let { estimatedTime ->
                        try {
                            "合成中，预计剩余${TimeFormatter.formatSeconds(estimatedTime.toInt())}"
                        } catch (e: NumberFormatException) {
                            "合成中，预计剩余$estimatedTime"
                        }
                    } ?: "合成中"
                    binding.tvStatus.text = timeText
                    binding.tvStatus.setTextColor(ContextCompat.getColor(binding.root.context, R.color.text_secondary))
                    binding.tvStatus.visibility = View.VISIBLE
                    // showStatus hides the player and preview media, starts the spinner and resets
                    // the controls, so a recycled holder that last showed a playing video drops
                    // it.
                    showStatus("合成中...", true)
                }

                WorkStatus.QUEUED -> {
                    binding.ivStatus.setImageResource(R.drawable.ic_status_loading)
                    val timeText = item.workItem.estimatedQueueTime?.let { estimatedTime ->
                        try {
                            "排队中，预计等待${TimeFormatter.formatSeconds(estimatedTime.toInt())}"
                        } catch (e: NumberFormatException) {
                            "排队中，预计等待${estimatedTime}秒"
                        }
                    } ?: "排队中"
                    binding.tvStatus.text = timeText
                    binding.tvStatus.setTextColor(ContextCompat.getColor(binding.root.context, R.color.text_secondary))
                    binding.tvStatus.visibility = View.VISIBLE
                    showStatus("排队中...", true)
                }

                WorkStatus.FAILED -> {
                    binding.ivStatus.setImageResource(R.drawable.ic_status_failed)
                    binding.tvStatus.text = item.workItem.failReason?.let { "合成失败：$it" } ?: "合成失败"
                    binding.tvStatus.setTextColor(ContextCompat.getColor(binding.root.context, R.color.text_tertiary))
                    binding.tvStatus.visibility = View.VISIBLE
                    // A failed entry collapses the whole preview area, and only the status row
                    // with its reason stays visible.
                    hideAllViews()
                }

                WorkStatus.SUCCESS -> {
                    // The layout switches to the player before the thumbnail loads, so the
                    // thumbnail has a visible view to land in.
                    showSuccessLayout()
                    loadThumbnailIfNeeded(item)

                    // While a download runs, the busy label replaces the info line. The info line
                    // only returns on a later bind once the status has changed.
                    if (item.downloadStatus == DownloadStatus.DOWNLOADING) {
                        binding.ivStatus.setImageResource(R.drawable.ic_status_loading)
                        binding.tvStatus.text = "保存中"
                        binding.tvStatus.setTextColor(ContextCompat.getColor(binding.root.context, R.color.text_secondary))
                        binding.tvStatus.visibility = View.VISIBLE
                    } else {
                        binding.ivStatus.setImageResource(R.drawable.ic_status_success)

                        // The info line joins up to three parts with two spaces: formatted
                        // duration, word count (READ source only) and completion date. A part is
                        // skipped when its value is null.
                        val infoList = mutableListOf<String>()

                        item.workItem.synthesisAudioDuration?.let { duration ->
                            try {
                                infoList.add(TimeFormatter.formatSeconds(duration.toInt()))
                            } catch (e: NumberFormatException) {
                                infoList.add("${duration}秒")
                            }
                        }

                        if (item.workItem.source == WorkSource.READ) {
                            item.workItem.synthesisTextWordCount?.let { count ->
                                infoList.add("共${count}字")
                            }
                        }

                        item.workItem.succeedTime?.let { rawTime ->
                            try {
                                // A value that already contains a dot is treated as preformatted
                                // and shown as is. Any other value is parsed as epoch milliseconds
                                // and formatted as year.month.day. If parsing fails, the raw
                                // string is shown.
                                val formattedDate = if (rawTime.contains(".")) {
                                    rawTime
                                } else {
                                    val timeMillis = java.lang.Long.parseLong(rawTime)
                                    SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(timeMillis)
                                }
                                infoList.add(formattedDate)
                            } catch (e: Exception) {
                                infoList.add(rawTime)
                            }
                        }

                        if (infoList.isNotEmpty()) {
                            binding.tvStatus.text = infoList.joinToString("  ")
                            binding.tvStatus.setTextColor(ContextCompat.getColor(binding.root.context, R.color.black))
                            binding.tvStatus.visibility = View.VISIBLE
                        } else {
                            binding.tvStatus.visibility = View.GONE
                        }
                    }

                    // resolveStatus sets the play or pause icon, and updatePlayerView then decides
                    // whether this row owns the player and shows or hides the transport controls.
                    resolveStatus(item)
                    updatePlayerView(item)
                }

                else -> {}
            }

            // Tapping the row toggles playback and passes the root view so a click animation
            // plays. The play/pause button further down passes no view and gets no animation.
            binding.root.setOnClickListener {
                AnalyticsTracker.trackClickStart(it)
                togglePlayPause(item, binding.root)
                AnalyticsTracker.trackClickEnd(0)
            }

            // The player view and the thumbnail forward the same callback with a flag telling
            // whether this entry is currently loaded, whether playing or paused. The caller gets
            // the player view in both cases.
            DensityUtils.setOnClick(binding.playerView) {
                onVideoAreaClick(item, binding.playerView, isPlayingItem(item))
            }

            DensityUtils.setOnClick(binding.ivThumbnail) {
                onVideoAreaClick(item, binding.playerView, isPlayingItem(item))
            }

            binding.ivPlayPause.setOnClickListener {
                AnalyticsTracker.trackClickStart(it)
                togglePlayPause(item)
                AnalyticsTracker.trackClickEnd(0)
            }
            ViewUtils.expandTouchArea(binding.ivPlayPause, 10)
            // Seeking moves 15 000 ms either way. seekBy ignores the tap unless this entry is the
            // one loaded in the controller, although the tracker is notified either way.
            binding.btnRewind15.setOnClickListener {
                AnalyticsTracker.trackClickStart(it)
                seekBy(item, -15000)
                PlaybackTracker.trackRewind(true)
                AnalyticsTracker.trackClickEnd(0)
            }
            ViewUtils.expandTouchArea(binding.btnRewind15, 10)
            binding.btnForward15.setOnClickListener {
                AnalyticsTracker.trackClickStart(it)
                seekBy(item, 15000)
                PlaybackTracker.trackForward(true)
                AnalyticsTracker.trackClickEnd(0)
            }
            ViewUtils.expandTouchArea(binding.btnForward15, 10)

            // Viewing text only works for READ-source work. Other sources dim the row to 30% alpha
            // and disable it, and the listener checks the flag again.
            val isReadSource = item.workItem.source == WorkSource.READ
            val alpha = if (isReadSource) 1.0f else 0.3f

            binding.layoutViewText.alpha = alpha
            binding.layoutViewText.isEnabled = isReadSource
            binding.layoutViewText.setOnClickListener {
                AnalyticsTracker.trackClickStart(it)
                if (isReadSource) onViewTextClick(item.workItem)
                AnalyticsTracker.trackClickEnd(0)
            }

            // Save and export need a finished synthesis. Their enabled state and tint follow this
            // flag, and their listeners check it again.
            val isClickable = item.workItem.status == WorkStatus.SUCCESS

            binding.layoutSaveLocal.isEnabled = isClickable
            binding.layoutSaveLocal.setOnClickListener {
                AnalyticsTracker.trackClickStart(it)
                if (isClickable) onSaveToLocalClick(item.workItem)
                AnalyticsTracker.trackClickEnd(0)
            }

            binding.layoutExport.isEnabled = isClickable
            binding.layoutExport.setOnClickListener {
                AnalyticsTracker.trackClickStart(it)
                if (isClickable) onExportClick(item.workItem)
                AnalyticsTracker.trackClickEnd(0)
            }

            val textColor = if (isClickable) ContextCompat.getColor(binding.root.context, R.color.text_primary_dark)
            else ContextCompat.getColor(binding.root.context, R.color.text_primary)
            val labelColor = if (isClickable) ContextCompat.getColor(binding.root.context, R.color.text_primary_dark)
            else ContextCompat.getColor(binding.root.context, R.color.text_primary)

            ImageViewCompat.setImageTintList(binding.ivSaveLocal, ColorStateList.valueOf(textColor))
            binding.tvSaveLocal.setTextColor(textColor)
            binding.tvExport.setTextColor(labelColor)

            // The export row's first child is tinted only when it is an ImageView. The safe cast
            // skips any other layout.
            val moreImageView = binding.layoutExport.getChildAt(0) as? ImageView
            moreImageView?.let {
                ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(labelColor))
            }
            binding.ivMore.setOnClickListener {
                AnalyticsTracker.trackClickStart(it)
                onMoreClick(item.workItem, it)
                AnalyticsTracker.trackClickEnd(0)
            }
            ViewUtils.expandTouchArea(binding.ivMore, 20)
        }

        /**
         * Called on attach, since detach stops the animator. Only the two in-progress statuses get
         * the spinner back.
         */
        fun startRotationIfPending() {
            val current = item ?: return
            if (current.workItem.status == WorkStatus.SYNTHESIZING || current.workItem.status == WorkStatus.QUEUED) {
                startRotation()
            }
        }

        /**
         * Re-derives the icon, thumbnail and player view from the controller's current state.
         * Playback may have changed while the holder was off screen.
         */
        fun refreshState() {
            item?.let {
                resolveStatus(it)
                if (it.workItem.status == WorkStatus.SUCCESS) {
                    loadThumbnailIfNeeded(it)
                }
                updatePlayerView(it)
            }
        }

        fun refreshControls() {
            playerController.onDetached()
        }

        fun releasePlayer() {
            VideoPlaybackController.release(binding.playerView)
        }

        /**
         * Shows the player area but keeps the transport controls hidden. updatePlayerView reveals
         * them only when this entry owns playback.
         */
        fun showSuccessLayout() {
            binding.layoutPreview.visibility = View.VISIBLE
            binding.layoutStatus.visibility = View.GONE
            binding.ivLoading.visibility = View.GONE
            stopRotation()

            binding.layoutPlayer.visibility = View.VISIBLE
            binding.layoutControls.visibility = View.GONE
            playerController.showReady()
        }

        /**
         * Returns the controls to their idle look: play icon, cleared progress text, and hidden,
         * disabled, half-transparent seek buttons.
         */
        fun resetControls() {
            setPlayIcon(false)
            updateProgressText(0, 0, false)

            binding.tvProgress.visibility = View.GONE
            binding.btnRewind15.visibility = View.GONE
            binding.btnForward15.visibility = View.GONE

            binding.btnRewind15.isEnabled = false
            binding.btnForward15.isEnabled = false
            binding.btnRewind15.alpha = 0.5f
            binding.btnForward15.alpha = 0.5f
        }

        /**
         * Used for in-progress states. The preview container stays visible to hold the status
         * message, while every player-related view is hidden and the cover controller is reset.
         */
        fun showStatus(msg: String, isLoading: Boolean) {
            binding.layoutPreview.visibility = View.VISIBLE
            binding.playerView.visibility = View.GONE
            binding.ivThumbnail.visibility = View.GONE
            binding.layoutPlayer.visibility = View.GONE
            binding.layoutControls.visibility = View.GONE
            binding.layoutStatus.visibility = View.VISIBLE
            binding.ivLoading.visibility = if (isLoading) View.VISIBLE else View.GONE

            if (isLoading) startRotation() else stopRotation()

            binding.tvStatusMessage.text = msg
            resetControls()
            playerController.reset()
        }

        fun hideAllViews() {
            binding.layoutPreview.visibility = View.GONE
            binding.playerView.visibility = View.GONE
            binding.ivThumbnail.visibility = View.GONE
            binding.layoutPlayer.visibility = View.GONE
            binding.layoutControls.visibility = View.GONE
            binding.layoutStatus.visibility = View.GONE
            binding.ivLoading.visibility = View.GONE
            stopRotation()
            resetControls()
            playerController.reset()
        }

        /**
         * Any running animator is cancelled first, so repeated calls never stack two animations.
         * One turn takes 1000 ms at constant speed and repeats until stopRotation.
         */
        fun startRotation() {
            binding.ivLoading.visibility = View.VISIBLE
            rotateAnimator?.cancel()
            rotateAnimator = ObjectAnimator.ofFloat(binding.ivLoading, View.ROTATION, 0f, 360f).apply {
                duration = 1000
                interpolator = LinearInterpolator()
                repeatCount = ObjectAnimator.INFINITE
                start()
            }
        }

        /**
         * Resets the rotation to 0 so the icon does not freeze at an angle and the next start
         * begins upright.
         */
        fun stopRotation() {
            rotateAnimator?.cancel()
            rotateAnimator = null
            binding.ivLoading.rotation = 0f
        }

        /**
         * Any status other than success falls back to the idle controls. For success, the icon
         * shows pause when this entry is loaded, whether playing or paused.
         */
        fun resolveStatus(item: WorkEntry) {
            if (item.workItem.status != WorkStatus.SUCCESS) {
                resetControls()
                return
            }
            setPlayIcon(isPlayingItem(item))
        }

        private fun isPlayingItem(item: WorkEntry): Boolean {
            val videoUrl = item.workItem.synthesisAudioUrl
            if (videoUrl.isNullOrEmpty()) {
                resetControls()
                return false
            }
            val currentUrl = VideoPlaybackController.currentUrl()
            val localUrl = item.localPath?.let { "file://$it" }
            val urlMatched = currentUrl == videoUrl || currentUrl == localUrl
            return urlMatched && (VideoPlaybackController.isPlaying() || VideoPlaybackController.isPaused())
        }

        fun setPlayIcon(isPlaying: Boolean) {
            binding.ivPlayPause.setImageResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play)
        }

        /**
         * The labels are built even when hidden, but a hidden state only clears the text. A
         * visible state sets "current/total" with the progress colour spanning the whole string.
         */
        fun updateProgressText(currentMs: Long, totalMs: Long, visible: Boolean) {
            val secondaryColor = ContextCompat.getColor(binding.root.context, R.color.progress_text)
            val currentLabel = TimeFormatter.formatMillis(currentMs)
            val totalLabel = TimeFormatter.formatMillis(totalMs)
            val progressText = "$currentLabel/$totalLabel"

            if (!visible) {
                binding.tvProgress.text = ""
                return
            }

            val spannableString = SpannableStringBuilder(progressText).apply {
                setSpan(
                    ForegroundColorSpan(secondaryColor),
                    0, progressText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            binding.tvProgress.text = spannableString
        }

        /**
         * Ids of zero or below are skipped. The local path is preferred over the remote URL as the
         * thumbnail source. The placeholder goes in first so a recycled row never shows the
         * previous entry's frame.
         */
        fun loadThumbnailIfNeeded(item: WorkEntry) {
            val workId = item.workItem.id
            if (workId <= 0) return
            val videoUrl = item.localPath ?: item.workItem.synthesisAudioUrl ?: return
            val placeholder = ContextCompat.getDrawable(binding.root.context, R.drawable.ic_player_placeholder)
            placeholder?.let { drawable ->
                binding.ivThumbnail.setImageDrawable(drawable)
                binding.ivBackground.setImageDrawable(drawable)
            }

            // A cached bitmap is given to the cover controller only when it has none yet and the
            // bitmap has not been recycled. The fresh load below still runs afterwards.
            if (!playerController.hasThumbnail()) {
                VideoThumbnailManager.getCachedThumbnail(videoUrl)?.let { cachedBitmap ->
                    if (!cachedBitmap.isRecycled) {
                        playerController.setThumbnail(cachedBitmap)
                    }
                }
            }
            binding.ivThumbnail.visibility = View.VISIBLE

            VideoThumbnailManager.loadThumbnail(videoUrl) { bitmap ->
                // The holder may have been rebound to another work while loading
                if (this.item?.workItem?.id != workId) return@loadThumbnail
                bitmap?.let { loadedBitmap ->
                    if (!loadedBitmap.isRecycled) {
                        binding.ivThumbnail.setImageBitmap(loadedBitmap)
                        playerController.setThumbnail(loadedBitmap)
                    }
                }
            }
        }

        /**
         * Reads the duration in seconds and returns milliseconds. For example, "12" gives 12000,
         * "12.7" gives 12 after toLong truncates and then 12000, and a value that is non-numeric
         * or null gives 0.
         */
        fun parseDurationMillis(item: WorkEntry): Long {
            return item.workItem.synthesisAudioDuration?.let { duration ->
                (duration.toLongOrNull() ?: duration.toDoubleOrNull()?.toLong() ?: 0L) * 1000L
            } ?: 0L
        }

        /**
         * Appends the URL's file extension unless the name already ends with it. For example,
         * ".../b.MP4?x=1#t" gives "mp4": name "Clip" becomes "Clip.mp4", while "clip.mp4" stays
         * unchanged. With no dot in the last path segment, the name is returned as is.
         */
        fun buildDisplayName(item: WorkEntry): String {
            val baseName = item.workItem.name
            val url = item.workItem.synthesisAudioUrl ?: return baseName
            val extension = url.substringBefore('#')
                .substringBefore('?')
                .substringAfterLast('/')
                .substringAfterLast('.', "")
                .lowercase(Locale.getDefault())
            if (extension.isEmpty()) return baseName
            val loweredName = baseName.lowercase(Locale.getDefault())
            return if (loweredName.endsWith(".$extension")) baseName else "$baseName.$extension"
        }

        /**
         * Progress events are handled by every listening holder, so each holder only writes the
         * text when the controller's URL matches its own entry.
         */
        override fun onProgress(currentMs: Long, totalMs: Long) {
            val current = item ?: return
            val videoUrl = current.workItem.synthesisAudioUrl
            val localUrl = current.localPath?.let { "file://$it" }
            val currentUrl = VideoPlaybackController.currentUrl()
            val urlMatched = currentUrl == videoUrl || currentUrl == localUrl
            if (urlMatched) {
                updateProgressText(currentMs, totalMs, true)
            }
        }

        /**
         * When playback ends on this entry, the controller is rewound to 0, passing false where
         * seekBy passes its playWhenReady flag. The icon and player view are then refreshed for
         * every state change.
         */
        override fun onChangeState(state: PlaybackState) {
            val current = item ?: return
            if (state == PlaybackState.ENDED) {
                val videoUrl = current.workItem.synthesisAudioUrl
                val localUrl = current.localPath?.let { "file://$it" }
                val currentUrl = VideoPlaybackController.currentUrl()
                val urlMatched = currentUrl != null && (currentUrl == videoUrl || currentUrl == localUrl)
                if (urlMatched) {
                    VideoPlaybackController.seekTo(0, false, true)
                }
            }
            resolveStatus(current)
            updatePlayerView(current)
        }

        fun updatePlayerView(item: WorkEntry) {
            if (item.workItem.status != WorkStatus.SUCCESS) {
                binding.ivThumbnail.visibility = View.GONE
                binding.layoutControls.visibility = View.GONE
                resetControls()
                playerController.reset()
                return
            }
            val player = VideoPlaybackController
            val videoUrl = item.workItem.synthesisAudioUrl
            val localUrl = item.localPath?.let { "file://$it" }
            val currentUrl = player.currentUrl()
            val isCurrentItem = currentUrl != null && (currentUrl == videoUrl || currentUrl == localUrl)
            val isPlaying = player.isPlaying()
            val isPaused = player.isPaused()
            val isLoading = player.isLoading()
            setPlayIcon(isCurrentItem && (isPlaying || isPaused))
            // For the total, the controller's duration is used when this entry is loaded and
            // reports more than 0, and that value is stored in the map. Otherwise the stored value
            // is used if positive, and failing that the parsed metadata.
            var position = if (isCurrentItem) player.currentPosition() else 0L
            val duration = if (isCurrentItem && player.duration() > 0L) {
                player.duration().also { savePosition(item.workItem.id, it) }
            } else {
                loadPosition(item.workItem.id).takeIf { it > 0L } ?: parseDurationMillis(item)
            }
            updateProgressText(position, duration, isCurrentItem)

            binding.layoutPlayer.visibility = View.VISIBLE
            binding.layoutControls.visibility = if (isCurrentItem) View.VISIBLE else View.GONE
            binding.tvProgress.visibility = if (isCurrentItem) View.VISIBLE else View.GONE
            binding.btnRewind15.visibility = if (isCurrentItem) View.VISIBLE else View.GONE
            binding.btnForward15.visibility = if (isCurrentItem) View.VISIBLE else View.GONE
            binding.btnRewind15.isEnabled = isCurrentItem
            binding.btnForward15.isEnabled = isCurrentItem
            val controlAlpha = if (isCurrentItem) 1f else 0.5f
            binding.btnRewind15.alpha = controlAlpha
            binding.btnForward15.alpha = controlAlpha

            // The thumbnail stays over the player view unless the controller reports loading.
            // Built-in controller UI is turned off because the row draws its own controls.
            if (isCurrentItem) {
                val attached = player.isAttachedTo(binding.playerView)
                binding.ivThumbnail.visibility = if (!isLoading) View.VISIBLE else View.GONE
                binding.playerView.visibility = View.VISIBLE
                binding.playerView.setUseController(false)

                // The local file is preferred over the remote URL. prepare only runs when the
                // controller is not already attached to this exact player view, which avoids
                // re-preparing on every refresh.
                val targetUrl = localUrl ?: videoUrl
                if (!attached) {
                    player.prepare(binding.root.context, binding.playerView, targetUrl)
                }
                // When loaded but neither playing, paused nor loading, the current position is
                // re-applied with forceUpdate, and only if it lies within 0..duration and the
                // duration is positive.
                if (!isPlaying && !isPaused && !isLoading) {
                    position = player.currentPosition()
                    val total = player.duration()
                    if (total > 0 && position in 0..total) {
                        player.seekTo(position, forceUpdate = true)
                    }
                }
                playerController.updateState(isPlaying, isPaused, isLoading)
            } else {
                // A row that does not own playback asks the controller to release this player view
                // and shows only the thumbnail with the idle cover.
                player.release(binding.playerView)
                binding.playerView.visibility = View.GONE
                binding.ivThumbnail.visibility = View.VISIBLE
                playerController.showIdle()
            }
        }

        /**
         * Non-positive values are ignored, so a player that has not yet reported a duration never
         * overwrites a stored one.
         */
        fun savePosition(itemId: Long, position: Long) {
            if (position > 0) {
                playbackPositions[itemId] = position
            }
        }

        fun loadPosition(itemId: Long): Long {
            return playbackPositions[itemId] ?: 0L
        }

        /**
         * Ignored when the entry has no remote URL or is not the controller's current item, and
         * also when the duration is not yet known. The target is clamped to 0..duration: at 10 000
         * ms, -15 000 gives 0, and at 50 000 ms of 60 000, +15 000 gives 60 000.
         */
        fun seekBy(item: WorkEntry, offsetMs: Long) {
            val player = VideoPlaybackController

            val videoUrl = item.workItem.synthesisAudioUrl ?: return
            val localUrl = item.localPath?.let { "file://$it" }
            val currentUrl = player.currentUrl()

            val isSameItem = videoUrl == currentUrl || localUrl == currentUrl
            if (!isSameItem) return

            // The controller resumes after the seek only if it was playing or paused on this item
            // beforehand.
            val playWhenReady = player.isPlaying() || player.isPaused()

            val duration = player.duration()
            if (duration > 0) {
                val targetPosition = player.currentPosition() + offsetMs
                val clippedPosition = targetPosition.coerceIn(0L, duration)
                player.seekTo(clippedPosition, playWhenReady, true)
            }
        }

        /**
         * Only finished work reacts. Because isPlayingItem counts a paused entry as playing,
         * tapping a paused current entry calls onPauseClick, and the caller decides what pausing
         * means then.
         */
        fun togglePlayPause(item: WorkEntry, view: View? = null) {
            AppLogger.debug(this, "togglePlayPause")
            if (item.workItem.status != WorkStatus.SUCCESS) return
            view?.let { ViewAnimUtils.playClickAnimation(it) }
            if (isPlayingItem(item)) {
                onPauseClick(item.workItem)
            } else {
                onPlayClick(item.workItem, binding.playerView)
            }
        }
    }
}
