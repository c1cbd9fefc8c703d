/*
 * Shows a full-screen, dimmed dialog after a voice redemption. A PAG card animation with the role
 * name, tags and avatar plays first, then a panel with the voices and an optional signature fades
 * in. The model arrives serialized in arguments and is read lazily, and onViewCreated resets the
 * panel, scales the card, prepares the effects, fills the list or single-voice row and starts the
 * effects. The card effect's progress or finish callback schedules the reveal once, guarded by
 * exiting and infoShown. Trial playback goes through the shared TimbrePlayerManager, whose state
 * changes reach this fragment as a listener between onStart and onStop.
 */
package com.ralrotec.ivoice.timbre.views.dialog

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import audio.Analytics
import app.audio.TimbrePlayerManager
import app.click.ClickReporter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.R as CommonR
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.logWarnWithTag as logWarnTagged
import app.timbre.binding.RedeemSuccessDialogBinding
import display.dp
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import org.libpag.PAGFile
import org.libpag.PAGView
import playback.PlaybackListener

/**
 * 音色兑换成功弹窗。
 */
class RedeemSuccessDialogFragment : DialogFragment(), PlaybackListener {
    /**
     * Non-null only between onCreateView and onDestroyView; callbacks that can arrive later
     * (posted reveal, Glide result, player state) check it before touching views.
     */
    private var binding: RedeemSuccessDialogBinding? = null
    /**
     * Read on first access from arguments; falls back to RedeemSuccessDialogUiModel.empty() when
     * the key is missing or holds another type.
     */
    private val dialogModel: RedeemSuccessDialogUiModel by lazy { readDialogModel() }
    private val voiceAdapter: RedeemSuccessVoiceAdapter by lazy { createVoiceAdapter() }
    /**
     * Held only in this instance, not in arguments, so a recreated fragment has no callback until
     * setConfirmCallback is called again.
     */
    private var confirmCallback: (() -> Unit)? = null
    /**
     * Set when revealContent starts the fade-in, so the panel animation runs at most once per
     * view; reset by resetViews.
     */
    private var infoShown = false
    /**
     * The PAG file loaded from assets, kept so the avatar callback can check by identity that its
     * file still belongs to the current view.
     */
    private var cardEffectFile: PAGFile? = null
    /**
     * The pending avatar request; cleared before a new load and in onDestroyView so a late bitmap
     * is not applied after the view is gone.
     */
    private var cardImageTarget: CustomTarget<Bitmap>? = null
    /**
     * Records that onPause stopped the effects, so onResume replays them only after a real pause.
     */
    private var effectsPaused = false

    /**
     * Set by the first scheduleReveal call so later progress or finish callbacks don't post the
     * reveal again; onResume also reads it to skip replaying effects. Volatile so a write made on
     * one thread is seen on others.
     */
    @Volatile
    private var exiting = false

    companion object {
        /**
         * Puts the model into arguments under key_model, where readDialogModel finds it; arguments
         * survive fragment recreation, unlike the confirm callback.
         */
        fun newInstance(model: RedeemSuccessDialogUiModel): RedeemSuccessDialogFragment {
            // Methods that call BlockTracer2.enter also call exit with the same id before every
            // return, including early ones, so any new return path needs the same pairing.
            BlockTracer2.enter(8014)
            val fragment = RedeemSuccessDialogFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("key_model", model)
            }
            BlockTracer2.exit(8014)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BlockTracer2.enter(8023)
        super.onCreate(savedInstanceState)
        // Applied in onCreate because the dialog and its style are created after this step.
        setStyle(STYLE_NORMAL, CommonR.style.Dialog_Fullscreen_Transparent)
        BlockTracer2.exit(8023)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        BlockTracer2.enter(8024)
        // Inflated without attaching to the container; the binding is kept for the view's lifetime
        // and released in onDestroyView.
        val viewBinding = RedeemSuccessDialogBinding.inflate(inflater, container, false)
        binding = viewBinding
        val root = viewBinding.root
        BlockTracer2.exit(8024)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        BlockTracer2.enter(8025)
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = binding ?: run {
            BlockTracer2.exit(8025)
            return
        }
        val cardContent = dialogModel.toCardContent()
        // Stretches the window to the whole screen with a half-strength dim behind it; the dialog
        // can be cancelled by an outside touch or back.
        dialog?.window?.apply {
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
                gravity = Gravity.CENTER
                dimAmount = 0.5f
            }
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        dialog?.setCanceledOnTouchOutside(true)
        isCancelable = true
        // A tap outside the content closes the dialog; the content has its own click listener so
        // taps on the card are consumed there and don't reach the root.
        viewBinding.root.setOnClickListener(::onCloseClicked)
        viewBinding.layoutDialogContent.setOnClickListener(::onConsumeClick)
        viewBinding.btnRedeem.setOnClickListener(::onConfirmClicked)

        // Order matters: resetViews hides panel and signature first, then bindContent sets the
        // signature's final visibility that revealContent later checks; effects are prepared
        // before playEffects starts them, and updatePlaybackState runs last, once the adapter and
        // trial button are set up.
        resetViews(viewBinding)
        fitCardToScreen(viewBinding)
        setupEffects(viewBinding, cardContent)
        setupRecycler(viewBinding)
        bindContent(viewBinding)
        setupTrialButton(viewBinding)
        playEffects(viewBinding)
        updatePlaybackState(viewBinding)
        BlockTracer2.exit(8025)
    }

    override fun onStart() {
        BlockTracer2.enter(8037)
        super.onStart()
        // Registered only while started; the refresh here catches state changes that happened
        // while stopped and were not delivered.
        TimbrePlayerManager.addListener(this)
        binding?.let { updatePlaybackState(it) }
        BlockTracer2.exit(8037)
    }

    override fun onStop() {
        BlockTracer2.enter(8038)
        TimbrePlayerManager.removeListener(this)
        super.onStop()
        BlockTracer2.exit(8038)
    }

    override fun onPause() {
        BlockTracer2.enter(8041)
        // Effects stop only when a view exists, and only then is the flag set for onResume.
        binding?.let {
            stopEffects(it)
            effectsPaused = true
        }
        super.onPause()
        BlockTracer2.exit(8041)
    }

    override fun onResume() {
        super.onResume()
        // Effects stopped in onPause play again here so the card animation can reach the reveal;
        // once the reveal is scheduled, the finished entrance is not played again.
        if (effectsPaused) {
            effectsPaused = false
            if (!exiting) binding?.let { playEffects(it) }
        }
    }

    override fun onDestroyView() {
        BlockTracer2.enter(8042)
        // Stops animations and detaches the adapter and Glide target before the binding is
        // dropped, so nothing keeps driving the old views.
        binding?.let {
            stopEffects(it)
            it.layoutPanel.animate().cancel()
            it.rvVoices.adapter = null
            it.pagSingleTrialPlay.stop()
        }
        cardImageTarget?.let { target ->
            Glide.with(this).clear(target)
        }
        cardImageTarget = null
        cardEffectFile = null
        // The lazily created adapter lives as long as the fragment, so its reference to
        // toggleVoiceTrial is dropped with the view.
        voiceAdapter.itemClickListener = null
        binding = null
        super.onDestroyView()
        BlockTracer2.exit(8042)
    }

    override fun onDismiss(dialog: DialogInterface) {
        BlockTracer2.enter(8039)
        // Stops only a track that belongs to this dialog's voices, so playback started elsewhere
        // keeps going.
        stopTrialPlayback()
        super.onDismiss(dialog)
        BlockTracer2.exit(8039)
    }

    /**
     * Called by TimbrePlayerManager for each state change while registered; refreshes the list
     * selection and the single trial button.
     */
    override fun onChangeState(state: PlaybackState) {
        BlockTracer2.enter(8040)
        binding?.let { updatePlaybackState(it) }
        BlockTracer2.exit(8040)
    }

    override fun onProgress(position: Long, duration: Long) = Unit

    /**
     * The single-tone trial button always uses the first voice; a fast double tap is reported but
     * ignored, and reportPendingClick runs on both paths after setPendingView.
     */
    private fun onTrialClicked(view: View) {
        BlockTracer2.enter(8057)
        ClickReporter.setPendingView(view)
        if (FastClickGuard.isFastDoubleClick(view)) {
            ClickReporter.reportPendingClick(0)
            BlockTracer2.exit(8057)
            return
        }
        dialogModel.voices.firstOrNull()?.let { voice ->
            toggleVoiceTrial(voice)
        }
        ClickReporter.reportPendingClick(0)
        BlockTracer2.exit(8057)
    }

    fun setConfirmCallback(callback: (() -> Unit)?) {
        confirmCallback = callback
    }

    private fun fitCardToScreen(binding: RedeemSuccessDialogBinding) {
        BlockTracer2.enter(8026)
        val contentGroup = binding.layoutDialogGroup
        // Scale is the smaller of the two screen-to-base ratios, capped at 1, so the card only
        // shrinks. Example: if the base sizes come out as 1170 and 2550 px on a 1080×2340 screen,
        // widthScale ≈ 0.923, heightScale ≈ 0.918 and s ≈ 0.918; a screen larger than the base on
        // both axes keeps s at 1. The centre pivot keeps the scaled card centred.
        fun updateCardScale() {
            val displayMetrics = resources.displayMetrics
            val baseWidth = 390f.dp()
            val baseHeight = 850f.dp()
            val widthScale = displayMetrics.widthPixels.toFloat() / baseWidth
            val heightScale = displayMetrics.heightPixels.toFloat() / baseHeight
            val s = minOf(widthScale, heightScale, 1f)
            binding.layoutDialogContent.run {
                pivotX = width / 2f
                pivotY = height / 2f
                scaleX = s
                scaleY = s
            }
        }

        // The pivot needs measured sizes, so if layout has not finished the scaling waits for the
        // next layout pass; the listener removes itself so it runs once.
        if (ViewCompat.isLaidOut(contentGroup) && !contentGroup.isLayoutRequested) {
            updateCardScale()
        } else {
            contentGroup.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    BlockTracer2.enter(8015)
                    view.removeOnLayoutChangeListener(this)
                    updateCardScale()
                    BlockTracer2.exit(8015)
                }
            })
        }

        val statusBarHeight = StatusBarUtils.getStatusBarHeight(requireContext())
        val extraPositionY = 8f.dp()
        val topMargin = statusBarHeight + extraPositionY
        binding.pagEdgeGlow.run {
            updateLayoutParams<ViewGroup.MarginLayoutParams> { this.topMargin = topMargin }
        }
        BlockTracer2.exit(8026)
    }

    private fun setupEffects(
        binding: RedeemSuccessDialogBinding,
        cardParams: RedeemSuccessCardContent
    ) {
        BlockTracer2.enter(8028)
        // The glows load by asset name; the card effect is loaded apart because its texts and
        // avatar are filled in first.
        binding.pagEdgeGlow.prepareForSinglePlay("redeem_success_edge_glow.pag")
        binding.pagFlipGlow.prepareForSinglePlay("redeem_success_flip_glow.pag")
        setupCardEffect(binding, cardParams)
        BlockTracer2.exit(8028)
    }

    private fun setupCardEffect(
        binding: RedeemSuccessDialogBinding,
        cardParams: RedeemSuccessCardContent
    ) {
        BlockTracer2.enter(8029)
        // If loading fails, the view loads the same asset by name without role name, tags or
        // avatar; reveal callbacks are still attached, so the panel still appears.
        val preparedCard = PAGFile.Load(requireContext().assets, "redeem_success_card_effect.pag")
        if (preparedCard == null) {
            logWarnTagged(
                "RedeemSuccessDialogFragment",
                "加载兑换成功卡片 PAG 失败，回退到默认资源路径"
            )
            binding.pagCardEffect.prepareForSinglePlay(
                "redeem_success_card_effect.pag",
                progress = 0.95,
                onFinished = ::onCardFinished,
                onProgressUpdate = ::onGlowProgressUpdate
            )
            BlockTracer2.exit(8029)
            return
        }

        // Stored before loadAvatar so the avatar callback's identity check matches this file.
        cardEffectFile = preparedCard
        preparedCard.applyTexts(cardParams.tags)
        // The role name goes into text slot 3 and the avatar later into image slot 6; the tags go
        // through applyTexts.
        preparedCard.setText(3, cardParams.roleName)
        binding.pagCardEffect.prepareForSinglePlay(
            pagFile = preparedCard,
            progress = 0.95,
            onFinished = ::onGlowFinished,
            onProgressUpdate = ::onCardProgressUpdate
        )
        loadAvatar(binding, preparedCard, cardParams.avatarUrl)
        BlockTracer2.exit(8029)
    }

    private fun setupRecycler(binding: RedeemSuccessDialogBinding) {
        BlockTracer2.enter(8027)
        binding.rvVoices.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.HORIZONTAL,
            false
        )
        // Tapping a list item toggles trial playback for that voice, the same way as the
        // single-tone button.
        voiceAdapter.itemClickListener = ::toggleVoiceTrial
        binding.rvVoices.adapter = voiceAdapter
        BlockTracer2.exit(8027)
    }

    private fun setupTrialButton(binding: RedeemSuccessDialogBinding) {
        BlockTracer2.enter(8036)
        binding.pagSingleTrialPlay.run {
            setPath("assets://timbre_play_horizontal.pag")
            // Loops with no practical end but starts stopped; updatePlaybackState plays it only
            // while the first voice's track is active.
            setRepeatCount(Integer.MAX_VALUE)
            stop()
        }
        binding.btnSingleTrial.setOnClickListener(::onTrialClicked)
        BlockTracer2.exit(8036)
    }

    private fun bindContent(binding: RedeemSuccessDialogBinding) {
        BlockTracer2.enter(8035)
        // A blank signature leaves the view GONE, and revealContent then skips its fade-in.
        binding.tvSignature.run {
            text = dialogModel.signature
            isVisible = dialogModel.signature.isNotBlank()
        }

        val isMultiTone = dialogModel.isMultiTone
        binding.layoutMultiTone.isVisible = isMultiTone
        binding.layoutSingleTone.isVisible = !isMultiTone

        // Multi-tone shows every voice in the horizontal list; single-tone shows only the first
        // voice, with empty texts if there is none.
        if (isMultiTone) {
            voiceAdapter.submitVoices(dialogModel.voices)
        } else {
            val voice = dialogModel.voices.firstOrNull()
            binding.tvSingleVoiceName.text = voice?.name.orEmpty()
            binding.tvSingleVoiceSubtitle.text = voice?.subtitle.orEmpty()
        }
        BlockTracer2.exit(8035)
    }

    private fun loadAvatar(
        binding: RedeemSuccessDialogBinding,
        file: PAGFile,
        avatarUrl: String
    ) {
        BlockTracer2.enter(8043)
        // No request for a blank URL; the card keeps the image already in the PAG file.
        if (avatarUrl.isBlank()) {
            BlockTracer2.exit(8043)
            return
        }
        // Clears any earlier request so only the newest one can write into the file.
        cardImageTarget?.let { target ->
            Glide.with(this).clear(target)
        }
        val target = object : CustomTarget<Bitmap>() {
            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                BlockTracer2.enter(8016)
                // runCatching swallows errors from the image replacement, and the return inside it
                // leaves onResourceReady entirely, which is why exit is called just before it.
                runCatching {
                    if (this@RedeemSuccessDialogFragment.binding == null) {
                        BlockTracer2.exit(8016)
                        return
                    }
                    file.replaceImageWithBitmap(6, bitmap)
                    // 仅当仍是当前绑定的同一 PAG 文件时才 flush
                    if (this@RedeemSuccessDialogFragment.binding === binding &&
                        cardEffectFile === file) {
                        binding.pagCardEffect.flush()
                    }
                }
                BlockTracer2.exit(8016)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                BlockTracer2.enter(8017)
                logWarnTagged(
                    "RedeemSuccessDialogFragment",
                    "兑换成功卡片头像替换失败: $avatarUrl"
                )
                BlockTracer2.exit(8017)
            }

            override fun onLoadCleared(placeholder: Drawable?) = Unit
        }
        cardImageTarget = target
        // Loads a center-cropped bitmap with Glide's automatic disk cache; Glide.with(this) ties
        // the request to this fragment's lifecycle.
        Glide.with(this)
            .asBitmap()
            .load(avatarUrl)
            .apply(
                RequestOptions()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.AUTOMATIC)
                    .centerCrop()
            )
            .into(target)
        BlockTracer2.exit(8043)
    }

    private fun readDialogModel(): RedeemSuccessDialogUiModel {
        BlockTracer2.enter(8047)
        val model = arguments
            ?.getSerializable("key_model") as? RedeemSuccessDialogUiModel
            ?: RedeemSuccessDialogUiModel.empty()
        BlockTracer2.exit(8047)
        return model
    }

    private fun createVoiceAdapter(): RedeemSuccessVoiceAdapter {
        BlockTracer2.enter(8048)
        val adapter = RedeemSuccessVoiceAdapter()
        BlockTracer2.exit(8048)
        return adapter
    }

    private fun toggleVoiceTrial(voice: RedeemSuccessVoiceUiModel) {
        BlockTracer2.enter(8044)
        // Blank or whitespace-only URLs show the offline toast and play nothing.
        val url = voice.sampleUrl.trim()
        if (url.isEmpty()) {
            ToastUtils.showShortSafe(requireContext(), getString(R.string.timbre_preview_offline_toast))
            BlockTracer2.exit(8044)
            return
        }

        // Example: tapping a voice whose tag equals the current player id while it is playing or
        // prepared pauses it; tapping it when paused, or tapping another voice, calls playAudio.
        // An empty tag never counts as the same track.
        val trackKey = voice.uniquePlayTag()
        val isSameTrack = trackKey.isNotEmpty() && trackKey == TimbrePlayerManager.getPlayerId()
        val isPlaying = TimbrePlayerManager.isPlaying() || TimbrePlayerManager.isPrepared()

        if (isSameTrack && isPlaying) {
            TimbrePlayerManager.pause()
            BlockTracer2.exit(8044)
            return
        }

        // The UI is not changed here; selection and trial icon follow the player's state change
        // delivered to onChangeState.
        TimbrePlayerManager.playAudio(
            context = requireContext(),
            audioUrl = url,
            uniqueTag = trackKey
        )
        BlockTracer2.exit(8044)
    }

    private fun updatePlaybackState(binding: RedeemSuccessDialogBinding) {
        BlockTracer2.enter(8045)
        // Prepared counts as active just like playing, both here and in toggleVoiceTrial.
        val playerId = TimbrePlayerManager.getPlayerId().orEmpty()
        val isActive = TimbrePlayerManager.isPlaying() || TimbrePlayerManager.isPrepared()
        voiceAdapter.updateSelection(playerId, isActive)

        val singleVoice = dialogModel.voices.firstOrNull()
        // The single trial button follows the first voice only: disabled and half transparent when
        // it can't be tried, and showing the looping PAG instead of the static icon only when that
        // voice's tag is the active player id.
        val canTrial = singleVoice?.canTrial() == true
        val isTrialPlaying = canTrial &&
                isActive &&
                singleVoice?.uniquePlayTag() == playerId

        binding.btnSingleTrial.isEnabled = canTrial
        binding.btnSingleTrial.alpha = if (canTrial) 1f else 0.5f
        binding.ivSingleTrialIcon.visibility =
            if (isTrialPlaying) View.GONE else View.VISIBLE
        binding.pagSingleTrialPlay.visibility =
            if (isTrialPlaying) View.VISIBLE else View.GONE
        if (isTrialPlaying) {
            binding.pagSingleTrialPlay.play()
        } else {
            binding.pagSingleTrialPlay.stop()
        }
        BlockTracer2.exit(8045)
    }

    private fun resetViews(binding: RedeemSuccessDialogBinding) {
        BlockTracer2.enter(8032)
        // Both flags start false for a new view, so its reveal can be scheduled and shown once.
        infoShown = false
        exiting = false

        // Panel and signature start transparent, 8dp low and invisible; revealContent animates
        // them to alpha 1 and translation 0.
        binding.layoutPanel.run {
            alpha = 0f
            translationY = 8f.dp().toFloat()
            visibility = View.INVISIBLE
        }
        binding.tvSignature.run {
            alpha = 0f
            translationY = 8f.dp().toFloat()
            visibility = View.INVISIBLE
        }
        BlockTracer2.exit(8032)
    }

    /**
     * Called from onViewCreated and again from onResume after a pause; the three effects always
     * start and stop together.
     */
    private fun playEffects(binding: RedeemSuccessDialogBinding) {
        BlockTracer2.enter(8030)
        binding.pagEdgeGlow.play()
        binding.pagFlipGlow.play()
        binding.pagCardEffect.play()
        BlockTracer2.exit(8030)
    }

    private fun stopEffects(binding: RedeemSuccessDialogBinding) {
        BlockTracer2.enter(8031)
        binding.pagEdgeGlow.stop()
        binding.pagFlipGlow.stop()
        binding.pagCardEffect.stop()
        BlockTracer2.exit(8031)
    }

    private fun stopTrialPlayback() {
        BlockTracer2.enter(8046)
        // Nothing to stop when the manager reports no current track.
        val currentTag = TimbrePlayerManager.getPlayerId().orEmpty()
        if (currentTag.isEmpty()) {
            BlockTracer2.exit(8046)
            return
        }
        // Compares the current tag with every voice's tag, covering multi-tone lists as well as
        // the single voice.
        val isDialogTrackPlaying = dialogModel.voices.any {
            it.uniquePlayTag() == currentTag
        }
        if (isDialogTrackPlaying) {
            TimbrePlayerManager.stop()
        }
        BlockTracer2.exit(8046)
    }

    /**
     * Only reports the click; having a listener is what keeps taps on the content from reaching
     * the root's close listener.
     */
    private fun onConsumeClick(view: View) {
        BlockTracer2.enter(8050)
        ClickReporter.setPendingView(view)
        ClickReporter.reportPendingClick(0)
        BlockTracer2.exit(8050)
    }

    private fun onCloseClicked(view: View) {
        BlockTracer2.enter(8049)
        ClickReporter.setPendingView(view)
        if (FastClickGuard.isFastDoubleClick(view)) {
            ClickReporter.reportPendingClick(0)
            BlockTracer2.exit(8049)
            return
        }
        dismiss()
        ClickReporter.reportPendingClick(0)
        BlockTracer2.exit(8049)
    }

    private fun onConfirmClicked(view: View) {
        BlockTracer2.enter(8051)
        ClickReporter.setPendingView(view)
        if (FastClickGuard.isFastDoubleClick(view)) {
            ClickReporter.reportPendingClick(0)
            BlockTracer2.exit(8051)
            return
        }
        // The callback runs before dismiss begins closing the dialog; onDismiss then stops any of
        // this dialog's trial tracks.
        Analytics.reportConfirmClick()
        confirmCallback?.invoke()
        dismiss()
        ClickReporter.reportPendingClick(0)
        BlockTracer2.exit(8051)
    }

    /**
     * PAG 播放结束时进入内容显现阶段。
     */
    private fun onGlowFinished(pagView: PAGView) {
        // Attached as the finish callback when the card file loads from assets; onCardFinished
        // plays this role when loading falls back to the asset name.
        BlockTracer2.enter(8054)
        scheduleReveal()
        BlockTracer2.exit(8054)
    }

    private fun onGlowProgressUpdate(pagView: PAGView) {
        BlockTracer2.enter(8053)
        // Example: the first update at or past 0.6 schedules the reveal, so the panel starts
        // appearing before the animation ends; later updates and the finish callback return early
        // in scheduleReveal.
        if (pagView.progress >= 0.6) {
            scheduleReveal()
        }
        BlockTracer2.exit(8053)
    }

    private fun onCardFinished(pagView: PAGView) {
        // Counterpart of onGlowFinished for the card loaded by asset name.
        BlockTracer2.enter(8052)
        scheduleReveal()
        BlockTracer2.exit(8052)
    }

    private fun onCardProgressUpdate(pagView: PAGView) {
        BlockTracer2.enter(8055)
        // Same 0.6 threshold as onGlowProgressUpdate, used when the file loaded from assets.
        if (pagView.progress >= 0.6) {
            scheduleReveal()
        }
        BlockTracer2.exit(8055)
    }

    /**
     * 投放到主线程执行最终的内容显现。
     */
    private fun scheduleReveal() {
        BlockTracer2.enter(8033)
        if (exiting) {
            BlockTracer2.exit(8033)
            return
        }
        // exiting is set before posting, so repeated callbacks post at most once; if the view is
        // already gone the post is skipped and nothing is revealed.
        exiting = true
        binding?.root?.post(::finishEntrance)
        BlockTracer2.exit(8033)
    }

    /**
     * 展示弹窗文案面板。
     */
    private fun finishEntrance() {
        BlockTracer2.enter(8056)
        // Runs later through post, when the view may already be destroyed; revealContent checks
        // the binding.
        revealContent()
        BlockTracer2.exit(8056)
    }

    /**
     * 播放内容层由下而上的淡入动效。
     */
    private fun revealContent() {
        BlockTracer2.enter(8034)
        val currentBinding = binding ?: run {
            BlockTracer2.exit(8034)
            return
        }
        val panel = currentBinding.layoutPanel
        val signature = currentBinding.tvSignature
        if (panel == null || signature == null) {
            BlockTracer2.exit(8034)
            return
        }
        // Guards the fade-in apart from exiting, so the animation runs at most once per view
        // whatever calls revealContent.
        if (infoShown) {
            BlockTracer2.exit(8034)
            return
        }
        infoShown = true
        // Cancels any running panel animation before the 240 ms fade and slide into place.
        panel.animate().cancel()

        panel.isVisible = true
        panel.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(240L)
            .start()

        // The signature is VISIBLE only when bindContent found text; a GONE signature stays
        // hidden.
        if (signature.isVisible) {
            signature.animate().cancel()
            signature.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(240L)
                .start()
        }
        BlockTracer2.exit(8034)
    }
}
