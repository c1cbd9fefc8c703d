/*
 * Shows a bottom dialog that records a cover-song take for a clone character and hands the
 * finished file to the hosting activity. Every screen change follows the phase LiveData of the
 * activity-scoped record view model. In Idle and Recording a pair of tip views rotates, and while
 * recording a looping PAG animation plays and a stop button unlocks once the take reaches five
 * seconds. Entering PausedForConfirm submits the take. Duration updates drive the time labels and
 * a progress bar capped at thirty seconds. Exiting while recording or paused goes through a
 * confirmation dialog, and any dismissal without a submission resets the view model.
 */
package com.ralrotec.ivoice.timbre.views.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ralrotec.ivoice.common.utils.VibratorHelper
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.model.CloneCreationStage
import com.ralrotec.ivoice.timbre.viewmodels.CloneCoverSongRecordViewModel
import com.ralrotec.ivoice.timbre.viewmodels.CloneCoverSongRecordViewModel.Phase
import com.ralrotec.ivoice.timbre.viewmodels.CloneCreateCharacterViewModel
import com.ralrotec.ivoice.timbre.views.CloneCoverSongActivity
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.bindFlow
import com.ralrotec.ivoice.utils.tracker.EventTracker
import app.timbre.binding.CloneCoverRecordBinding
import app.timbre.state.toUiState
import app.common.AppContextHolder
import app.common.ResourceUtils
import app.ui.dialog.CommonAlertDialog
import audio.TimeFormatter
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.ralrotec.ivoice.common.R as CommonR

/**
 * Both view models are scoped to the activity, so phase, duration and recorded path outlive this
 * dialog's view and are shared with the host.
 */
class CloneCoverSongRecordDialogFragment : DialogFragment() {

    private lateinit var binding: CloneCoverRecordBinding
    private val recordViewModel: CloneCoverSongRecordViewModel by activityViewModels()
    private val characterViewModel: CloneCreateCharacterViewModel by activityViewModels()

    /**
     * Reads 0 when arguments are missing; the value is passed unchanged to the host callback on
     * submission.
     */
    private val characterId: Long
        get() = arguments?.getLong(ARG_CHARACTER_ID) ?: 0L

    /**
     * Comparing with true makes a missing bundle or key read as false, which selects the lyric
     * layout.
     */
    private val isFreeStyle: Boolean
        get() = arguments?.getBoolean(ARG_IS_FREE_STYLE) == true

    private val songName: String
        get() = arguments?.getString(ARG_SONG_NAME).orEmpty()

    /**
     * Empty when absent; updateSongInfo then falls back to the song name and then to a fixed
     * string.
     */
    private val lyricContent: String
        get() = arguments?.getString(ARG_LYRIC_CONTENT).orEmpty()

    /**
     * Coroutine running the tip loop; cancelTipAnimations cancels it and sets it back to null
     * before any new loop starts.
     */
    private var rotationJob: Job? = null
    /**
     * Kept between loop restarts so rotation resumes from the last tip shown; it is always stored
     * modulo the tip count, so it stays in 0..2.
     */
    private var tipIndex: Int = 0
    /**
     * True once pagRecording has its asset path and repeat count; cleared when the view is
     * destroyed or the dialog dismissed, so a new view gets configured again.
     */
    private var pagPrepared: Boolean = false
    /**
     * Set only by submitCover just before the host callback; onDismiss checks it so a submitted
     * take is not wiped by reset.
     */
    private var cloneSubmitted: Boolean = false
    /**
     * Last phase rendered. Because onViewCreated renders the current phase before LiveData
     * delivers it, the first delivery of that same phase is skipped instead of rebuilding the UI
     * twice.
     */
    private var appliedPhase: Phase? = null
    /**
     * Kept so the confirmation dialogs can be closed when the phase moves on or the fragment is
     * dismissed.
     */
    private var recordingExitDialog: CommonAlertDialog? = null
    private var pausedExitDialog: CommonAlertDialog? = null

    /**
     * Null when the activity does not implement the listener; submitCover shows a toast and stops
     * in that case.
     */
    private val coverCallback: CoverRecordReadyListener?
        get() = activity as? CoverRecordReadyListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, CommonR.style.BottomDialogTheme)
        // A null bundle means a fresh open; after recreation the state is kept so an in-progress
        // take survives.
        if (savedInstanceState == null) {
            // Same activity-scoped instance as recordViewModel, fetched directly from the
            // provider.
            ViewModelProvider(requireActivity())[CloneCoverSongRecordViewModel::class.java].reset()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CloneCoverRecordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        CloneCoverSongActivity.applyCloneCoverSongWindowSystemUi(dialog?.window)
        // Reattached on each start so back presses route through onBackKey instead of the dialog's
        // default dismissal.
        dialog?.setOnKeyListener { _, keyCode, event -> onBackKey(keyCode, event) }
        // onStop stops the animation, so it is restarted here only when a recording is still
        // running.
        if (recordViewModel.phase.value == Phase.Recording) {
            startRecordingAnimation()
        }
    }

    override fun onStop() {
        binding.pagRecording.stop()
        super.onStop()
    }

    override fun onDestroyView() {
        onDestroyCleanup()
        // Clears pagPrepared so the next view instance sets the asset path again instead of
        // trusting a flag from the old view.
        updateRecordingPagVisibility(resetPrepared = true, hidden = true)
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        dismissRecordingExitDialog()
        dismissPausedExitDialog()
        // Only a submitted take keeps its state; every other way out, including back and outside
        // dismissal, clears the recording.
        if (!cloneSubmitted) {
            recordViewModel.reset()
        }
        cancelTipAnimations()
        updateRecordingPagVisibility(resetPrepared = true, hidden = true)
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.let { window ->
            val attributes = window.attributes
            // Gravity is still set though the window fills the screen both ways.
            attributes.gravity = Gravity.BOTTOM
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.attributes = attributes
        }
        updateSongInfo()

        binding.viewBack.setOnClickListener { handleExit() }
        binding.ivDismissDialog.setOnClickListener { handleExit() }
        binding.ivRecordReady.setOnClickListener { v -> onRecordReadyClick(v) }
        binding.ivRecordStop.setOnClickListener { v -> stopRecording(v) }

        recordViewModel.phase.observe(viewLifecycleOwner) { phase ->
            if (phase == Phase.PausedForConfirm) {
                dismissRecordingExitDialog()
            }
            if (phase == Phase.Idle || phase == Phase.Recording) {
                dismissPausedExitDialog()
            }
            // Skips re-rendering when LiveData redelivers the phase already shown, for example
            // after the lifecycle restarts.
            if (phase != appliedPhase) {
                applyPhaseUi(phase)
            }
        }
        recordViewModel.duration.observe(viewLifecycleOwner) { durationMs ->
            updateTimeLabels(durationMs)
        }
        bindFlow(this, recordViewModel.pointsCostUiFlow) { }

        // Renders immediately from current values so the layout is right before the first LiveData
        // delivery.
        applyPhaseUi(recordViewModel.phase.value ?: Phase.Idle)
        updateTimeLabels(recordViewModel.duration.value ?: 0L)
    }

    private fun updateSongInfo() {
        if (isFreeStyle) {
            binding.ivSongFreeStyle.isVisible = true
            binding.svChildSongLyric.isVisible = false
        } else {
            binding.ivSongFreeStyle.isVisible = false
            binding.svChildSongLyric.isVisible = true
            // Lyrics win, then the song name, then a fixed string; with empty lyrics and song name
            // "A" the view shows "A".
            binding.tvChildSongLyric.text = lyricContent.ifBlank { songName.ifBlank { ResourceUtils.getString4(R.string.text_timbre_clonecoversongrecorddialogfragment_text_003) } }
        }
    }

    private fun onRecordReadyClick(view: View) {
        if (FastClickGuard.isFastClick(view)) return
        // Recording is blocked while the character's material is still being uploaded or checked
        val stage = characterViewModel.stateFlow.value.data?.toUiState()?.stage ?: CloneCreationStage.IDLE
        if (stage == CloneCreationStage.UPLOADING_FILE) {
            ToastUtils.showShort(AppContextHolder.getContext(), getString(R.string.text_uploading))
            return
        }
        if (stage == CloneCreationStage.MATERIAL_CHECKING) {
            ToastUtils.showShort(AppContextHolder.getContext(), getString(R.string.text_material_check))
            return
        }
        // Taps are ignored while recording; a paused take can be recorded over.
        if (recordViewModel.phase.value == Phase.Idle || recordViewModel.phase.value == Phase.PausedForConfirm) {
            EventTracker.trackAppClick(
                "AC2026041006",
                "\u5f55\u97f3\u514b\u9686\u9875",
                "\u5f55\u97f3",
                elementBusinessContent = if (isFreeStyle) "\u81ea\u7531\u53d1\u6325" else songName
            )
            vibrateOnce()
            startRecording()
        }
    }

    private fun startRecording() {
        // Returns without changing the UI; any recording that follows shows up only through the
        // phase and duration observers.
        recordViewModel.requestPermission(
            requireActivity(),
            permissionExplainLayoutId = R.layout.permission_explain_record_and_storage,
            onGranted = null
        )
    }

    private fun stopRecording(view: View) {
        // The stop button stays disabled until the minimum duration is reached; this guard covers
        // taps that still arrive.
        if (!binding.ivRecordStop.isEnabled) return
        if (FastClickGuard.isFastClick(view)) return
        if (recordViewModel.phase.value == Phase.Recording) {
            EventTracker.trackAppClick(
                "AC2026041007",
                "\u5f55\u97f3\u514b\u9686\u9875",
                "\u505c\u6b62",
                elementBusinessContent = if (isFreeStyle) "\u81ea\u7531\u53d1\u6325" else songName
            )
            vibrateOnce()
            recordViewModel.stopRecording()
        }
    }

    private fun onBackKey(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true for both key actions consumes the back key, so the dialog never closes
        // itself on back; acting only on ACTION_UP handles one press once.
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        if (event.action == KeyEvent.ACTION_UP) {
            if (recordViewModel.phase.value == Phase.Recording) {
                showRecordingExitDialog()
            } else {
                handleExit()
            }
        }
        return true
    }

    private fun handleExit() {
        // Idle or a null phase dismisses at once; the other phases ask first.
        when (recordViewModel.phase.value) {
            Phase.Recording -> showRecordingExitDialog()
            Phase.PausedForConfirm -> showPausedExitDialog()
            else -> dismiss()
        }
    }

    private fun showRecordingExitDialog() {
        // Closing both prompts first keeps at most one confirmation dialog shown and referenced.
        dismissRecordingExitDialog()
        dismissPausedExitDialog()
        CommonAlertDialog.createBuilder(requireActivity())
            .setTitle(ResourceUtils.getString4(R.string.text_timbre_clonecoversongrecorddialogfragment_dialog_title_001))
            .setCancelText(
                ResourceUtils.getString4(R.string.text_timbre_clonecoversongrecorddialogfragment_dialog_cancel_001)
            )
            .setConfirmText(ResourceUtils.getString4(R.string.text_timbre_clonetimbreactivity_text_004))
            .setConfirmListener { confirmRecordingExit() }
            .build()
            .also { dialog ->
                recordingExitDialog = dialog
                // The listener clears the field when the prompt closes through its own buttons or
                // a cancel.
                dialog.setOnDismissListener { onRecordingExitDialogDismiss(dialog) }
                dialog.show()
            }
    }

    private fun showPausedExitDialog() {
        dismissRecordingExitDialog()
        dismissPausedExitDialog()
        CommonAlertDialog.createBuilder(requireActivity())
            .setTitle(ResourceUtils.getString4(R.string.text_timbre_clonecoversongrecorddialogfragment_dialog_title_002))
            .setCancelText(ResourceUtils.getString4(R.string.text_timbre_clonecoversongrecorddialogfragment_dialog_cancel_001))
            .setConfirmText(ResourceUtils.getString4(R.string.text_timbre_clonetimbreactivity_text_004))
            .setConfirmListener { confirmPausedExit() }
            .build()
            .also { dialog ->
                pausedExitDialog = dialog
                dialog.setOnDismissListener { onPausedExitDialogDismiss(dialog) }
                dialog.show()
            }
    }

    private fun dismissPausedExitDialog() {
        // runCatching swallows any exception from dismiss, such as a window already gone, and the
        // field is cleared either way.
        runCatching {
            pausedExitDialog?.takeIf { it.isShowing }?.dismiss()
        }
        pausedExitDialog = null
    }

    private fun dismissRecordingExitDialog() {
        runCatching {
            recordingExitDialog?.takeIf { it.isShowing }?.dismiss()
        }
        recordingExitDialog = null
    }

    private fun applyPhaseUi(phase: Phase) {
        appliedPhase = phase
        // Every phase change stops the tip loop first; only Idle and Recording start a new one.
        cancelTipAnimations()
        when (phase) {
            Phase.Idle -> {
                showReadyState(resetTime = false)
                startRecordTipRotation()
            }
            Phase.Recording -> {
                binding.tvRecordReadyStatus.isVisible = false
                binding.llRecordingStatus.isVisible = true
                binding.tvRecordClickTip.isVisible = false
                binding.clRecordStarted.isVisible = true
                binding.ivRecordReady.isVisible = false
                binding.ivRecordStop.isVisible = true
                binding.tvRecordTip1.isVisible = true
                binding.tvRecordTip2.isVisible = true
                binding.tvRecordTime2.alpha = 1f
                binding.tvRecordTime.alpha = 0.8f
                binding.tvRecordTime.setGradientColors(Color.parseColor("#9BB9FF"), Color.parseColor("#3F6EDA"))
                // Applies the stop button state at once from the current duration; re-entering
                // Recording at 7000 ms enables stop without waiting for the next tick.
                updateStopButton(recordViewModel.duration.value ?: 0L)
                startRecordTipRotation()
                startRecordingAnimation()
            }
            Phase.PausedForConfirm -> {
                val path = recordViewModel.recordedFilePath.orEmpty()
                // submitCover checks the path again along with duration and host; this check only
                // avoids toasts when there is no file.
                if (path.isNotEmpty()) {
                    submitCover()
                }
                updateRecordingPagVisibility(resetPrepared = false, hidden = false)
                // Returns to the ready layout and zeroes the labels and progress bar, so the
                // dialog is ready for another take after a submission or a rejection.
                showReadyState(resetTime = true)
            }
        }
    }

    /**
     * Idle passes false, keeping whatever duration was last shown; PausedForConfirm passes true.
     */
    private fun showReadyState(resetTime: Boolean) {
        updateRecordingPagVisibility(resetPrepared = false, hidden = true)
        binding.tvRecordReadyStatus.isVisible = true
        binding.tvRecordReadyStatus.text = if (isFreeStyle) {
            ResourceUtils.getString4(R.string.text_timbre_clonecoversongitem_text_001)
        } else {
            ResourceUtils.getString4(R.string.text_timbre_clonecoversongrecorddialogfragment_text_004)
        }
        binding.llRecordingStatus.isVisible = false
        binding.tvRecordClickTip.isVisible = true
        binding.clRecordStarted.isVisible = false
        binding.ivRecordReady.isVisible = true
        binding.ivRecordStop.isVisible = false
        binding.tvRecordTip1.isVisible = true
        binding.tvRecordTip2.isVisible = true
        binding.tvRecordTime2.alpha = 0.5f
        binding.tvRecordTime.alpha = 0.5f
        binding.tvRecordTime.setGradientColors(Color.parseColor("#3F6EDA"), Color.parseColor("#3F6EDA"))
        if (resetTime) {
            updateTimeLabels(0L)
        }
    }

    private fun startRecordingAnimation() {
        showRecordingPag()
        binding.pagRecording.isVisible = true
        // Stopping before play makes each entry into Recording start the animation from its
        // beginning.
        binding.pagRecording.stop()
        binding.pagRecording.play()
    }

    private fun showRecordingPag() {
        if (pagPrepared) return
        binding.pagRecording.apply {
            setPath("assets://pag_clone_cover_recording.pag")
            // A repeat count of Int.MAX_VALUE keeps the animation looping for as long as recording
            // lasts.
            setRepeatCount(Int.MAX_VALUE)
        }
        pagPrepared = true
    }

    private fun updateRecordingPagVisibility(resetPrepared: Boolean, hidden: Boolean) {
        // Always stops playback, even when the view is left visible.
        binding.pagRecording.stop()
        binding.pagRecording.isVisible = !hidden
        if (resetPrepared) {
            pagPrepared = false
        }
    }

    // Cross-fades the two tip views through tipTexts while idle or recording
    private fun startRecordTipRotation() {
        cancelTipAnimations()
        // Launched in the view lifecycle scope, so the loop also ends when the view is destroyed.
        rotationJob = viewLifecycleOwner.lifecycleScope.launch {
            var showOnTop = true
            binding.tvRecordTip1.alpha = 1f
            binding.tvRecordTip2.alpha = 0f
            // Shows the current tip at once on the front view before the first wait.
            frontTip(showOnTop).text = tipTexts[tipIndex % tipTexts.size]
            while (isActive) {
                delay(2000)
                val phase = recordViewModel.phase.value
                // Ends the loop by itself once the phase leaves Idle and Recording, even if no one
                // cancels it.
                if (phase != Phase.Idle && phase != Phase.Recording) break
                // With three tips, tipIndex 2 gives (2 + 1) % 3 = 0, so rotation wraps to the
                // first tip.
                val nextIndex = (tipIndex + 1) % tipTexts.size
                val top = frontTip(showOnTop)
                val bottom = backTip(showOnTop)
                bottom.text = tipTexts[nextIndex]
                bottom.alpha = 0f
                top.animate().alpha(0f).setDuration(150).start()
                top.alpha = 0f
                // Waits out the 150 ms fade-out so the next tip fades in only after the current
                // one is gone.
                delay(150)
                bottom.animate().alpha(1f).setDuration(150).start()
                bottom.alpha = 1f
                tipIndex = nextIndex
                // Swaps front and back so the view just shown becomes the one faded out on the
                // next pass.
                showOnTop = !showOnTop
            }
        }
    }

    private fun cancelTipAnimations() {
        rotationJob?.cancel()
        rotationJob = null
        // Also cancels pending view animators so a stopped loop leaves no fade running on either
        // tip.
        binding.tvRecordTip1.animate().cancel()
        binding.tvRecordTip2.animate().cancel()
    }

    private fun frontTip(showOnTop: Boolean): TextView = if (showOnTop) binding.tvRecordTip1 else binding.tvRecordTip2

    private fun backTip(showOnTop: Boolean): TextView = if (showOnTop) binding.tvRecordTip2 else binding.tvRecordTip1

    private fun vibrateOnce() {
        // Short haptic feedback used on both start and stop taps.
        VibratorHelper.getInstance().vibrate(50, 1)
    }

    /**
     * Three guards run in order: minimum duration, recorded file, host listener. Each failure
     * shows a toast and leaves cloneSubmitted false, so a later dismissal resets the take.
     */
    private fun submitCover() {
        val durationMs = recordViewModel.duration.value ?: 0L
        // A take of 4200 ms is below 5000 and is rejected here.
        if (durationMs < MIN_RECORD_DURATION_MS) {
            ToastUtils.showShort(requireContext(), ResourceUtils.getString4(R.string.text_timbre_clonecoversongrecorddialogfragment_toast_001))
            return
        }
        val path = recordViewModel.recordedFilePath
        if (path.isNullOrEmpty()) {
            ToastUtils.showShort(requireContext(), ResourceUtils.getString4(R.string.text_timbre_clonecreatecharacterviewmodel_error_001))
            return
        }
        val callback = coverCallback
        if (callback == null) {
            ToastUtils.showShort(requireContext(), ResourceUtils.getString4(R.string.text_timbre_clonecoversongrecorddialogfragment_toast_002))
            return
        }
        // "/x/take.m4a" gives "m4a"; a path with no dot or ending in a dot falls back to "aac".
        val suffix = path.substringAfterLast('.', "aac").ifBlank { "aac" }
        // Set before the callback so the take is kept even if the host dismisses this dialog
        // during the call.
        cloneSubmitted = true
        callback.onCoverRecordReadyForClone(characterId, path, suffix, 0L)
    }

    private fun confirmRecordingExit() {
        // Resets before dismissing so the view model is already Idle when onDismiss runs.
        recordViewModel.reset()
        dismiss()
    }

    private fun confirmPausedExit() {
        recordViewModel.reset()
        dismiss()
    }

    private fun onRecordingExitDialogDismiss(dialog: CommonAlertDialog) {
        // The identity check stops a late dismiss callback from an older prompt from clearing the
        // reference to a newer one.
        if (recordingExitDialog === dialog) {
            recordingExitDialog = null
        }
    }

    private fun onPausedExitDialogDismiss(dialog: CommonAlertDialog) {
        if (pausedExitDialog === dialog) {
            pausedExitDialog = null
        }
    }

    private fun updateTimeLabels(durationMs: Long) {
        binding.tvRecordTime.text = TimeFormatter.formatDuration(durationMs)
        binding.tvRecordTime2.text = TimeFormatter.formatDuration(durationMs)
        // Posted so the bar is sized after layout; before that the container width is 0 and
        // updateProgressWidth returns without changes.
        binding.clRecordProgress.post {
            updateProgressWidth(durationMs)
        }
        if (recordViewModel.phase.value == Phase.Recording) {
            updateStopButton(durationMs)
        }
    }

    private fun updateStopButton(durationMs: Long) {
        if (recordViewModel.phase.value != Phase.Recording) return
        if (!binding.ivRecordStop.isVisible) return
        // At 4999 ms stop stays disabled with the normal icon; from 5000 ms it is enabled and
        // shows the active icon.
        val allowStop = durationMs >= MIN_RECORD_DURATION_MS
        binding.ivRecordStop.setEnabled(allowStop)
        binding.ivRecordStop.setClickable(allowStop)
        binding.ivRecordStop.alpha = 1f
        binding.ivRecordStop.setImageResource(
            if (allowStop) {
                R.drawable.icon_clone_cover_record_stop
            } else {
                R.drawable.icon_clone_cover_record_stop_normal
            }
        )
    }

    private fun updateProgressWidth(durationMs: Long) {
        val parentWidth = binding.clRecordProgress.width
        if (parentWidth <= 0) return
        // Clamps to the 30 s maximum; with a 600 px container, 15000 ms gives ratio 0.5, and 45000
        // ms is capped at ratio 1.
        val ratio = (durationMs.coerceAtMost(MAX_RECORD_DURATION_MS).toFloat() / MAX_RECORD_DURATION_MS).coerceIn(0f, 1f)
        // 15000 ms on 600 px gives 300 px. The floor of 1 px keeps width above 0, which
        // ConstraintLayout treats as match-constraint and would stretch the bar.
        val progressWidth = (parentWidth * ratio).toInt().coerceIn(1, parentWidth)
        val params = (binding.vRecordProgress.layoutParams as ConstraintLayout.LayoutParams).apply {
            width = progressWidth
        }
        binding.vRecordProgress.layoutParams = params
    }

    private fun onDestroyCleanup() = Unit

    companion object {
        private const val ARG_CHARACTER_ID = "key_character_id"
        private const val ARG_IS_FREE_STYLE = "key_free_style"
        private const val ARG_SONG_NAME = "key_song_name"
        private const val ARG_LYRIC_CONTENT = "key_lyric_content"
        /**
         * Minimum take length for enabling stop and for submission, in milliseconds.
         */
        private const val MIN_RECORD_DURATION_MS = 5_000L
        /**
         * Take length at which the progress bar is full, in milliseconds.
         */
        private const val MAX_RECORD_DURATION_MS = 30_000L
        /**
         * Resolved once, when the companion object is first used.
         */
        private val tipTexts = listOf(
            ResourceUtils.getString4(R.string.text_timbre_dialog_clone_cover_record_text_003),
            ResourceUtils.getString4(R.string.text_timbre_clonecoversongrecorddialogfragment_text_001),
            ResourceUtils.getString4(R.string.text_timbre_clonecoversongrecorddialogfragment_text_002),
        )

        fun newInstance(
            characterId: Long,
            songId: Long,
            isFreeStyle: Boolean,
            songName: String,
            lyricContent: String
        ): CloneCoverSongRecordDialogFragment {
            // Values go into arguments so they survive recreation; the property getters read them
            // back each time.
            return CloneCoverSongRecordDialogFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_CHARACTER_ID, characterId)
                    putLong("key_song_id", songId)
                    putBoolean(ARG_IS_FREE_STYLE, isFreeStyle)
                    putString(ARG_SONG_NAME, songName)
                    putString(ARG_LYRIC_CONTENT, lyricContent)
                }
            }
        }

        fun show(
            fm: FragmentManager,
            characterId: Long,
            songId: Long,
            isFreeStyle: Boolean,
            songName: String,
            lyricContent: String
        ) {
            // Uses the same tag as the show call below, so repeated taps never stack a second
            // recording dialog.
            if (fm.findFragmentByTag("CloneCoverSongRecordDialogFragment") != null) return
            newInstance(characterId, songId, isFreeStyle, songName, lyricContent)
                .show(fm, "CloneCoverSongRecordDialogFragment")
        }
    }
}
