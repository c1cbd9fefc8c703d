/*
 * Shows one work, audio or video, and lets the user play it, follow its synthesis or download
 * status, and act on it. onCreate passes the intent extras to WorkDetailViewModel, subscribes to
 * synthesis progress pushes and starts observers tied to the lifecycle. render, showLoading and
 * showLoadFailed then rebuild the page from a WorkDetailUiModel kept in detail. Audio plays
 * through the shared timbre player. Video plays through VideoPlayerManager, either inline or in a
 * separate player screen whose result comes back here. Both players report through the
 * PlaybackListener callbacks, which refresh the controls and can raise a one-time evaluation
 * sheet.
 */
package com.ralrotec.ivoice.activities

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.TimbreFeatureFacade
import app.audio.AudioPlayer
import app.click.ClickReporter as ClickTracer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoSize
import com.zentezo.component.basetool.network.NetworkUtils
import com.zentezo.component.quasafen.push.model.PushData
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.utils.DurationFormatter
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.fragment.ExportOptionsBottomSheetFragment
import com.ralrotec.ivoice.fragment.OptionsBottomSheet
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.sdk.network.NetworkManager
import com.ralrotec.ivoice.sdk.network.PushManager
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.EvalPromptStore
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.ralrotec.ivoice.utils.tracker.WorkListTracker
import com.ralrotec.ivoice.viewmodel.WorkAction
import com.ralrotec.ivoice.viewmodel.WorkFormat
import com.ralrotec.ivoice.viewmodel.WorkItem
import com.ralrotec.ivoice.viewmodel.WorkStatus
import com.ralrotec.ivoice.works.DownloadStatus
import com.ralrotec.ivoice.works.WorkActionMapper
import com.ralrotec.ivoice.works.WorkFileActions
import com.ralrotec.ivoice.works.WorkItemWithDownload
import com.ralrotec.ivoice.works.WorkDrasavoNavigator
import com.ralrotec.ivoice.works.WorkStatusPresentation
import com.ralrotec.ivoice.works.WorksManager
import com.ralrotec.ivoice.works.canUseLocalFile
import com.ralrotec.ivoice.works.isExternalWork
import com.ralrotec.ivoice.works.shouldStartDownload
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import app.ui.binding.PlayerPageBinding
import density.DensityUtils
import app.ui.dialog.CommonAlertDialog
import app.ui.dialog.InputDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import playback.PlaybackListener
import org.json.JSONObject
import playback.PlaybackLauncher
import app.common.ResourceUtils as ResUtils
import app.stats.VideoPlayerManager
import kotlin.math.roundToInt

/**
 * Implements PlaybackListener so that the audio player and VideoPlayerManager both call
 * onChangeState and onProgress here. bindClickListeners registers the activity with both players,
 * and onDestroy removes it from both.
 */
class WorkDetailActivity : BaseActivity(), PlaybackListener {

    companion object {
        /**
         * Starts the page with the full item, its id and a media type string taken from the
         * format. VIDEO gives "video" and every other format gives "audio". readWorkItem uses the
         * serialized item first, so this entry needs no lookup in WorksManager.
         */
        @JvmStatic
        fun start(context: Context, item: WorkItem) {
            BlockTracer2.enter(291)
            val mediaType = if (item.format == WorkFormat.VIDEO) "video" else "audio"
            val intent = Intent(context, WorkDetailActivity::class.java).putExtra("extra_work_item", item)
                .putExtra("extra_work_id", item.id).putExtra("extra_media_type", mediaType)
            // A context that is not an Activity has no task to join. Starting an activity from
            // such a context without FLAG_ACTIVITY_NEW_TASK throws on Android, so the flag is
            // added here.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            BlockTracer2.exit(291)
        }

        /**
         * Id-only entry. No item and no media type extra are set, so initialize receives null for
         * the media type, and readWorkItem falls back to WorksManager.findWork for this id.
         */
        @JvmStatic
        fun start(context: Context, workId: Long) {
            BlockTracer2.enter(292)
            val intent = Intent(context, WorkDetailActivity::class.java).putExtra("extra_work_id", workId)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            BlockTracer2.exit(292)
        }

        /**
         * Lives in the companion, so all instances share it. Audio covers are center-cropped with
         * 14 dp rounded corners, and one drawable serves as both placeholder and error image.
         */
        private val audioCoverImageOption: ImageLoaderOptions by lazy {
            BlockTracer2.enter(215)
            val options = ImageLoaderOptions.Builder().placeholder(2131231797).error(2131231797)
                .centerCrop().roundCorner(DensityUtils.dp2px(14.0f)).build()
            BlockTracer2.exit(215)
            options
        }
    }

    /**
     * Result of the full-screen player that playVideoContent opens. videoStarting is cleared on
     * both paths so inline updates can run again. A result other than OK only redraws the video
     * controls. OK passes the returned url, position and play flag to onPlayerResult.
     */
    private val videoPlayerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        BlockTracer2.enter(200)
        this.videoStarting = false
        if (result.resultCode != Activity.RESULT_OK) {
            updateVideoControls()
            BlockTracer2.exit(200)
        } else {
            onPlayerResult(result.data)
            BlockTracer2.exit(200)
        }
    }

    /** 反馈流程结束后，由详情页统一处理删除和轻提示展示。 */
    private val feedbackLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        BlockTracer2.enter(201)
        // Only an OK result removes the work and shows the toast. A cancelled feedback flow leaves
        // the page as it is. The id removed is the one the feedback screen returns, and it
        // defaults to 0 when that extra is missing.
        if (result.resultCode == Activity.RESULT_OK) {
            val workId = result.data?.getLongExtra("extra_work_id", 0L) ?: 0L
            this.viewModel.removeWork(workId, 2)
            ToastUtils.show(this, 2131952374)
        }
        BlockTracer2.exit(201)
    }

    /**
     * Assigned in onCreate before any listener or observer is attached, and the other methods use
     * it after that point.
     */
    private lateinit var binding: PlayerPageBinding
    /**
     * The model most recently rendered. It is null before the first render and again after
     * showLoadFailed, and most playback and UI helpers return early while it is null.
     */
    internal var detail: WorkDetailUiModel? = null
    /**
     * Url and position of this page's video. onSaveInstanceState saves them and onCreate restores
     * them, so a recreated page keeps the spot. Choosing a different url resets the position to 0.
     */
    private var videoUrl: String? = null
    private var videoProgressMs: Long = 0
    /**
     * Key of the last cover ratio lookup, written as "id:coverUrl", plus the job running it. A
     * render with the same key skips the IO work, and a new key cancels the older job.
     */
    private var coverRatioKey: String? = null
    private var coverRatioJob: Job? = null
    /**
     * Local video path last probed for its size, plus its job. It follows the same skip-and-cancel
     * rule as the cover lookup.
     */
    private var localRatioKey: String? = null
    private var localRatioJob: Job? = null
    /**
     * The player that currently holds videoSizeListener. It is kept so the listener can be removed
     * from that same instance when the view gets another player or the page is destroyed.
     */
    private var observedPlayer: Player? = null
    private var videoSizeListener: Player.Listener? = null
    /**
     * Url of a preview this page started in videoPlayerView through playPreview. A non-null value
     * tells releaseVideoView that the page has a preview of its own to release.
     */
    private var videoCoverUrl: String? = null
    /**
     * Blocks a second change-action tap while the coroutine started by openDrasavoAction is still
     * running. Its finally block resets the flag.
     */
    private var resynthesizing = false
    /**
     * True from the moment playVideoContent hands the video to the full-screen player until the
     * result returns or the inline play button is tapped. While it is set, video progress, the
     * cover preview and player attachment are skipped, and the cover stays hidden.
     */
    private var videoStarting = false
    internal var loadFailed = false
    /** The last state the page rendered; a repeat of it is not rendered again. */
    internal var lastUiState: WorkDetailUiState? = null
    /**
     * True while the user drags the audio seek bar. updateAudioProgress then leaves the bar and
     * the current-time label alone, so player progress does not move the thumb under the finger.
     */
    private var seeking = false
    /**
     * Id of the work whose evaluation prompt is queued for the next frame. It stops a second post
     * for the same work before the first one runs.
     */
    private var pendingEvaluateId: Long? = null
    /**
     * Set when showEvaluateSheet shows the sheet and cleared by the sheet's dismiss callback.
     */
    private var evaluateSheetShown = false
    /**
     * Set when this work's audio reaches ENDED: the url that finished and the duration it had.
     * With these, the page keeps showing a finished state and the full length after the player is
     * stopped. clearPendingPlayback resets both.
     */
    private var currentAudioUrl: String? = null
    private var lastDurationMs: Long = 0
    /**
     * Target of a seek bar drag made while this work's audio is not loaded, in ms, with -1 for
     * none. togglePlayback applies it after starting playback, but only when it is above 0.
     */
    private var pendingSeekMs: Long = -1
    /**
     * Endless rotation animators for the status icons: one for audio, and two for video (the
     * status icon and the overlay icon). startRotation reuses an animator that is still running.
     */
    private var audioRotateAnimator: ObjectAnimator? = null
    private var coverRotateAnimator: ObjectAnimator? = null
    private var overlayRotateAnimator: ObjectAnimator? = null
    /**
     * Keeps the subscribe in onCreate and the unsubscribe in onDestroy paired, so the listener is
     * never registered twice.
     */
    private var pushRegistered = false

    internal val viewModel: WorkDetailViewModel by viewModels()

    /**
     * Options for the video cover on this instance: center-cropped with no rounding, and one
     * drawable as both placeholder and error image.
     */
    private val mediaCoverImageOption: ImageLoaderOptions by lazy {
        BlockTracer2.enter(199)
        val options = ImageLoaderOptions.Builder().placeholder(2131231314).error(2131231314)
            .centerCrop().build()
        BlockTracer2.exit(199)
        options
    }

    /**
     * runOnUiThread moves the push payload to the main thread, running it at once if already
     * there, before the view model handles it.
     */
    private val synthesisProgressListener = object : PushManager.PushListener {
        override fun onPush(biz: String, data: JSONObject?, rawPushData: PushData) {
            BlockTracer2.enter(295)
            runOnUiThread {
                BlockTracer2.enter(296)
                handleSynthesisVoicePush(data)
                BlockTracer2.exit(296)
            }
            BlockTracer2.exit(295)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BlockTracer2.enter(107)
        super.onCreate(savedInstanceState)
        // Set before the binding is inflated, so the inflated views pick up this theme.
        setTheme(2132017764)
        StatusBarUtils.makeStatusBarTransparent(this)
        StatusBarUtils.setActivityLightStatusBar(this)
        this.binding = PlayerPageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Restores the video url and position only for a recreated page, and clamps a negative
        // saved position to 0.
        if (savedInstanceState != null) {
            this.videoUrl = savedInstanceState.getString("state_detail_video_url")
            this.videoProgressMs = savedInstanceState.getLong("state_detail_video_progress_ms", 0L).coerceAtLeast(0L)
        }
        // Runs before initialize and readWorkItem, which may look the work up through
        // WorksManager.
        WorksManager.preload()
        // Each extra may be missing: the item and both strings become null and the id becomes 0.
        // Neither start method in this class sets the video ratio extra.
        this.viewModel.initialize(readWorkItem(), intent.getLongExtra("extra_work_id", 0L), intent.getStringExtra("extra_media_type"), intent.getStringExtra("extra_video_ratio"))
        if (!this.pushRegistered) {
            this.pushRegistered = true
            NetworkManager.subscribe("SYNTHESIS_VOICE_PROGRESS_MSG", this.synthesisProgressListener)
        }
        setupToolbar()
        // Also registers this activity with both players, so playback callbacks can arrive from
        // this point on, even before the first render sets detail.
        bindClickListeners()
        this.viewModel.startObservingWorks()
        this.viewModel.startObservingDownloads()
        observeViewModelState()
        observeViewModelEvents()
        this.viewModel.loadDetail()
        BlockTracer2.exit(107)
    }

    /**
     * Tears the page down. It cancels both ratio lookups and stops every rotation. It then
     * detaches the size listener and both player listeners, releases the shared video player only
     * if it still holds this page's video, and clears the player view.
     */
    override fun onDestroy() {
        BlockTracer2.enter(112)
        if (this.pushRegistered) {
            this.pushRegistered = false
            NetworkManager.unsubscribe("SYNTHESIS_VOICE_PROGRESS_MSG", this.synthesisProgressListener)
        }
        super.onDestroy()
        this.coverRatioJob?.cancel()
        this.localRatioJob?.cancel()
        stopAnimations()
        detachPlayerListener()
        audioManager.removeListener(this)
        VideoPlayerManager.removeListener(this)
        // The release depends on a url match, so a video that another screen is playing through
        // the shared manager keeps running.
        releasePlayerIfCurrent()
        releaseVideoView()
        VideoPlayerManager.clearView(binding.videoPlayerView)
        binding.bottomActionBar.removeAllViews()
        BlockTracer2.exit(112)
    }

    override fun onResume() {
        BlockTracer2.enter(108)
        super.onResume()
        // Called on every resume, so coming back from the player or feedback screen is reported as
        // a new view.
        EventTracker.trackAppViewScreen("AVS2026060901", "作品详情页")
        BlockTracer2.exit(108)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        BlockTracer2.enter(111)
        // Only video url and position are saved. The audio position is not stored here; it is read
        // back from the audio player when needed.
        outState.putString("state_detail_video_url", this.videoUrl)
        outState.putLong("state_detail_video_progress_ms", this.videoProgressMs)
        super.onSaveInstanceState(outState)
        BlockTracer2.exit(111)
    }

    /**
     * State callback from both players. It handles the audio end and resumption, then the inline
     * video end, and finally refreshes the controls.
     */
    override fun onChangeState(state: PlaybackState) {
        BlockTracer2.enter(174)
        // When this work's audio ends, the duration is resolved before stop() is called, and the
        // url and duration are stored. isPlaybackFinished then keeps answering true, and the bar
        // shows position 0 against that duration, for example 0 of 30000 ms.
        if (state == PlaybackState.ENDED && isCurrentAudio()) {
            val duration = resolvedAudioDurationMs()
            this.currentAudioUrl = detail?.mediaUrl
            this.lastDurationMs = duration
            audioManager.stop()
            updateAudioProgress(0L, duration)
        } else if ((state == PlaybackState.PLAYING || state == PlaybackState.LOADING) && isCurrentAudio()) {
            clearPendingPlayback()
        }
        // While a full-screen launch is in progress, only audio controls refresh. The inline video
        // rewind and the video controls wait for the player result.
        if (this.videoStarting && detail?.mediaType == WorkDetailMediaType.VIDEO) {
            updateAudioControls()
            BlockTracer2.exit(174)
            return
        }
        // A finished inline video has its saved position reset to 0 and the shared player seeks
        // back to 0, so the next tap starts from the beginning.
        if (state == PlaybackState.ENDED && isCurrentVideo()) {
            this.videoProgressMs = 0L
            VideoPlayerManager.seekTo(0L, false, true)
        }
        updateAudioControls()
        updateVideoControls()
        BlockTracer2.exit(174)
    }

    /**
     * Progress callback from both players. For this work's audio it moves the bar and checks the
     * evaluation threshold. For this work's video it stores the position, toggles the cover and
     * checks the threshold. For other media it ignores the call.
     */
    override fun onProgress(position: Long, duration: Long) {
        BlockTracer2.enter(175)
        val current = detail ?: run {
            BlockTracer2.exit(175)
            return
        }
        if (current.mediaType == WorkDetailMediaType.AUDIO && isCurrentAudio()) {
            // A duration of 0 or less from the player falls back to the model's seconds times
            // 1000.
            val resolvedDuration = duration.takeIf { it > 0L } ?: getDetailDurationMs()
            // Once finished, further progress events keep showing 0, so the bar does not jump back
            // to the end.
            if (isPlaybackFinished()) {
                updateAudioProgress(0L, resolvedDuration)
                BlockTracer2.exit(175)
                return
            }
            // An unknown duration, or a position more than 500 ms before the end, clears the
            // finished state. For example, with duration 10000, positions below 9500 clear it and
            // 9500 or more keep it.
            if (duration <= 0L || position < (duration - 500L).coerceAtLeast(0L)) {
                clearPendingPlayback()
            }
            updateAudioProgress(position, resolvedDuration)
            maybeShowEvaluateAtProgress(current, position, resolvedDuration)
        } else if (current.mediaType == WorkDetailMediaType.VIDEO && this.videoStarting) {
            BlockTracer2.exit(175)
            return
        } else if (current.mediaType == WorkDetailMediaType.VIDEO && isCurrentVideo()) {
            this.videoProgressMs = position.coerceAtLeast(0L)
            // The cover is hidden once the shared player is ready or playing, and it stays over
            // the surface otherwise.
            binding.ivVideoCover.visibility = if (VideoPlayerManager.isReady() || VideoPlayerManager.isPlaying()) View.GONE else View.VISIBLE
            updateVideoControls()
            // Video passes the player's raw duration, and maybeShowEvaluateAtProgress does nothing
            // when that duration is 0 or less.
            maybeShowEvaluateAtProgress(current, position, duration)
        }
        BlockTracer2.exit(175)
    }

    /**
     * Model duration in ms, or 0 when there is no detail. For example, 45 seconds gives 45000.
     */
    private fun getDetailDurationMs(): Long {
        BlockTracer2.enter(192)
        val d = detail
        val durationMs = if (d != null) d.durationSeconds * 1000L else 0L
        BlockTracer2.exit(192)
        return durationMs
    }

    private fun bindClickListeners() {
        BlockTracer2.enter(114)
        audioManager.addListener(this)
        VideoPlayerManager.addListener(this)
        // Three tap targets: the audio play button, the inline video play button, and the video
        // area, which opens the full-screen player.
        CommonUtils.setOnSingleClickListener(binding.audioPlayButton) { view ->
            BlockTracer2.enter(203)
            togglePlayback()
            BlockTracer2.exit(203)
        }
        CommonUtils.setOnSingleClickListener(binding.videoPlayButton) { view ->
            BlockTracer2.enter(204)
            toggleVideoPlayback()
            BlockTracer2.exit(204)
        }
        CommonUtils.setOnSingleClickListener(binding.videoMediaContainer) { view ->
            BlockTracer2.enter(205)
            playVideoContent()
            BlockTracer2.exit(205)
        }
        binding.audioSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                BlockTracer2.enter(261)
                // Only drags by the user update the time label here. Progress set by
                // updateAudioProgress arrives with fromUser false.
                if (fromUser) {
                    this@WorkDetailActivity.binding.tvAudioCurrentTime.text = DurationFormatter.format(progress.toLong())
                }
                BlockTracer2.exit(261)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                BlockTracer2.enter(262)
                this@WorkDetailActivity.seeking = true
                BlockTracer2.exit(262)
            }

            // On release, seeking is cleared before updateAudioProgress runs, so that call redraws
            // the bar. The seek goes to the player only if this work's audio is loaded; otherwise
            // it waits in pendingSeekMs for the next play.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                BlockTracer2.enter(263)
                if (seekBar != null) {
                    val progress = seekBar.progress.toLong()
                    this@WorkDetailActivity.seeking = false
                    if (this@WorkDetailActivity.isCurrentAudio()) {
                        this@WorkDetailActivity.audioManager.seekTo(progress)
                        this@WorkDetailActivity.pendingSeekMs = -1
                    } else {
                        this@WorkDetailActivity.pendingSeekMs = progress
                    }
                    this@WorkDetailActivity.updateAudioProgress(progress, this@WorkDetailActivity.resolvedAudioDurationMs())
                    BlockTracer2.exit(263)
                } else {
                    BlockTracer2.exit(263)
                }
            }
        })
        BlockTracer2.exit(114)
    }

    private fun setupToolbar() {
        BlockTracer2.enter(113)
        // The spacer is set to the status bar height because onCreate made the status bar
        // transparent over the content.
        val layoutParams = binding.statusBarSpace.layoutParams
        layoutParams.height = StatusBarUtils.getStatusBarHeight(this)
        binding.statusBarSpace.layoutParams = layoutParams
        CommonUtils.setOnSingleClickListener(binding.ivBack) { view ->
            BlockTracer2.enter(202)
            finish()
            BlockTracer2.exit(202)
        }
        BlockTracer2.exit(113)
    }

    /**
     * Cancels the animator, forgets it and resets the angle, so the next startRotation builds a
     * new animator starting at 0.
     */
    private fun stopAudioRotation() {
        BlockTracer2.enter(144)
        this.audioRotateAnimator?.cancel()
        this.audioRotateAnimator = null
        binding.ivAudioStatus.rotation = 0.0f
        BlockTracer2.exit(144)
    }

    private fun stopAnimations() {
        BlockTracer2.enter(143)
        stopAudioRotation()
        stopVideoAnimations()
        BlockTracer2.exit(143)
    }

    private fun stopVideoAnimations() {
        BlockTracer2.enter(145)
        this.coverRotateAnimator?.cancel()
        this.coverRotateAnimator = null
        this.overlayRotateAnimator?.cancel()
        this.overlayRotateAnimator = null
        binding.ivVideoStatus.rotation = 0.0f
        binding.ivVideoOverlayStatus.rotation = 0.0f
        BlockTracer2.exit(145)
    }

    /**
     * True only when the audio player's current url equals this work's media url. It is false when
     * there is no detail.
     */
    private fun isCurrentAudio(): Boolean {
        BlockTracer2.enter(186)
        val url = detail?.mediaUrl ?: run {
            BlockTracer2.exit(186)
            return false
        }
        val result = audioManager.getCurrentUrl() == url
        BlockTracer2.exit(186)
        return result
    }

    /**
     * Finished when this url was stored at ENDED, or when the player has a positive duration, is
     * neither playing nor loading, and sits at or past that duration. For example, paused at 12000
     * of 12000 counts as finished, while 11999 does not. The position check does not look at which
     * url the player holds.
     */
    private fun isPlaybackFinished(): Boolean {
        BlockTracer2.enter(187)
        val url = detail?.mediaUrl ?: run {
            BlockTracer2.exit(187)
            return false
        }
        if (this.currentAudioUrl == url) {
            BlockTracer2.exit(187)
            return true
        }
        val duration = audioManager.getDuration()
        if (duration <= 0) {
            BlockTracer2.exit(187)
            return false
        }
        val finished = if (!audioManager.isPlaying()) {
            if (!audioManager.isLoading()) {
                audioManager.getCurrentPosition().coerceAtLeast(0L) >= duration
            } else {
                false
            }
        } else {
            false
        }
        BlockTracer2.exit(187)
        return finished
    }

    private fun isCurrentVideo(): Boolean {
        BlockTracer2.enter(188)
        val url = detail?.mediaUrl ?: run {
            BlockTracer2.exit(188)
            return false
        }
        val result = VideoPlayerManager.getCurrentUrl() == url
        BlockTracer2.exit(188)
        return result
    }

    /**
     * Tracking label for each action. The when has no else branch, so any new WorkAction value has
     * to be added here before the code compiles.
     */
    private fun actionLabel(action: WorkAction): String {
        BlockTracer2.enter(198)
        val label = when (action) {
            WorkAction.CHANGE_CHARACTER -> "\u6362\u89d2\u8272"
            WorkAction.CHANGE_TEXT -> "\u6362\u6587\u6848"
            WorkAction.CHANGE_SONG -> "\u6362\u9996\u6b4c"
            WorkAction.CHANGE_MATERIAL -> "\u6362\u7d20\u6750"
            WorkAction.CHANGE_TEMPLATE -> "\u6362\u6a21\u677f"
        }
        BlockTracer2.exit(198)
        return label
    }

    /**
     * Near the end means within 500 ms of the video duration. For example, with duration 8000,
     * position 7600 counts. A duration of 0 or less is never near the end.
     */
    private fun isNearEnd(): Boolean {
        BlockTracer2.enter(189)
        val duration = VideoPlayerManager.getDuration()
        if (duration <= 0) {
            BlockTracer2.exit(189)
            return false
        }
        val result = VideoPlayerManager.getPosition().coerceAtLeast(0L) >= (duration - 500L).coerceAtLeast(0L)
        BlockTracer2.exit(189)
        return result
    }

    /**
     * Case-insensitive check used by shouldUseVideoCover, so an inline preview only plays a local
     * file.
     */
    private fun isFileUrl(url: String): Boolean {
        BlockTracer2.enter(190)
        val result = url.startsWith("file://", ignoreCase = true)
        BlockTracer2.exit(190)
        return result
    }

    /**
     * Audio play button. Only SUCCESS plays, and SAVING does nothing. Every other status goes to
     * triggerDownloadIfNeeded, which acts only on NEEDS_DOWNLOAD.
     */
    private fun togglePlayback() {
        BlockTracer2.enter(168)
        val current = detail ?: run {
            BlockTracer2.exit(168)
            return
        }
        if (current.mediaType != WorkDetailMediaType.AUDIO) {
            BlockTracer2.exit(168)
            return
        }
        when (current.playbackStatus) {
            WorkDetailPlaybackStatus.SUCCESS -> {
                val url = current.mediaUrl.takeIf { !it.isBlank() } ?: run {
                    BlockTracer2.exit(168)
                    return
                }
                // The tracking label is one of two values, chosen from the state before the tap
                // changes it: whether this work's audio is playing or loading.
                val playLabel = if (isCurrentAudio() && (audioManager.isPlaying() || audioManager.isLoading())) "\u6682\u505c" else "\u64ad\u653e"
                WorkListTracker.trackClick("作品详情页", playLabel)
                // Same work already loaded. If it is idle after a finish, it restarts from 0
                // through playAudioFile. If it is idle midway, it resumes. If it is playing or
                // loading, it pauses.
                if (isCurrentAudio()) {
                    if (!audioManager.isPlaying() && !audioManager.isLoading()) {
                        if (isPlaybackFinished()) {
                            clearPendingPlayback()
                            audioManager.seekTo(0L)
                            playAudioFile(url)
                        } else {
                            clearPendingPlayback()
                            audioManager.resume()
                        }
                    } else {
                        audioManager.pause()
                    }
                    updateAudioControls()
                    BlockTracer2.exit(168)
                } else {
                    // The player holds another url or none. This work starts playing, and then any
                    // earlier seek from the bar is applied.
                    clearPendingPlayback()
                    playAudioFile(url)
                    if (this.pendingSeekMs > 0) {
                        audioManager.seekTo(this.pendingSeekMs)
                        this.pendingSeekMs = -1
                    }
                    BlockTracer2.exit(168)
                }
            }
            WorkDetailPlaybackStatus.SAVING -> {
                BlockTracer2.exit(168)
            }
            else -> {
                triggerDownloadIfNeeded(current)
                BlockTracer2.exit(168)
            }
        }
    }

    /**
     * Inline video play button. videoStarting is cleared first, so a tap gets inline control back
     * even if the full-screen launch never returned.
     */
    private fun toggleVideoPlayback() {
        BlockTracer2.enter(170)
        this.videoStarting = false
        val current = detail ?: run {
            BlockTracer2.exit(170)
            return
        }
        if (current.mediaType != WorkDetailMediaType.VIDEO) {
            BlockTracer2.exit(170)
            return
        }
        // External works are not played here; WorkFileActions opens them.
        if (isExternalWork(current.item)) {
            openWorkFileFromItem(current.item)
            BlockTracer2.exit(170)
            return
        }
        when (current.playbackStatus) {
            WorkDetailPlaybackStatus.SUCCESS -> {
                val url = current.mediaUrl.takeIf { !it.isBlank() } ?: run {
                    BlockTracer2.exit(170)
                    return
                }
                val playLabel: String
                if (isCurrentVideo()) {
                    playLabel = if (VideoPlayerManager.isPlaying() || VideoPlayerManager.isLoading()) "\u6682\u505c" else "\u64ad\u653e"
                } else {
                    playLabel = "\u64ad\u653e"
                }
                WorkListTracker.trackClick("作品详情页", playLabel)
                // A new url drops the stored position, so the previous video's offset is not
                // reused.
                if (this.videoUrl != url) {
                    this.videoUrl = url
                    this.videoProgressMs = 0L
                }
                // This video is already loaded. The view is reattached first. Playing or loading
                // then pauses and stores the position, near the end rewinds to 0, and any other
                // state resumes.
                if (isCurrentVideo()) {
                    VideoPlayerManager.attach(this, binding.videoPlayerView, url)
                    if (VideoPlayerManager.isPlaying() || VideoPlayerManager.isLoading()) {
                        this.videoProgressMs = VideoPlayerManager.getPosition().coerceAtLeast(0L)
                        VideoPlayerManager.pause()
                    } else if (isNearEnd()) {
                        this.videoProgressMs = 0L
                        VideoPlayerManager.seekTo(0L, true, false)
                    } else {
                        VideoPlayerManager.resume()
                    }
                    updateVideoControls()
                    BlockTracer2.exit(170)
                } else {
                    // Not loaded yet. The player is handed to this view and started inline.
                    // videoCoverUrl is cleared because the preview no longer belongs to this page.
                    VideoPlayerManager.handOff(binding.videoPlayerView, url)
                    this.videoCoverUrl = null
                    PlaybackLauncher.playVideo(this, url, binding.videoPlayerView)
                    BlockTracer2.exit(170)
                }
            }
            WorkDetailPlaybackStatus.SAVING -> {
                BlockTracer2.exit(170)
            }
            else -> {
                triggerDownloadIfNeeded(current)
                BlockTracer2.exit(170)
            }
        }
    }

    private fun reloadDetail() {
        BlockTracer2.enter(115)
        this.viewModel.loadDetail()
        BlockTracer2.exit(115)
    }

    private fun handleSynthesisVoicePush(data: JSONObject?) {
        BlockTracer2.enter(116)
        this.viewModel.handleSynthesisPush(data)
        BlockTracer2.exit(116)
    }

    /**
     * Hides the error view. During a reload with a detail already on screen the content stays
     * visible; it is hidden only while nothing has been rendered.
     */
    internal fun showLoading() {
        BlockTracer2.enter(117)
        binding.emptyLayout.visibility = View.GONE
        if (detail == null) {
            binding.contentScroll.visibility = View.GONE
            binding.bottomActionBar.visibility = View.GONE
        }
        BlockTracer2.exit(117)
    }

    /**
     * Drops the current detail and swaps the content for the empty layout, whose button retries
     * through reloadDetail.
     */
    internal fun showLoadFailed() {
        BlockTracer2.enter(118)
        this.detail = null
        this.loadFailed = false
        binding.contentScroll.visibility = View.GONE
        binding.bottomActionBar.visibility = View.GONE
        binding.emptyLayout.visibility = View.VISIBLE
        binding.emptyLayout.showTip(ResUtils.getString(2131952197), ResUtils.getString(2131952198)) { view ->
            BlockTracer2.enter(206)
            ClickTracer.onClickStart(view)
            reloadDetail()
            ClickTracer.onClickEnd(0)
            BlockTracer2.exit(206)
        }
        BlockTracer2.exit(118)
    }

    /**
     * Acts only on NEEDS_DOWNLOAD. A download already running only shows the toast again. With a
     * network the download starts at once. Offline, a dialog asks first, and the download starts
     * only when the user confirms.
     */
    private fun triggerDownloadIfNeeded(detail: WorkDetailUiModel) {
        BlockTracer2.enter(166)
        if (detail.playbackStatus != WorkDetailPlaybackStatus.NEEDS_DOWNLOAD) {
            BlockTracer2.exit(166)
            return
        }
        val id = detail.item.id
        if (getWorkState(id)?.downloadStatus == DownloadStatus.DOWNLOADING) {
            showToast()
            BlockTracer2.exit(166)
        } else if (NetworkUtils.isNetworkAvailable(this)) {
            this.viewModel.startDownload(id)
            showToast()
            BlockTracer2.exit(166)
        } else {
            CommonAlertDialog.createBuilder(this).setTitle(ResUtils.getString(2131952315)).setContent(ResUtils.getString(2131952394)).setConfirmText(ResUtils.getString(2131952312)).setCancelText(ResUtils.getString(2131952313)).setConfirmListener {
                BlockTracer2.enter(213)
                this.viewModel.startDownload(id)
                showToast()
                BlockTracer2.exit(213)
            }.show()
            BlockTracer2.exit(166)
        }
    }

    private fun showToast() {
        BlockTracer2.enter(167)
        ToastUtils.show(this, 2131952396)
        BlockTracer2.exit(167)
    }

    /**
     * A blank url sets the fallback drawable directly, without calling the image loader.
     */
    private fun loadImage(url: String, view: ImageView, fallbackRes: Int, options: ImageLoaderOptions) {
        BlockTracer2.enter(147)
        if (url.isBlank()) {
            view.setImageResource(fallbackRes)
            BlockTracer2.exit(147)
        } else {
            ImageLoader2.getInstance().display(url, view, options)
            BlockTracer2.exit(147)
        }
    }

    /**
     * Runs on every render. shouldStartDownload weighs the external flag, the local file path, the
     * current download status and the network, and may start a download without any tap.
     */
    private fun maybeRefreshState(detail: WorkDetailUiModel) {
        BlockTracer2.enter(165)
        val external = isExternalWork(detail.item)
        val localFile = WorksManager.localFilePath(detail.item.id)
        if (!shouldStartDownload(external, localFile, getWorkState(detail.item.id)?.downloadStatus, NetworkUtils.isNetworkAvailable(this))) {
            BlockTracer2.exit(165)
        } else {
            this.viewModel.startDownload(detail.item.id)
            BlockTracer2.exit(165)
        }
    }

    /**
     * Non-video works get a fixed string. Video shows the resolved ratio's label when one is
     * known, and a generic string otherwise.
     */
    private fun mediaLabel(detail: WorkDetailUiModel): String {
        val label: String
        BlockTracer2.enter(128)
        if (detail.mediaType != WorkDetailMediaType.VIDEO) {
            label = getString(2131952370)
        } else {
            val ratio = detail.resolvedVideoRatio
            label = if (ratio != null) getString(2131952381, ratio.label) else getString(2131952382)
        }
        BlockTracer2.exit(128)
        return label
    }

    /**
     * One-time evaluation prompt, checked when playback passes the threshold. The sheet opens only
     * for a live page and a SUCCESS work that has not been rated (hasEvaluated false and
     * evaluation 0), is not already queued, and is not yet recorded in EvalPromptStore.
     */
    private fun maybeShowEvaluate(detail: WorkDetailUiModel) {
        BlockTracer2.enter(162)
        if (this.isFinishing || this.isDestroyed) {
            BlockTracer2.exit(162)
        } else if (detail.playbackStatus != WorkDetailPlaybackStatus.SUCCESS || detail.hasEvaluated || detail.evaluation != 0) {
            BlockTracer2.exit(162)
        } else {
            val evalId = detail.item.id
            if (this.pendingEvaluateId == evalId || EvalPromptStore.instance.wasPromptShown(evalId)) {
                BlockTracer2.exit(162)
            } else if (this.evaluateSheetShown || this.supportFragmentManager.findFragmentByTag("WorkEvaluateBottomSheet") != null) {
                EvalPromptStore.instance.markPromptShown(evalId)
                BlockTracer2.exit(162)
            } else {
                this.pendingEvaluateId = evalId
                // 延后到下一帧再弹出，期间页面状态可能已变化，需要重新校验
                binding.root.post {
                    BlockTracer2.enter(212)
                    // The detail must still be the same work when the post runs. A render of
                    // another work in between drops the prompt. isStateSaved is checked because
                    // showing a fragment after the state is saved fails. pendingEvaluateId is
                    // cleared on every branch.
                    val current = this.detail?.takeIf { it.item.id == evalId }
                    if (this.isFinishing || this.supportFragmentManager.isStateSaved || this.isDestroyed || current == null
                        || current.hasEvaluated || current.evaluation != 0 || EvalPromptStore.instance.wasPromptShown(evalId)) {
                        this.pendingEvaluateId = null
                    } else if (!this.evaluateSheetShown && this.supportFragmentManager.findFragmentByTag("WorkEvaluateBottomSheet") == null) {
                        this.pendingEvaluateId = null
                        // The work is recorded as prompted only when the sheet actually opened. A
                        // false return leaves it eligible for a later attempt.
                        if (showEvaluateSheet()) {
                            EvalPromptStore.instance.markPromptShown(evalId)
                        }
                    } else {
                        EvalPromptStore.instance.markPromptShown(evalId)
                        this.pendingEvaluateId = null
                    }
                    BlockTracer2.exit(212)
                }
                BlockTracer2.exit(162)
            }
        }
    }

    /**
     * Refreshes the audio icon, duration and progress. For SUCCESS and NEEDS_DOWNLOAD the position
     * comes from the player when this work is loaded, and is 0 after a finish. Other states show
     * fixed placeholder texts and an empty bar with max 1.
     */
    private fun updateAudioControls() {
        BlockTracer2.enter(176)
        val d = detail ?: run {
            BlockTracer2.exit(176)
            return
        }
        if (d.mediaType != WorkDetailMediaType.AUDIO) {
            BlockTracer2.exit(176)
            return
        }
        if (d.playbackStatus == WorkDetailPlaybackStatus.SUCCESS || d.playbackStatus == WorkDetailPlaybackStatus.NEEDS_DOWNLOAD) {
            val resolvedDuration = getAudioDurationOrDefault(d)
            val position = if (isCurrentAudio()) audioManager.getCurrentPosition() else 0L
            updatePlayIcon(isCurrentAudio() && (audioManager.isPlaying() || audioManager.isLoading()))
            updateAudioProgress(if (isPlaybackFinished()) 0L else position, resolvedDuration)
            BlockTracer2.exit(176)
        } else {
            updatePlayIcon(false)
            binding.tvAudioCurrentTime.text = getString(2131952369)
            binding.tvAudioDuration.text = "-\u5206-\u79d2"
            binding.audioSeekBar.max = 1
            binding.audioSeekBar.progress = 0
            BlockTracer2.exit(176)
        }
    }

    /**
     * Clamps the values before writing them into the SeekBar's Int fields. A negative duration
     * becomes 0, the progress is held within 0..duration, and both are capped at Int.MAX_VALUE.
     * For example, position 7000 with duration 5000 sets progress 5000. The duration label updates
     * even while the user is seeking.
     */
    private fun updateAudioProgress(position: Long, duration: Long) {
        BlockTracer2.enter(177)
        val d = detail
        if (d == null || d.mediaType != WorkDetailMediaType.AUDIO || (d.playbackStatus != WorkDetailPlaybackStatus.SUCCESS && d.playbackStatus != WorkDetailPlaybackStatus.NEEDS_DOWNLOAD)) {
            binding.tvAudioDuration.text = "-\u5206-\u79d2"
            BlockTracer2.exit(177)
            return
        }
        val safeDuration = duration.coerceAtLeast(0L)
        binding.tvAudioDuration.text = DurationFormatter.format(safeDuration)
        if (!this.seeking) {
            binding.tvAudioCurrentTime.text = DurationFormatter.format(position.coerceAtLeast(0L))
            binding.audioSeekBar.max = safeDuration.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
            binding.audioSeekBar.progress = position.coerceIn(0L, safeDuration).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
            BlockTracer2.exit(177)
        } else {
            BlockTracer2.exit(177)
        }
    }

    /**
     * Prompts once playback reaches 20% of the duration. For example, 3000 of 15000 ms gives 0.2
     * and passes, while 2999 does not. An unknown duration or a negative position skips the check.
     */
    private fun maybeShowEvaluateAtProgress(detail: WorkDetailUiModel, position: Long, duration: Long) {
        BlockTracer2.enter(163)
        if (duration > 0 && position >= 0) {
            if (position.toFloat() / duration < 0.2f) {
                BlockTracer2.exit(163)
            } else {
                maybeShowEvaluate(detail)
                BlockTracer2.exit(163)
            }
        } else {
            BlockTracer2.exit(163)
        }
    }

    /**
     * Passes a measured ratio to the view model, keyed by work id and tagged with its source:
     * cover image or video content.
     */
    private fun updateResolvedVideoRatio(detail: WorkDetailUiModel, ratio: WorkDetailVideoRatio, source: WorkDetailVideoRatioSource) {
        BlockTracer2.enter(185)
        this.viewModel.updateVideoRatio(detail.item.id, ratio, source)
        BlockTracer2.exit(185)
    }

    /**
     * Sizes both containers to the ratio's dp size and scales them down when they are wider than
     * the content. For example, a 400x600 px base with 300 px of content width scales by 0.75 to
     * 300x450. Each side is at least 1 px.
     */
    private fun applyVideoRatio(ratio: WorkDetailVideoRatio) {
        BlockTracer2.enter(135)
        val size = ratio.sizeDp
        val baseWidth = CommonUtils.dp2px(this, size.widthDp)
        val baseHeight = CommonUtils.dp2px(this, size.heightDp)
        val contentWidth = getContentWidth()
        val scale = if (contentWidth > 0 && baseWidth > contentWidth) contentWidth.toFloat() / baseWidth else 1.0f
        val targetWidth = (baseWidth * scale).roundToInt().coerceAtLeast(1)
        val targetHeight = (baseHeight * scale).roundToInt().coerceAtLeast(1)
        val cornerParams = binding.videoCornerContainer.layoutParams
        cornerParams.width = targetWidth
        cornerParams.height = targetHeight
        binding.videoCornerContainer.layoutParams = cornerParams
        val mediaParams = binding.videoMediaContainer.layoutParams
        mediaParams.width = targetWidth
        mediaParams.height = targetHeight
        binding.videoMediaContainer.layoutParams = mediaParams
        BlockTracer2.exit(135)
    }

    private fun observeViewModelEvents() {
        BlockTracer2.enter(110)
        // repeatOnLifecycle runs the observer only while the page is STARTED, cancels it on stop
        // and restarts it on the next start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                ViewModelEventsObserver(this@WorkDetailActivity).observe()
            }
        }
        BlockTracer2.exit(110)
    }

    /**
     * Video controls for the current detail. Statuses other than SUCCESS show the static cover.
     * For SUCCESS, the shared player is attached when it holds this video, and the view shows
     * either the real player, an inline preview or the cover.
     */
    private fun updateVideoControls() {
        BlockTracer2.enter(178)
        val d = detail ?: run {
            BlockTracer2.exit(178)
            return
        }
        if (d.mediaType != WorkDetailMediaType.VIDEO) {
            BlockTracer2.exit(178)
            return
        }
        // Not playable: the page's own preview is released, the player view is hidden and the
        // cover is shown.
        if (d.playbackStatus != WorkDetailPlaybackStatus.SUCCESS) {
            releaseVideoView(d)
            binding.videoPlayerView.visibility = View.GONE
            binding.ivVideoCover.visibility = View.VISIBLE
            updateVideoPlayIcon(false)
            binding.tvVideoMeta.text = d.videoMetaText
            BlockTracer2.exit(178)
            return
        }
        val currentVideo = isCurrentVideo()
        attachPlayer(d, currentVideo)
        ensurePlayerListener()
        updateVideoPlayIcon(currentVideo && (VideoPlayerManager.isPlaying() || VideoPlayerManager.isLoading()))
        // The shared player holds another video or none. A local preview plays when
        // shouldUseVideoCover allows it; otherwise the cover is shown.
        if (!currentVideo) {
            if (shouldUseVideoCover(d)) {
                playCoverVideo(d.mediaUrl)
                binding.videoPlayerView.visibility = View.VISIBLE
                binding.ivVideoCover.visibility = if (binding.videoPlayerView.player != null) View.GONE else View.VISIBLE
            } else {
                releaseVideoView(d)
                binding.videoPlayerView.visibility = View.GONE
                binding.ivVideoCover.visibility = View.VISIBLE
            }
        } else {
            // This video is loaded in the shared player, which now owns the view, so the preview
            // marker is cleared. The cover hides once a bound player is ready or playing, and it
            // stays hidden while a full-screen launch is under way.
            this.videoCoverUrl = null
            binding.videoPlayerView.visibility = View.VISIBLE
            val playerReady = binding.videoPlayerView.player != null
            val showCover = if (this.videoStarting) {
                false
            } else {
                !(playerReady && (VideoPlayerManager.isReady() || VideoPlayerManager.isPlaying()))
            }
            binding.ivVideoCover.visibility = if (showCover) View.VISIBLE else View.GONE
        }
        binding.tvVideoMeta.text = d.videoMetaText
        BlockTracer2.exit(178)
    }

    private fun observeViewModelState() {
        BlockTracer2.enter(109)
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                ViewModelStateObserver(this@WorkDetailActivity).observe()
            }
        }
        BlockTracer2.exit(109)
    }

    /**
     * The overlay is chosen by ordinal, so reordering WorkDetailPlaybackStatus changes which
     * overlay each status gets. Ordinals 0 and 1 get none. 2, 3, 5 and 6 get a spinning overlay
     * with a hint. 4 shows the fail reason text and 7 a fixed text, both static and without an
     * overlay icon. Any other ordinal throws, after the exit call.
     */
    private fun createStatusOverlay(status: WorkDetailPlaybackStatus, failReason: String?): WorkDetailStatusUi? {
        BlockTracer2.enter(140)
        val overlayIcon = 2131231546
        val ui = when (status.ordinal) {
            0, 1 -> null
            2 -> WorkDetailStatusUi(2131231545, 2131952353, textColor = -8873796, animating = true, showOverlay = true, overlayIconRes = overlayIcon, hintRes = 2131952353)
            3 -> WorkDetailStatusUi(2131231545, 2131952390, textColor = -8873796, animating = true, showOverlay = true, overlayIconRes = overlayIcon, hintRes = 2131952300)
            5 -> WorkDetailStatusUi(2131231545, 2131952354, textColor = -8873796, animating = true, showOverlay = true, overlayIconRes = overlayIcon, hintRes = 2131952354)
            6 -> WorkDetailStatusUi(2131231545, 2131952355, textColor = -8873796, animating = true, showOverlay = true, overlayIconRes = overlayIcon, hintRes = 2131952356)
            4 -> WorkDetailStatusUi(2131231684, text = WorkStatusPresentation.failReasonText(failReason), textColor = -2150092, animating = false, showOverlay = true, showOverlayIcon = false)
            7 -> WorkDetailStatusUi(2131231684, 2131952357, textColor = -2150092, animating = false, showOverlay = true, showOverlayIcon = false)
            else -> {
                BlockTracer2.exit(140)
                throw NoWhenBranchMatchedException()
            }
        }
        BlockTracer2.exit(140)
        return ui
    }

    /**
     * Ignores sizes of 0 or less. When 90 or 270 degrees of rotation are still unapplied, width
     * and height are swapped; for example, 1920x1080 at 90 degrees is measured as 1080x1920. Only
     * a video detail receives the ratio.
     */
    private fun applyVideoSize(videoSize: VideoSize) {
        BlockTracer2.enter(184)
        if (videoSize.width <= 0 || videoSize.height <= 0) {
            BlockTracer2.exit(184)
            return
        }
        val rotation = videoSize.unappliedRotationDegrees
        val isRotated = rotation == 90 || rotation == 270
        val ratio = WorkDetailVideoRatio.fromSize(if (isRotated) videoSize.height else videoSize.width, if (isRotated) videoSize.width else videoSize.height)
        if (ratio == null) {
            BlockTracer2.exit(184)
            return
        }
        var d: WorkDetailUiModel? = detail
        if (d == null || d.mediaType != WorkDetailMediaType.VIDEO) {
            d = null
        }
        if (d != null) {
            updateResolvedVideoRatio(d, ratio, WorkDetailVideoRatioSource.VIDEO_CONTENT)
        }
        BlockTracer2.exit(184)
    }

    /**
     * Needs a playable detail. An evaluation of 1 or 2 only shows its toast; any other value opens
     * the sheet.
     */
    internal fun onEvaluationActionClick() {
        BlockTracer2.enter(160)
        val d = currentDetail() ?: run {
            BlockTracer2.exit(160)
            return
        }
        WorkListTracker.trackClick("作品详情页", "评价")
        when (d.evaluation) {
            1 -> ToastUtils.show(this, 2131952373)
            2 -> ToastUtils.show(this, 2131952372)
            else -> showEvaluateSheet()
        }
        BlockTracer2.exit(160)
    }

    /**
     * resynthesizing ignores repeat taps until the navigator call finishes. The finally block
     * resets it even if that call throws or the coroutine is cancelled. A NEEDS_DOWNLOAD result
     * triggers the download for the detail shown after the call returns, which may differ from the
     * captured item.
     */
    private fun openDrasavoAction(item: WorkItem, action: WorkAction) {
        BlockTracer2.enter(157)
        if (this.resynthesizing) {
            BlockTracer2.exit(157)
        } else {
            this.resynthesizing = true
            WorkListTracker.trackClick("作品详情页", actionLabel(action))
            lifecycleScope.launch {
                try {
                    if (WorkDrasavoNavigator.open(this@WorkDetailActivity, item, action) == WorkDrasavoNavigator.OpenResult.NEEDS_DOWNLOAD) {
                        val d: WorkDetailUiModel? = this@WorkDetailActivity.detail
                        if (d != null) {
                            triggerDownloadIfNeeded(d)
                        }
                    }
                } finally {
                    this@WorkDetailActivity.resynthesizing = false
                }
            }
            BlockTracer2.exit(157)
        }
    }

    /**
     * A tap on the video area opens the full-screen player. External works open through
     * WorkFileActions, NEEDS_DOWNLOAD asks for the download, and any other status other than
     * SUCCESS only shows a toast.
     */
    private fun playVideoContent() {
        BlockTracer2.enter(172)
        val current = detail ?: run {
            BlockTracer2.exit(172)
            return
        }
        if (current.mediaType != WorkDetailMediaType.VIDEO) {
            BlockTracer2.exit(172)
            return
        }
        if (isExternalWork(current.item)) {
            openWorkFileFromItem(current.item)
            BlockTracer2.exit(172)
            return
        }
        when (current.playbackStatus) {
            WorkDetailPlaybackStatus.SUCCESS -> {
                val url = current.mediaUrl.takeIf { !it.isBlank() } ?: run {
                    BlockTracer2.exit(172)
                    return
                }
                if (this.videoUrl != url) {
                    this.videoUrl = url
                    this.videoProgressMs = 0L
                }
                val currentVideoUrl = VideoPlayerManager.getCurrentUrl()
                val currentVideo = currentVideoUrl == url
                // Start position: the shared player's live position if it holds this url and
                // reports more than 0; otherwise the stored videoProgressMs.
                val startPosition = if (currentVideo) VideoPlayerManager.getPosition().let { position ->
                    if (position > 0) position else this.videoProgressMs
                } else this.videoProgressMs
                val resume = !currentVideo || VideoPlayerManager.isPlaying() || VideoPlayerManager.isLoading()
                // videoStarting is set before the release and handOff, so inline updates stay
                // suspended from here until the result arrives. The resume flag is true when the
                // video was not loaded, or was playing or loading.
                this.videoStarting = true
                releaseVideoView(current)
                VideoPlayerManager.handOff(binding.videoPlayerView, url)
                // The other boolean arguments are fixed. The result returns through
                // videoPlayerLauncher to onPlayerResult.
                PlaybackLauncher.openVideoPlayer(this, url, currentVideo, startPosition, resume, true, true, false, current.item.id, this.videoPlayerLauncher)
                BlockTracer2.exit(172)
            }
            WorkDetailPlaybackStatus.NEEDS_DOWNLOAD -> {
                triggerDownloadIfNeeded(current)
                BlockTracer2.exit(172)
            }
            else -> {
                ToastUtils.show(this, 2131952406)
                BlockTracer2.exit(172)
            }
        }
    }

    /**
     * Accepts a result only for a video detail, and only when the returned url matches the media
     * url or the stored videoUrl. It then reattaches the shared player here at the returned
     * position and play flag, rebinds the size listener, redraws the controls and checks the
     * evaluation threshold against the player's duration.
     */
    private fun onPlayerResult(data: Intent?) {
        BlockTracer2.enter(173)
        this.videoStarting = false
        val url = data?.getStringExtra("result_extra_video_url") ?: run {
            BlockTracer2.exit(173)
            return
        }
        val current = detail?.takeIf { it.mediaType == WorkDetailMediaType.VIDEO } ?: run {
            BlockTracer2.exit(173)
            return
        }
        if (url != current.mediaUrl && url != this.videoUrl) {
            BlockTracer2.exit(173)
            return
        }
        val position = data.getLongExtra("result_extra_position_ms", 0L).coerceAtLeast(0L)
        val playWhenReady = data.getBooleanExtra("result_extra_play_when_ready", false)
        this.videoUrl = url
        this.videoProgressMs = position
        VideoPlayerManager.attach(this, binding.videoPlayerView, url)
        VideoPlayerManager.seekTo(position, playWhenReady, false)
        ensurePlayerListener()
        updateVideoControls()
        maybeShowEvaluateAtProgress(current, position, VideoPlayerManager.getDuration())
        BlockTracer2.exit(173)
    }

    /**
     * The duration is formatted only for SUCCESS; every other status gets a fixed placeholder
     * text.
     */
    private fun formatDuration(detail: WorkDetailUiModel, fallbackDurationMs: Long): String {
        BlockTracer2.enter(197)
        val text = if (detail.playbackStatus == WorkDetailPlaybackStatus.SUCCESS) DurationFormatter.format(fallbackDurationMs) else "-\u5206-\u79d2"
        BlockTracer2.exit(197)
        return text
    }

    private fun playAudioFile(url: String) {
        BlockTracer2.enter(169)
        PlaybackLauncher.playAudio(this, url)
        BlockTracer2.exit(169)
    }

    /**
     * Non-blank badge text wins. Otherwise the word count string and the label are joined with one
     * space, and either may be missing. Count alone gives just that string, and neither gives an
     * empty string, which updateWordCount hides.
     */
    private fun formatWordCount(badge: WorkDetailBadge): String {
        val text: String
        BlockTracer2.enter(127)
        if (!badge.text.isBlank()) {
            text = badge.text
            BlockTracer2.exit(127)
            return text
        }
        val parts = ArrayList<String>()
        val wordCount = badge.wordCount
        if (wordCount != null) {
            parts.add(getString(2131952384, wordCount))
        }
        val textRes = badge.labelRes
        if (textRes != null) {
            parts.add(getString(textRes))
        }
        text = parts.joinToString(" ")
        BlockTracer2.exit(127)
        return text
    }

    /**
     * Inline preview. It is skipped while a full-screen launch runs or while the shared player
     * holds this work's video. If the same url is already bound, the cover is only hidden.
     * Otherwise the preview starts, and the cover stays until a player is attached to the view.
     */
    private fun playCoverVideo(url: String) {
        BlockTracer2.enter(132)
        if (this.videoStarting || isCurrentVideo()) {
            BlockTracer2.exit(132)
            return
        }
        binding.videoPlayerView.visibility = View.VISIBLE
        binding.ivVideoCover.visibility = View.VISIBLE
        if (this.videoCoverUrl == url && binding.videoPlayerView.player != null) {
            binding.ivVideoCover.visibility = View.GONE
            BlockTracer2.exit(132)
            return
        }
        this.videoCoverUrl = url
        VideoPlayerManager.playPreview(this, url, binding.videoPlayerView)
        binding.ivVideoCover.visibility = if (binding.videoPlayerView.player == null) View.VISIBLE else View.GONE
        BlockTracer2.exit(132)
    }

    /**
     * The play button is shown and enabled only for SUCCESS and NEEDS_DOWNLOAD. No overlay hides
     * the status row and stops both rotations. Spinning statuses start both icons, and the others
     * stop them.
     */
    private fun updateVideoStatus(detail: WorkDetailUiModel) {
        BlockTracer2.enter(139)
        val isPlayable = detail.playbackStatus == WorkDetailPlaybackStatus.SUCCESS || detail.playbackStatus == WorkDetailPlaybackStatus.NEEDS_DOWNLOAD
        val statusUi = createStatusOverlay(detail.playbackStatus, detail.item.failReason)
        binding.videoPlayButton.visibility = if (isPlayable) View.VISIBLE else View.GONE
        binding.videoPlayButton.isEnabled = isPlayable
        binding.videoOverlayStatusContainer.visibility = if (statusUi != null && statusUi.showOverlay) View.VISIBLE else View.GONE
        binding.videoCornerContainer.visibility = View.VISIBLE
        if (statusUi == null) {
            binding.videoStatusContainer.visibility = View.GONE
            stopVideoAnimations()
            BlockTracer2.exit(139)
            return
        }
        binding.videoStatusContainer.visibility = View.VISIBLE
        binding.ivVideoStatus.setImageResource(statusUi.iconRes)
        // CLIENT_MERGING shows merge progress in the hint, with "-" while unknown. Other statuses
        // use the overlay's own text or its resource, and the hint falls back to that same text.
        if (detail.playbackStatus == WorkDetailPlaybackStatus.CLIENT_MERGING) {
            val percentText = detail.mergeProgress?.toString() ?: "-"
            binding.tvVideoStatus.setText(statusUi.textRes)
            binding.tvVideoStatusHint.text = getString(2131952380, percentText)
        } else {
            val text = statusUi.text ?: getString(statusUi.textRes)
            binding.tvVideoStatus.text = text
            binding.tvVideoStatusHint.text = statusUi.hintRes?.let { getString(it) } ?: text
        }
        binding.tvVideoStatus.setTextColor(statusUi.textColor)
        binding.ivVideoOverlayStatus.visibility = if (statusUi.showOverlayIcon) View.VISIBLE else View.GONE
        binding.ivVideoOverlayStatus.setImageResource(statusUi.overlayIconRes ?: statusUi.iconRes)
        if (statusUi.animating) {
            // startRotation returns an animator that is already running, so repeated renders do
            // not restart the spin.
            this.coverRotateAnimator = startRotation(binding.ivVideoStatus, this.coverRotateAnimator)
            this.overlayRotateAnimator = startRotation(binding.ivVideoOverlayStatus, this.overlayRotateAnimator)
            BlockTracer2.exit(139)
        } else {
            stopVideoAnimations()
            BlockTracer2.exit(139)
        }
    }

    /**
     * SAVING gets a fixed spinning row. Otherwise a FAILED playback status overrides the item's
     * own status, and WorkStatusPresentation picks the row; null hides it and stops the rotation.
     */
    private fun updateAudioStatus(detail: WorkDetailUiModel) {
        BlockTracer2.enter(138)
        if (detail.playbackStatus == WorkDetailPlaybackStatus.SAVING) {
            binding.audioStatusContainer.visibility = View.VISIBLE
            binding.ivAudioStatus.setImageResource(2131231545)
            binding.tvAudioStatus.setText(2131952354)
            binding.tvAudioStatus.setTextColor(-8873796)
            this.audioRotateAnimator = startRotation(binding.ivAudioStatus, this.audioRotateAnimator)
            BlockTracer2.exit(138)
            return
        }
        val status = if (detail.playbackStatus == WorkDetailPlaybackStatus.FAILED) WorkStatus.FAILED else detail.item.status
        val statusUi = WorkStatusPresentation.statusFor(status, detail.item.failReason)
        if (statusUi == null) {
            binding.audioStatusContainer.visibility = View.GONE
            stopAudioRotation()
            BlockTracer2.exit(138)
            return
        }
        binding.audioStatusContainer.visibility = View.VISIBLE
        binding.ivAudioStatus.setImageResource(statusUi.iconRes)
        binding.tvAudioStatus.text = statusUi.text ?: getString(statusUi.textRes)
        binding.tvAudioStatus.setTextColor(statusUi.textColor)
        if (statusUi.animating) {
            this.audioRotateAnimator = startRotation(binding.ivAudioStatus, this.audioRotateAnimator)
            BlockTracer2.exit(138)
        } else {
            stopAudioRotation()
            BlockTracer2.exit(138)
        }
    }

    /**
     * Loads the cover as a drawable and builds a ratio from its intrinsic width and height.
     * resolveCoverVideoRatioIfAvailable calls it on Dispatchers.IO. A null drawable or any
     * exception gives null.
     */
    internal fun readCoverImageRatio(url: String): WorkDetailVideoRatio? {
        BlockTracer2.enter(149)
        val result = try {
            val drawable = ImageLoader2.getInstance().loadDrawable(applicationContext, url, null, ImageLoaderOptions.Builder().build())
            if (drawable != null) {
                WorkDetailVideoRatio.fromSize(drawable.intrinsicWidth, drawable.intrinsicHeight)
            } else {
                null
            }
        } catch (error: Exception) {
            null
        }
        BlockTracer2.exit(149)
        return result
    }

    /**
     * Keeps one size listener on whichever player videoPlayerView holds. For the same player it
     * only reapplies the current size. For a new player it removes the listener from the old one,
     * registers a new listener and applies the current size at once, without waiting for a change
     * callback.
     */
    private fun ensurePlayerListener() {
        BlockTracer2.enter(182)
        val player = binding.videoPlayerView.player ?: run {
            BlockTracer2.exit(182)
            return
        }
        if (this.observedPlayer == player) {
            applyVideoSize(player.videoSize)
            BlockTracer2.exit(182)
            return
        }
        detachPlayerListener()
        val listener = object : Player.Listener {
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                BlockTracer2.enter(290)
                this@WorkDetailActivity.applyVideoSize(videoSize)
                BlockTracer2.exit(290)
            }
        }
        this.observedPlayer = player
        this.videoSizeListener = listener
        player.addListener(listener)
        applyVideoSize(player.videoSize)
        BlockTracer2.exit(182)
    }

    /**
     * Reads width, height and rotation metadata from the local file. A missing or non-numeric
     * width or height gives null, a missing rotation counts as 0, and 90 or 270 swaps the sides.
     * The finally block releases the retriever and swallows a failing release.
     */
    internal fun readLocalVideoRatio(url: String): WorkDetailVideoRatio? {
        BlockTracer2.enter(181)
        var retriever: MediaMetadataRetriever? = null
        val result = try {
            retriever = MediaMetadataRetriever()
            retriever.setDataSource(url)
            val width = retriever.extractMetadata(18)?.toIntOrNull()
            val height = retriever.extractMetadata(19)?.toIntOrNull()
            if ((width == null) || (height == null)) {
                null
            } else {
                val rotation = retriever.extractMetadata(24)?.toIntOrNull() ?: 0
                val isRotated = rotation == 90 || rotation == 270
                WorkDetailVideoRatio.fromSize(if (isRotated) height else width, if (isRotated) width else height)
            }
        } catch (error: Exception) {
            null
        } finally {
            try {
                retriever?.release()
            } catch (ignore: Exception) {
            }
        }
        BlockTracer2.exit(181)
        return result
    }

    /**
     * Binds the shared player to the view only for this work's loaded video, and not during a
     * full-screen launch. It skips the bind when a player is already set and VideoPlayerManager
     * reports no rebind is needed.
     */
    private fun attachPlayer(detail: WorkDetailUiModel, isCurrentVideo: Boolean) {
        BlockTracer2.enter(179)
        if (!isCurrentVideo || this.videoStarting) {
            BlockTracer2.exit(179)
        } else if (binding.videoPlayerView.player != null && !VideoPlayerManager.needsRebind(binding.videoPlayerView)) {
            BlockTracer2.exit(179)
        } else {
            VideoPlayerManager.attach(this, binding.videoPlayerView, detail.mediaUrl)
            BlockTracer2.exit(179)
        }
    }

    private fun getWorkState(id: Long): WorkItemWithDownload? {
        BlockTracer2.enter(120)
        val item = this.viewModel.findWorkState(id)
        BlockTracer2.exit(120)
        return item
    }

    /**
     * WorkFileActions receives the id and the block that opens the file; when the block runs is up
     * to runWithWorkFile.
     */
    private fun openWorkFileFromItem(item: WorkItem) {
        BlockTracer2.enter(171)
        WorkFileActions.runWithWorkFile(this, item.id) {
            BlockTracer2.enter(214)
            WorkFileActions.openWorkFile(this, item)
            BlockTracer2.exit(214)
        }
        BlockTracer2.exit(171)
    }

    private fun updateWorkTitle(id: Long, newTitle: String) {
        BlockTracer2.enter(158)
        this.viewModel.renameWork(id, newTitle)
        BlockTracer2.exit(158)
    }

    /**
     * A non-blank cover url takes priority: the page's own preview is released and the image is
     * loaded. Without one, the fallback drawable is shown, and a local preview plays if
     * shouldUseVideoCover allows it.
     */
    private fun updateVideoCover(detail: WorkDetailUiModel) {
        BlockTracer2.enter(130)
        val useStaticCover = !detail.coverUrl.isBlank()
        if (useStaticCover) {
            releaseVideoView(detail)
            loadImage(detail.coverUrl, binding.ivVideoCover, 2131231314, mediaCoverImageOption)
            BlockTracer2.exit(130)
        } else {
            binding.ivVideoCover.setImageResource(2131231314)
            if (shouldUseVideoCover(detail)) {
                playCoverVideo(detail.mediaUrl)
            } else {
                releaseVideoView(detail)
            }
            BlockTracer2.exit(130)
        }
    }

    /**
     * Full redraw for a new model. It stores the model first so the helpers read it, then shows
     * the content and fills the shared fields and the audio or video branch. It stops the
     * animations of the hidden branch, rebuilds the actions and may start a download.
     */
    internal fun render(detail: WorkDetailUiModel, hasWordCount: Boolean) {
        BlockTracer2.enter(123)
        this.detail = detail
        // Runs before the branch updates, so a work that is no longer playable stops playing
        // before its controls are redrawn.
        stopPlaybackIfNeeded(detail)
        binding.emptyLayout.visibility = View.GONE
        binding.contentScroll.visibility = View.VISIBLE
        binding.bottomActionBar.visibility = View.VISIBLE
        binding.tvTitle.text = detail.title
        binding.tvMediaLabel.text = mediaLabel(detail)
        updateWordCount(detail, hasWordCount)
        binding.tvContent.text = detail.content
        binding.tvContent.visibility = if (detail.content.isBlank()) View.GONE else View.VISIBLE
        val isVideo = detail.mediaType == WorkDetailMediaType.VIDEO
        binding.videoMediaContainer.visibility = if (isVideo) View.VISIBLE else View.GONE
        binding.videoMetaLine.visibility = if (isVideo) View.VISIBLE else View.GONE
        binding.audioCard.visibility = if (isVideo) View.GONE else View.VISIBLE
        if (isVideo) {
            stopAudioRotation()
            updateMediaUi(detail)
        } else {
            stopVideoAnimations()
            updateAudioUi(detail)
        }
        renderActions(detail)
        maybeRefreshState(detail)
        BlockTracer2.exit(123)
    }

    /**
     * Without a word count, both the word count and the source are hidden. With one, the text is
     * shown only when it is not blank. The source stays hidden in both cases.
     */
    private fun updateWordCount(detail: WorkDetailUiModel, hasWordCount: Boolean) {
        BlockTracer2.enter(126)
        if (!hasWordCount) {
            binding.tvWordCount.visibility = View.GONE
            binding.tvSource.visibility = View.GONE
            BlockTracer2.exit(126)
            return
        }
        val text = formatWordCount(detail.wordCountBadge)
        binding.tvWordCount.text = text
        binding.tvWordCount.visibility = if (!text.isBlank()) View.VISIBLE else View.GONE
        binding.tvSource.visibility = View.GONE
        BlockTracer2.exit(126)
    }

    private fun renderActions(detail: WorkDetailUiModel) {
        BlockTracer2.enter(150)
        // NEEDS_DOWNLOAD counts as a playable state. External works disable the two drasavo
        // actions but keep rename, export and evaluate.
        val isSuccess = detail.playbackStatus == WorkDetailPlaybackStatus.SUCCESS || detail.playbackStatus == WorkDetailPlaybackStatus.NEEDS_DOWNLOAD
        val canClick = isSuccess && !isExternalWork(detail.item)
        // Five rows in a fixed order: change character, the item's secondary action, rename,
        // export and evaluate. Disabled rows get alpha 0.5 and no click. Evaluate is also dimmed
        // once evaluation is non-zero, but it stays clickable so onEvaluationActionClick can show
        // its toast.
        val actions: List<WorkDetailRow> = listOf(
            createActionButton(detail, WorkAction.CHANGE_CHARACTER, canClick),
            createActionButton(detail, detail.item.secondaryAction, canClick),
            WorkDetailRow.BasicRow(2131952367, 2131231693, if (isSuccess) 1.0f else 0.5f, if (isSuccess) ::showRenameDialog else null),
            WorkDetailRow.BasicRow(2131952368, 2131231694, if (isSuccess) 1.0f else 0.5f, if (isSuccess) ::showExportOptions else null),
            WorkDetailRow.BasicRow(actionLabelRes(detail), actionIcon(detail), if (!isSuccess || detail.evaluation != 0) 0.5f else 1.0f, if (isSuccess) ::onEvaluationActionClick else null))
        // The bar is cleared first because render runs for every model update. Every row after the
        // first gets a start margin.
        binding.bottomActionBar.removeAllViews()
        actions.forEachIndexed { index, row ->
            binding.bottomActionBar.addView(createActionView(row, index > 0))
        }
        BlockTracer2.exit(150)
    }

    /**
     * Label by evaluation value: 1 and 2 each have their own string, and any other value gets the
     * default.
     */
    private fun actionLabelRes(detail: WorkDetailUiModel): Int {
        BlockTracer2.enter(152)
        val res = when (detail.evaluation) {
            1 -> 2131952366
            2 -> 2131952363
            else -> 2131952365
        }
        BlockTracer2.exit(152)
        return res
    }

    private fun actionIcon(detail: WorkDetailUiModel): Int {
        BlockTracer2.enter(153)
        val res = if (detail.evaluation == 2) 2131231690 else 2131231692
        BlockTracer2.exit(153)
        return res
    }

    /**
     * Receives every sheet option except 2, which opens feedback instead.
     */
    private fun onAction(action: Int) {
        BlockTracer2.enter(164)
        this.viewModel.submitEvaluation(action)
        BlockTracer2.exit(164)
    }

    /**
     * Releases the shared player only when its url matches this page's video, either the video
     * detail's url or the stored videoUrl. The page's video url, position and launch flag are
     * reset along with it.
     */
    private fun releasePlayerIfCurrent() {
        BlockTracer2.enter(191)
        val current = VideoPlayerManager.getCurrentUrl()
        if (current == null) {
            BlockTracer2.exit(191)
            return
        }
        val f = detail
        val detailUrl = if (f != null && f.mediaType == WorkDetailMediaType.VIDEO) f.mediaUrl else null
        if (current == detailUrl || current == this.videoUrl) {
            VideoPlayerManager.release()
            this.videoUrl = null
            this.videoProgressMs = 0L
            this.videoStarting = false
            BlockTracer2.exit(191)
        } else {
            BlockTracer2.exit(191)
        }
    }

    /**
     * Drops the stored finish, so isPlaybackFinished goes back to asking the player.
     */
    private fun clearPendingPlayback() {
        this.currentAudioUrl = null
        this.lastDurationMs = 0L
    }

    /** 只释放详情页创建的封面播放。 */
    private fun releaseVideoView(detail: WorkDetailUiModel? = this.detail) {
        BlockTracer2.enter(133)
        if (this.videoCoverUrl == null) {
            BlockTracer2.exit(133)
            return
        }
        // The preview url is this work's video, and the shared player now holds it as the current
        // video. Only the marker is cleared and the view is left alone, because it now shows the
        // real player.
        if (detail?.mediaUrl == this.videoCoverUrl && isCurrentVideo()) {
            this.videoCoverUrl = null
            BlockTracer2.exit(133)
            return
        }
        VideoPlayerManager.releaseView(binding.videoPlayerView)
        this.videoCoverUrl = null
        BlockTracer2.exit(133)
    }

    /**
     * SUCCESS and NEEDS_DOWNLOAD keep playback going. Any other status stops this work's audio and
     * releases the shared video player if it holds this video.
     */
    private fun stopPlaybackIfNeeded(detail: WorkDetailUiModel) {
        BlockTracer2.enter(125)
        if (detail.playbackStatus == WorkDetailPlaybackStatus.SUCCESS || detail.playbackStatus == WorkDetailPlaybackStatus.NEEDS_DOWNLOAD) {
            BlockTracer2.exit(125)
            return
        }
        if (isCurrentAudio()) {
            audioManager.stop()
            clearPendingPlayback()
        }
        releasePlayerIfCurrent()
        BlockTracer2.exit(125)
    }

    /**
     * clearPendingPlayback runs first, so each render discards a stored finish. The seek bar max
     * comes from the model duration, clamped to the Int range.
     */
    private fun updateAudioUi(detail: WorkDetailUiModel) {
        BlockTracer2.enter(137)
        clearPendingPlayback()
        val durationMs = detail.durationSeconds * 1000L
        binding.tvAudioDuration.text = formatDuration(detail, durationMs)
        binding.tvAudioMeta.text = detail.audioMetaText
        updateAudioStatus(detail)
        binding.audioSeekBar.max = durationMs.coerceAtLeast(0L).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
        val isPlayable = detail.playbackStatus == WorkDetailPlaybackStatus.SUCCESS || detail.playbackStatus == WorkDetailPlaybackStatus.NEEDS_DOWNLOAD
        binding.audioPlayButton.isEnabled = isPlayable
        loadImage(detail.coverUrl, binding.ivAudioCover, 2131231797, audioCoverImageOption)
        // When this work is loaded but neither playing nor loading, it is rewound to 0. After a
        // render, paused audio therefore starts again from the beginning.
        if (isCurrentAudio() && !audioManager.isPlaying() && !audioManager.isLoading()) {
            audioManager.seekTo(0L)
        }
        updateAudioControls()
        BlockTracer2.exit(137)
    }

    /**
     * Order: layout size from the current ratio, then the status overlay, then the cover, then
     * background ratio lookups that may change the ratio later, then the size listener and the
     * controls.
     */
    private fun updateMediaUi(detail: WorkDetailUiModel) {
        BlockTracer2.enter(129)
        applyVideoRatio(detail.videoRatio)
        binding.tvVideoMeta.text = detail.videoMetaText
        updateVideoStatus(detail)
        updateVideoCover(detail)
        resolveCoverVideoRatioIfAvailable(detail)
        resolveLocalVideoRatioIfAvailable(detail)
        ensurePlayerListener()
        updateVideoControls()
        BlockTracer2.exit(129)
    }

    /**
     * Inflates one row into the bar with an equal share of the width. Icon and text take the row's
     * alpha, and a click handler is attached only when the row has one.
     */
    private fun createActionView(row: WorkDetailRow, withStartMargin: Boolean): View {
        BlockTracer2.enter(154)
        val view = LayoutInflater.from(this).inflate(2131558737, binding.bottomActionBar, false)
        val icon = view.findViewById<ImageView>(R.id.icon)
        if (icon != null) {
            icon.setImageResource(row.iconRes)
            icon.alpha = row.alpha
        }
        val text = view.findViewById<TextView>(R.id.text)
        if (text != null) {
            text.setText(row.labelRes)
            text.alpha = row.alpha
        }
        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
        if (withStartMargin) {
            params.marginStart = CommonUtils.dp2px(this, 10)
        }
        view.layoutParams = params
        row.onClick?.let { action ->
            CommonUtils.setOnSingleClickListener(view) { _ ->
                BlockTracer2.enter(208)
                action()
                BlockTracer2.exit(208)
            }
        }
        BlockTracer2.exit(154)
        return view
    }

    /**
     * A clickable row opens the action for the item captured at render time. A disabled row gets
     * alpha 0.5 and no handler.
     */
    private fun createActionButton(detail: WorkDetailUiModel, action: WorkAction, canClick: Boolean): WorkDetailRow.ActionRow {
        BlockTracer2.enter(151)
        val presentation = WorkActionMapper.styleFor(action)
        val onClick: (() -> Unit)? = if (canClick) {
            {
                BlockTracer2.enter(207)
                openDrasavoAction(detail.item, action)
                BlockTracer2.exit(207)
            }
        } else {
            null
        }
        val button = WorkDetailRow.ActionRow(action, presentation, if (canClick) 1.0f else 0.5f, onClick)
        BlockTracer2.exit(151)
        return button
    }

    /**
     * Returns the view model's local video path for the item, using the current download state
     * unless one is passed in. A null result ends the local ratio lookup.
     */
    private fun resolveItemTitle(displayItem: WorkItem, workItem: WorkItemWithDownload? = getWorkState(displayItem.id)): String? {
        BlockTracer2.enter(121)
        val signature = viewModel.localVideoPath(displayItem, workItem)
        BlockTracer2.exit(121)
        return signature
    }

    private fun shouldUseVideoCover(detail: WorkDetailUiModel): Boolean {
        BlockTracer2.enter(131)
        val result = detail.playbackStatus == WorkDetailPlaybackStatus.SUCCESS && detail.mediaType == WorkDetailMediaType.VIDEO && canUseLocalFile(isExternalWork(detail.item)) && !detail.mediaUrl.isBlank() && isFileUrl(detail.mediaUrl) && detail.coverUrl.isBlank()
        BlockTracer2.exit(131)
        return result
    }

    /**
     * Not cached: each access asks TimbreFeatureFacade again, so every call uses whatever player
     * the facade returns at that moment.
     */
    private val audioManager: AudioPlayer
        get() {
            BlockTracer2.enter(105)
            val manager = TimbreFeatureFacade.getTimbrePlayer()
            BlockTracer2.exit(105)
            return manager
        }

    /**
     * Returns detail only while it is playable (SUCCESS or NEEDS_DOWNLOAD), and null otherwise.
     * This gates rename, export, evaluation and feedback.
     */
    private fun currentDetail(): WorkDetailUiModel? {
        BlockTracer2.enter(155)
        val d = detail?.takeIf { it.playbackStatus == WorkDetailPlaybackStatus.SUCCESS || it.playbackStatus == WorkDetailPlaybackStatus.NEEDS_DOWNLOAD }
        BlockTracer2.exit(155)
        return d
    }

    /**
     * Probes the real size of the local file on Dispatchers.IO, once per path. A new path cancels
     * the previous job. The result is applied only if the page still shows the same video work
     * when it arrives.
     */
    private fun resolveLocalVideoRatioIfAvailable(detail: WorkDetailUiModel) {
        BlockTracer2.enter(180)
        if (detail.mediaType != WorkDetailMediaType.VIDEO) {
            BlockTracer2.exit(180)
            return
        }
        if (!canUseLocalFile(isExternalWork(detail.item))) {
            BlockTracer2.exit(180)
            return
        }
        val signature = resolveItemTitle(detail.item) ?: run {
            BlockTracer2.exit(180)
            return
        }
        if (this.localRatioKey == signature) {
            BlockTracer2.exit(180)
            return
        }
        this.localRatioKey = signature
        this.localRatioJob?.cancel()
        val itemId = detail.item.id
        this.localRatioJob = lifecycleScope.launch {
            val ratioResult: WorkDetailVideoRatio? = withContext(Dispatchers.IO) {
                this@WorkDetailActivity.readLocalVideoRatio(signature)
            }
            if (ratioResult != null) {
                val current = this@WorkDetailActivity.detail
                if (current != null && current.item.id == itemId && current.mediaType == WorkDetailMediaType.VIDEO) {
                    this@WorkDetailActivity.updateResolvedVideoRatio(current, ratioResult, WorkDetailVideoRatioSource.VIDEO_CONTENT)
                }
            }
        }
        BlockTracer2.exit(180)
    }

    /** 作品详情页最大内容宽度：屏幕宽度 - 16dp * 2。 */
    private fun getContentWidth(): Int {
        BlockTracer2.enter(136)
        val horizontalMargin = CommonUtils.dp2px(this, 32)
        // Never below 1 px, so applyVideoRatio's scale stays positive even on an unusually narrow
        // screen.
        val width = (resources.displayMetrics.widthPixels - horizontalMargin).coerceAtLeast(1)
        BlockTracer2.exit(136)
        return width
    }

    /**
     * When not playing, the icon gets a 2 dp start margin; while playing it gets none.
     */
    private fun updateVideoPlayIcon(isPlaying: Boolean) {
        BlockTracer2.enter(196)
        binding.ivVideoPlay.setImageResource(if (isPlaying) 2131231584 else 2131231589)
        updateMarginStart(binding.ivVideoPlay, !isPlaying)
        BlockTracer2.exit(196)
    }

    /**
     * Works like the local lookup, but keyed by id and cover url; for example, work 42 with cover
     * a.jpg gives "42:a.jpg". The result applies only if the detail still has the same id, is a
     * video and shows the same cover url.
     */
    private fun resolveCoverVideoRatioIfAvailable(detail: WorkDetailUiModel) {
        BlockTracer2.enter(148)
        if (detail.mediaType != WorkDetailMediaType.VIDEO) {
            BlockTracer2.exit(148)
            return
        }
        val coverUrl = detail.coverUrl.takeIf { !it.isBlank() } ?: run {
            BlockTracer2.exit(148)
            return
        }
        val key = "${detail.item.id}:$coverUrl"
        if (this.coverRatioKey == key) {
            BlockTracer2.exit(148)
            return
        }
        this.coverRatioKey = key
        this.coverRatioJob?.cancel()
        val itemId = detail.item.id
        this.coverRatioJob = lifecycleScope.launch {
            val ratioResult: WorkDetailVideoRatio? = withContext(Dispatchers.IO) {
                this@WorkDetailActivity.readCoverImageRatio(coverUrl)
            }
            if (ratioResult != null) {
                val current = this@WorkDetailActivity.detail
                val currentCover = current?.coverUrl

                if (current != null && current.item.id == itemId && current.mediaType == WorkDetailMediaType.VIDEO && currentCover == coverUrl) {
                    this@WorkDetailActivity.updateResolvedVideoRatio(current, ratioResult, WorkDetailVideoRatioSource.COVER)
                }
            }
        }
        BlockTracer2.exit(148)
    }

    /**
     * Needs a playable detail. The dialog is prefilled with the item's name and limited to 40
     * characters.
     */
    internal fun showRenameDialog() {
        BlockTracer2.enter(156)
        val d = currentDetail() ?: run {
            BlockTracer2.exit(156)
            return
        }
        WorkListTracker.trackClick("作品详情页", "重命名")
        InputDialog.createBuilder(this).setTitle(ResUtils.getString(2131952303)).setHint(ResUtils.getString(2131952405)).setContent(d.item.name).setMaxLength(40).setConfirmListener { newTitle ->
            BlockTracer2.enter(209)
            // The input is trimmed. A title that is empty after trimming shows a toast and is not
            // saved.
            val normalized = newTitle.trim().toString()
            if (normalized.isEmpty()) {
                ToastUtils.show(this, 2131952410)
                BlockTracer2.exit(209)
            } else {
                updateWorkTitle(d.item.id, normalized)
                BlockTracer2.exit(209)
            }
        }.show()
        BlockTracer2.exit(156)
    }

    /**
     * Needs a playable detail and passes its item to the export sheet.
     */
    internal fun showExportOptions() {
        BlockTracer2.enter(159)
        val d = currentDetail() ?: run {
            BlockTracer2.exit(159)
            return
        }
        WorkListTracker.trackClick("作品详情页", "导出")
        ExportOptionsBottomSheetFragment.newInstance(d.item).show(this.supportFragmentManager, "ExportOptionsBottomSheet")
        BlockTracer2.exit(159)
    }

    private fun updateMarginStart(view: ImageView, visible: Boolean) {
        BlockTracer2.enter(146)
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: run {
            BlockTracer2.exit(146)
            return
        }
        val margin = if (visible) CommonUtils.dp2px(this, 2) else 0
        // layoutParams are written back only when the margin changes, avoiding a layout request on
        // every progress tick.
        if (params.marginStart == margin) {
            BlockTracer2.exit(146)
        } else {
            params.marginStart = margin
            view.layoutParams = params
            BlockTracer2.exit(146)
        }
    }

    /**
     * Audio counterpart of updateVideoPlayIcon, with the same 2 dp margin rule.
     */
    private fun updatePlayIcon(isPlaying: Boolean) {
        BlockTracer2.enter(195)
        binding.ivAudioPlay.setImageResource(if (isPlaying) 2131231583 else 2131231588)
        updateMarginStart(binding.ivAudioPlay, !isPlaying)
        BlockTracer2.exit(195)
    }

    /**
     * Priority: the live duration of this work's loaded audio, then the stored duration after a
     * finish, then the model seconds times 1000. For example, a work that is not loaded and not
     * finished, with a 20 s model, gives 20000.
     */
    private fun getAudioDurationOrDefault(detail: WorkDetailUiModel): Long {
        BlockTracer2.enter(194)
        val duration = audioManager.getDuration()
        val result = if (isCurrentAudio() && duration > 0) duration else if (isPlaybackFinished() && this.lastDurationMs > 0) this.lastDurationMs else detail.durationSeconds * 1000L
        BlockTracer2.exit(194)
        return result
    }

    /**
     * Same priority as getAudioDurationOrDefault, but it reads the model through
     * getDetailDurationMs, which gives 0 when there is no detail.
     */
    private fun resolvedAudioDurationMs(): Long {
        BlockTracer2.enter(193)
        val duration = audioManager.getDuration()
        val result = if (isCurrentAudio() && duration > 0) duration else if (isPlaybackFinished() && this.lastDurationMs > 0) this.lastDurationMs else getDetailDurationMs()
        BlockTracer2.exit(193)
        return result
    }

    /**
     * On API 33 and later it uses the typed getSerializableExtra; older versions cast the untyped
     * result, which becomes null if it is not a WorkItem. Without an item, it looks the id up in
     * WorksManager and may still return null.
     */
    private fun readWorkItem(): WorkItem? {
        BlockTracer2.enter(119)
        val item: WorkItem? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("extra_work_item", WorkItem::class.java)
        } else {
            intent.getSerializableExtra("extra_work_item") as? WorkItem
        }
        if (item != null) {
            BlockTracer2.exit(119)
            return item
        }
        val workId = intent.getLongExtra("extra_work_id", 0L)
        val stored = WorksManager.findWork(workId)?.item
        BlockTracer2.exit(119)
        return stored
    }

    /**
     * Both fields are cleared even if one of them was null, so ensurePlayerListener always starts
     * fresh.
     */
    private fun detachPlayerListener() {
        BlockTracer2.enter(183)
        val player = this.observedPlayer
        val listener = this.videoSizeListener
        if ((player != null) && (listener != null)) {
            player.removeListener(listener)
        }
        this.observedPlayer = null
        this.videoSizeListener = null
        BlockTracer2.exit(183)
    }

    /**
     * Returns false without showing anything when the state is saved, a sheet is already flagged,
     * or a fragment with the tag exists. True means the sheet was shown and flagged.
     */
    private fun showEvaluateSheet(): Boolean {
        BlockTracer2.enter(161)
        if (this.supportFragmentManager.isStateSaved) {
            BlockTracer2.exit(161)
            return false
        }
        if (this.evaluateSheetShown) {
            BlockTracer2.exit(161)
            return false
        }
        if (this.supportFragmentManager.findFragmentByTag("WorkEvaluateBottomSheet") != null) {
            BlockTracer2.exit(161)
            return false
        }
        val sheet = OptionsBottomSheet.newInstance()
        sheet.setOnOptionSelected { code ->
            BlockTracer2.enter(210)
            // Option 2 opens the feedback screen for the current playable work, and nothing
            // happens if there is none. Every other code goes to onAction.
            if (code == 2) {
                val workId = currentDetail()?.item?.id ?: run {
                    BlockTracer2.exit(210)
                    return@setOnOptionSelected
                }
                feedbackLauncher.launch(WorkFeedbackActivity.newIntent(this, workId))
            } else {
                onAction(code)
            }
            BlockTracer2.exit(210)
        }
        sheet.setOnDismiss {
            BlockTracer2.enter(211)
            this.evaluateSheetShown = false
            BlockTracer2.exit(211)
        }
        this.evaluateSheetShown = true
        sheet.show(this.supportFragmentManager, "WorkEvaluateBottomSheet")
        BlockTracer2.exit(161)
        return true
    }

    /**
     * Returns an animator that is still running unchanged. Otherwise it cancels the old one,
     * resets the angle and starts a new linear 0 to 360 degree rotation lasting 1 s that repeats
     * forever. Callers store the result and pass it back in next time.
     */
    private fun startRotation(view: View, animator: ObjectAnimator?): ObjectAnimator {
        BlockTracer2.enter(142)
        if (animator != null && animator.isRunning) {
            BlockTracer2.exit(142)
            return animator
        }
        animator?.cancel()
        view.rotation = 0.0f
        val rotateAnimator = ObjectAnimator.ofFloat(view, View.ROTATION, 0.0f, 360.0f).apply {
            duration = 1000L
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            start()
        }
        BlockTracer2.exit(142)
        return rotateAnimator
    }
}
