/*
 * Shows the result of a timbre clone, where the user previews the synthesized audio, renames and
 * saves it, or discards it to clone again. The timbre and a "type" value come from the launching
 * intent, and type 0 or 1 picks which header, hint and re-clone views are visible. Playback uses
 * the shared RecordingHelper.session in two ways: as a PlaybackListener for waveform progress, and
 * through its state flow for the play icon and loading spin. Each update is ignored or reset
 * unless the session source equals timbre.synthesisAudioUrl. Saving goes through the view model,
 * and the page closes when resultFlow reports SUCCESS.
 */
package com.ralrotec.ivoice.timbre.views

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.lifecycle.ViewModelProvider
import app.click.ClickReporter
import audio.RecordingHelper
import app.TimbreFeatureFacade
import app.timbre.binding.CloneTimbreSuccessBinding
import playback.PlaybackListener
import jalrotra.TimbreChangedEvent
import com.ralrotec.ivoice.common.models.TimbreModel
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.view.dialog.SkipAdDialog
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.viewmodels.CloneTimbreResultViewModel
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.DialogUtil
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.bindFlow
import org.greenrobot.eventbus.EventBus

/**
 * 克隆音色结果页
 */
class CloneTimbreResultActivity : BaseActivity(), PlaybackListener {

    /**
     * Inflated before super.onCreate so that rootView can be assigned from it first.
     */
    lateinit var binding: CloneTimbreSuccessBinding
    /**
     * Filled in onCreate from the "timbre" extra; its name is overwritten locally once a rename
     * succeeds.
     */
    lateinit var timbre: TimbreModel
    /**
     * Kept so a pending post on btnSave can be removed before reposting and in onDestroy.
     */
    var showGuideSaveRunnable: Runnable? = null
    var guideSaveDialog: SkipAdDialog? = null

    /**
     * Read once from the "type" extra, defaulting to 0; 0 shows the success title, hint and
     * re-clone row, 1 shows the edit-name title.
     */
    val extraType: Int by lazy { readExtraType() }
    /**
     * Created on first access, which happens in observeViewModel during onCreate;
     * ViewModelProvider returns the same instance after a configuration change.
     */
    val viewModel: CloneTimbreResultViewModel by lazy { createViewModel() }

    companion object {
        /**
         * 启动克隆音色结果页
         * @param context 启动的上下文
         * @param type 启动类型
         */
        fun start(context: Context, type: Int, timbre: TimbreModel) {
            // The keys must match those read back in readExtraType and onCreate; onCreate reads
            // the timbre with getSerializableExtra.
            val intent = Intent(context, CloneTimbreResultActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("timbre", timbre)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding and rootView are set before super.onCreate, so both already exist while the
        // base class's onCreate runs.
        binding = CloneTimbreSuccessBinding.inflate(layoutInflater)
        rootView = binding.root
        super.onCreate(savedInstanceState)

        // The cast throws if the extra is missing or is not a TimbreModel.
        timbre = intent.getSerializableExtra("timbre") as TimbreModel
        setContentView(binding.root)

        // initViews must run after timbre is assigned, since it reads the name and starts the
        // guide.
        initViews()
        observeViewModel()
        setupClickListeners()
    }

    override fun onDestroy() {
        stopRotateAnimation()
        // The session is shared and outlives this screen, so the listener added in
        // setupClickListeners must be removed here.
        RecordingHelper.session.removeListener(this)
        guideSaveDialog?.dismiss()
        cancelShowGuideSaveRunnable()
        binding.waveFormProgress.cancelAnimation()
        super.onDestroy()
    }

    private fun readExtraType(): Int = intent.getIntExtra("type", 0)

    private fun createViewModel(): CloneTimbreResultViewModel {
        return ViewModelProvider(this).get(CloneTimbreResultViewModel::class.java)
    }

    private var rotateAnimator: ObjectAnimator? = null
    /**
     * Any previous animator is cancelled first so only one runs; each turn takes 1000 ms and
     * repeats until stopped.
     */
    private fun startRotateAnimation() {
        stopRotateAnimation()
        rotateAnimator = ObjectAnimator.ofFloat(binding.ivPlayStatus, "rotation", 0f, 360f).apply {
            duration = 1000
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            start()
        }
    }

    private fun stopRotateAnimation() {
        rotateAnimator?.let {
            it.cancel()
            // Resets the angle so the static icon isn't left tilted mid-turn.
            binding.ivPlayStatus.rotation = 0f
        }
        rotateAnimator = null
    }

    private fun setupClickListeners() {
        RecordingHelper.session.addListener(this)

        binding.etName.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus -> onNameFocusChanged(hasFocus) }
        binding.ivPlayStatus.setOnClickListener { onPlayClick(it) }
        binding.llReClone.setOnClickListener { onReCloneClick(it) }
        binding.btnSave.setOnClickListener { onSaveClick(it) }
    }

    private fun observeViewModel() {
        // 观察保存音色状态
        bindFlow(this, viewModel.resultFlow) { result ->
            when (result.status) {
                RepStatus.LOADING -> showProgressDialog()
                // Copies the edited name into the local timbre before closing; the page only
                // finishes here after a rename.
                RepStatus.SUCCESS -> {
                    timbre.name = binding.etName.text.toString()
                    dismissProgressDialog()
                    finish()
                }

                else -> dismissProgressDialog()
            }
        }

        // 观察播放状态变化
        bindFlow(this, RecordingHelper.session.playbackStateFlowReadOnly) { state ->
            val player = RecordingHelper.session
            // Because the session is shared, states that belong to another source leave this icon
            // static and not playing.
            val sourceMatch = player.source == timbre.synthesisAudioUrl
            val isPlaying = state == PlaybackState.PLAYING && sourceMatch
            // The spinning loading icon appears only while this timbre's audio loads; every other
            // case shows the play drawable when playing and the pause drawable otherwise.
            if (state == PlaybackState.LOADING && sourceMatch) {
                binding.ivPlayStatus.setImageResource(R.drawable.icon_main_color_circle_play_status_loading)
                startRotateAnimation()
            } else {
                stopRotateAnimation()
                binding.ivPlayStatus.setImageResource(
                    if (isPlaying) R.drawable.icon_main_color_circle_play_status
                    else R.drawable.icon_main_color_circle_pause_status
                )
            }
        }
    }

    private fun initViews() {
        binding.etName.setText(timbre.name)
        binding.ivSuccessTitle.visibility =
            if (extraType == 0) View.VISIBLE else View.GONE
        binding.tvHint.visibility =
            if (extraType == 0) View.VISIBLE else View.GONE
        binding.llReClone.visibility =
            if (extraType == 0) View.VISIBLE else View.GONE
        binding.ivEditNameTitle.visibility =
            if (extraType == 1) View.VISIBLE else View.GONE

        // 初始化 WaveFormProgressView 的 totalDuration
        // 从播放器获取音频时长（毫秒），转换为秒
        binding.waveFormProgress.progress = 0f
        val mediaPlayer = RecordingHelper.session
        // The session duration is in milliseconds and may belong to whatever audio it last held;
        // for example 12500 becomes 12.5 s, and 0 or less falls back to 30 s.
        val duration = mediaPlayer.duration
        val durationInSeconds = if (duration > 0) {
            duration / 1000f
        } else {
            // 时长未知时使用默认值
            30f
        }
        binding.waveFormProgress.totalDuration = durationInSeconds

        showGuideSaveTimbre()
    }

    private fun cancelShowGuideSaveRunnable() {
        if (showGuideSaveRunnable != null) {
            binding.btnSave.removeCallbacks(showGuideSaveRunnable)
            showGuideSaveRunnable = null
        }
    }

    /**
     * 显示保存音色的引导
     */
    fun showGuideSaveTimbre() {
        // Shown at most once, as decided by DialogUtil; the post queues it on the UI thread so it
        // runs after the current setup finishes.
        if (DialogUtil.isSaveTimbreGuideShown()) return
        // 如果有待执行的任务，则取消，避免重复显示
        cancelShowGuideSaveRunnable()
        showGuideSaveRunnable = Runnable { showGuideSaveDialog() }
        binding.btnSave.post(showGuideSaveRunnable)
    }

    override fun onChangeState(state: PlaybackState) {
        val url = timbre.synthesisAudioUrl
        when (state) {
            // On READY or PLAYING the total length is refreshed only for this URL and only when it
            // is positive; audio from another source resets progress to 0.
            PlaybackState.PLAYING, PlaybackState.READY -> {
                // 准备好或播放时，重新记录音频总时长
                val remoteMediaPlayer = RecordingHelper.session
                val totalDuration = remoteMediaPlayer.duration
                if (remoteMediaPlayer.source == url) {
                    // 获取当前音频时长
                    if (totalDuration > 0) {
                        binding.waveFormProgress.totalDuration =
                            totalDuration / 1000f
                    }
                } else {
                    // 当前播放的其他音频
                    binding.waveFormProgress.progress = 0f
                }
            }

            // For this URL, ENDED fills the bar to 1 and IDLE empties it to 0.
            PlaybackState.IDLE, PlaybackState.ENDED -> {
                val remoteMediaPlayer = RecordingHelper.session
                if (remoteMediaPlayer.source == url) {
                    binding.waveFormProgress.progress =
                        if (state == PlaybackState.ENDED) 1f else 0f
                } else {
                    // 当前播放的其他音频
                    binding.waveFormProgress.progress = 0f
                }
            }

            else -> Unit
        }
    }

    override fun onProgress(position: Long, duration: Long) {
        // For example, position 4500 of 9000 gives 0.5; the result is clamped to 0..1, and a
        // duration of zero or less gives 0.
        if (RecordingHelper.session.source == timbre.synthesisAudioUrl) {
            binding.waveFormProgress.progress =
                if (duration > 0) {
                    (position.toFloat() / duration.toFloat()).coerceIn(0f, 1f)
                } else 0f
        }
    }

    private fun onNameFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            binding.llNameInput.setBackgroundResource(R.drawable.bg_ffffff_corners_12dp_05dp_7898bc)
        } else {
            binding.llNameInput.setBackgroundResource(R.drawable.bg_ffffff_corners_12dp_05dp_eaf0fa)
        }
    }

    private fun onPlayClick(view: View) {
        ClickReporter.setPendingView(view)
        // Taps within 300 ms are dropped, but the click is still reported.
        if (FastClickGuard.isWithinInterval(view, 300)) {
            ClickReporter.reportPendingClick(0)
            return
        }

        val player = RecordingHelper.session
        // Pauses only when this timbre is the one playing; in any other case (paused, idle, or
        // another source) playback starts from this timbre's URL.
        if (player.playbackStateFlowReadOnly.value == PlaybackState.PLAYING &&
            player.source == timbre.synthesisAudioUrl
        ) {
            player.pause()
        } else {
            player.playAudio(this, timbre.synthesisAudioUrl)
        }
        ClickReporter.reportPendingClick(0)
    }

    private fun onReCloneClick(view: View) {
        ClickReporter.setPendingView(view)
        if (FastClickGuard.isFastDoubleClick(view)) {
            ClickReporter.reportPendingClick(0)
            return
        }
        // The page closes after the delete request in both cases; only type 1 reopens the clone
        // screen.
        viewModel.deleteTimbre(timbre.id)
        finish()
        if (extraType != 0) {
            CloneTimbreActivity.start(this)
        }
        ClickReporter.reportPendingClick(0)
    }

    private fun onSaveClick(view: View) {
        ClickReporter.setPendingView(view)
        if (FastClickGuard.isFastDoubleClick(view)) {
            ClickReporter.reportPendingClick(0)
            return
        }
        // The name is trimmed, so whitespace alone counts as empty and shows a toast.
        val timbreName = binding.etName.text?.toString()?.trim() ?: ""
        if (timbreName.isNotEmpty()) {
            // A changed name goes to the view model, and closing waits for SUCCESS on resultFlow;
            // an unchanged name closes at once, after posting TimbreChangedEvent when the type is
            // 0.
            if (timbreName != timbre.name) {
                viewModel.saveTimbreName(timbre.id, timbreName)
            } else {
                if (extraType == 0) {
                    EventBus.getDefault().post(TimbreChangedEvent())
                }
                finish()
            }
        } else {
            ToastUtils.showShortResSafe(applicationContext, R.string.toast_name_empty)
        }
        ClickReporter.reportPendingClick(0)
    }

    /**
     * 显示保存音色的引导
     */
    private fun showGuideSaveDialog() {
        // Does nothing if the activity is closing or the dialog is already on screen.
        if (isFinishing) return
        guideSaveDialog?.let {
            if (it.isShowing) return
        }
        // The dialog's callback routes its tap to triggerSaveClick.
        guideSaveDialog = DialogUtil.showSaveTimbreGuide(
            this,
            binding.btnSave
        ) { triggerSaveClick(it) }
    }

    /**
     * 保存按钮模拟点击
     */
    private fun triggerSaveClick(view: View) {
        ClickReporter.setPendingView(view)
        // performClick runs onSaveClick through the normal listener, including its fast-click
        // guard and name check.
        binding.btnSave.performClick()
        ClickReporter.reportPendingClick(0)
    }
}
