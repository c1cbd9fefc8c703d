/*
 * Assembles the character page from five delegates, each registered with addDelegate, and a view
 * model that holds all the data. onCreate wires the clicks, subscribes to four push biz names,
 * binds the view model's flows and then loads the detail and creation config. The selected timbre
 * from timbreDelegate is the key for say text, results and submissions, and most actions return
 * early when there is no detail or no selection. Every push subscription is undone in onDestroy.
 */
package com.ralrotec.ivoice.timbre.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelLazy
import app.timbre.binding.CharacterDetailBinding
import com.zentezo.component.quasafen.push.model.PushData
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterDetailsTimbreItemModel
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.sdk.network.NetworkManager
import com.ralrotec.ivoice.sdk.network.PushManager
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.viewmodels.CharacterCreationPlaybackState
import com.ralrotec.ivoice.timbre.viewmodels.CharacterCreationPushResult
import com.ralrotec.ivoice.timbre.viewmodels.CharacterCreationScene
import com.ralrotec.ivoice.timbre.viewmodels.CopywritingState
import com.ralrotec.ivoice.timbre.viewmodels.TimbreDetailViewModel
import com.ralrotec.ivoice.timbre.viewmodels.TimbreSubmitState
import com.ralrotec.ivoice.timbre.views.detail.delegate.CharacterDetailInputDelegate
import com.ralrotec.ivoice.timbre.views.detail.delegate.CharacterAvatarBinder
import com.ralrotec.ivoice.timbre.views.detail.delegate.CharacterDetailCaptionDelegate
import com.ralrotec.ivoice.timbre.views.detail.delegate.CharacterDetailPromotionDelegate
import com.ralrotec.ivoice.timbre.views.detail.delegate.CharacterTimbreDelegate
import com.ralrotec.ivoice.timbre.views.detail.delegate.SongPlaybackIndicatorState
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.bindFlow
import org.json.JSONObject

/**
 * 角色详情：头像、音色列表、说一段话 / 唱一段歌的试听与字幕、收藏。
 */
class CharacterDetailActivity : BaseActivity(), CharacterDetailInputDelegate.Listener {

    companion object {
        const val EXTRA_CHARACTER_ID = "extra_character_id"
        const val EXTRA_IS_OFFICIAL = "extra_is_official"

        /** The pushes the view model takes: a say or sing work's progress, and the character's timbre results. */
        private val PUSH_BIZ = listOf(
            "SYNTHESIS_VOICE_PROGRESS_MSG",
            "MUSIC_COVER_TIMBRE_RESULT",
            "VOICE_CHANGE_TIMBRE_RESULT",
            "READING_TIMBRE_RESULT",
        )

        fun start(context: Context, characterId: Long, isOfficial: Boolean) {
            Intent(context, CharacterDetailActivity::class.java).apply {
                putExtra(EXTRA_CHARACTER_ID, characterId)
                putExtra(EXTRA_IS_OFFICIAL, isOfficial)
            }.also { context.startActivity(it) }
        }
    }

    /**
     * The view model is created on its first access, which in onCreate is the argument handed to
     * the caption delegate.
     */
    internal val viewModel: TimbreDetailViewModel by ViewModelLazy(
        TimbreDetailViewModel::class,
        CharacterDetailActivitySpecialViewModelsDefault2(this),
        CharacterDetailActivitySpecialViewModelsDefault1(this),
        CharacterDetailActivitySpecialViewModelsDefault3(null, this)
    )

    private lateinit var binding: CharacterDetailBinding
    private lateinit var avatarBinder: CharacterAvatarBinder
    private lateinit var captionDelegate: CharacterDetailCaptionDelegate
    private lateinit var timbreDelegate: CharacterTimbreDelegate
    private lateinit var inputDelegate: CharacterDetailInputDelegate
    /**
     * This stays 0 when the intent carries no id, and refresh then asks for character 0.
     */
    private var characterId: Long = 0L
    private var isOfficial: Boolean = false
    /** The say and sing results the caption was last given, so each reaches it once. */
    private var shownSayResult: CharacterCreationPushResult? = null
    private var shownSingResult: CharacterCreationPushResult? = null

    /**
     * runOnUiThread moves handling to the main thread, and the isDestroyed check drops any message
     * that is still queued when onDestroy has run.
     */
    private val pushListener = PushManager.PushListener { biz: String, json: JSONObject?, _: PushData ->
        runOnUiThread { if (!isDestroyed) viewModel.handlePushMessage(biz, json) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // rootView is assigned before super.onCreate, so it is already set while the base class's
        // onCreate runs.
        binding = CharacterDetailBinding.inflate(layoutInflater)
        rootView = binding.root
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        characterId = intent.getLongExtra(EXTRA_CHARACTER_ID, 0L)
        isOfficial = intent.getBooleanExtra(EXTRA_IS_OFFICIAL, false)

        avatarBinder = CharacterAvatarBinder(this, binding.ivAvatar, CharacterDetailActivityOnCreate1(this))
        captionDelegate = CharacterDetailCaptionDelegate(
            this,
            binding.layoutCaption,
            binding.layoutCaptionBottom,
            binding.scrollContent,
            binding.layoutToolbar,
            binding.layoutCloseOrOpenCaption,
            binding.ivCloseOrOpenCaptionStatus,
            binding.layoutSongPlaying,
            binding.ivSongPlaying,
            binding.tvSongPlaying,
            ::onCreationPlaybackChanged,
            CharacterDetailActivityOnCreate6(viewModel),
            ::onSongPreviewPlaybackChanged,
        )
        // A timbre tap first plays that timbre's caption, then makes it the timbre used for saying
        // and singing.
        timbreDelegate = CharacterTimbreDelegate(
            this,
            binding.layoutCharacterTimbers,
            onTimbreClick = {
                captionDelegate.playTimbreCaption(it)
                onTimbreSelected(it)
            },
        )
        inputDelegate = CharacterDetailInputDelegate(this, binding.layoutSpeechInput, this)
        val promotionDelegate = CharacterDetailPromotionDelegate(this, binding.layoutPromo)
        // The promotion delegate is initialised here and afterwards kept only through addDelegate.
        promotionDelegate.initialize()
        addDelegate(avatarBinder)
        addDelegate(captionDelegate)
        addDelegate(timbreDelegate)
        addDelegate(inputDelegate)
        addDelegate(promotionDelegate)

        binding.ivBack.setOnClickListener { finish() }
        binding.layoutFavorite.setOnClickListener { viewModel.toggleFavorite() }
        binding.layoutFailed.setOnClickListener { refresh() }
        binding.layoutSpeech.layoutKeyboard.setOnClickListener { inputDelegate.showInput(currentSayText()) }
        binding.layoutSpeech.layoutAiCopy.setOnClickListener { onAiClick() }
        binding.layoutSpeech.layoutSynthesize.setOnClickListener {
            val text = currentSayText()
            // Blank text opens an empty input instead of submitting; text that is already shown is
            // submitted directly.
            if (text.isBlank()) inputDelegate.showInput("") else onSynthesize(text)
        }
        val changeSong = CharacterDetailActivityOnCreate13(viewModel)
        val stopSong = CharacterDetailActivityOnCreate15(captionDelegate)
        val playSong = CharacterDetailActivityOnCreate14(captionDelegate)
        // stopSong runs before changeSong, which receives the current song's id, or null when no
        // song is set.
        binding.layoutSinging.layoutChangeSong.setOnClickListener {
            stopSong()
            changeSong(viewModel.currentSong.value?.id)
        }
        binding.layoutSinging.layoutCoverPlayback.setOnClickListener { viewModel.currentSong.value?.let(playSong) }
        binding.layoutSinging.layoutSingingAction.setOnClickListener { onSing() }
        // Each subscription is matched in onDestroy by an unsubscribe with the same listener.
        PUSH_BIZ.forEach { NetworkManager.subscribe(it, pushListener) }

        bindFlow(viewModel.detailState) { state ->
            val detail = state.data
            // The failure layout shows only when nothing has loaded and the last load failed; a
            // failed refresh over loaded data keeps that data on screen.
            binding.layoutFailed.isVisible = detail == null && state.status == RepStatus.FAILED
            if (detail != null) {
                bindDetail(detail)
            }
        }
        bindFlow(viewModel.creationConfig) { config ->
            if (config != null) {
                timbreDelegate.setConfig(config)
            }
        }
        bindFlow(viewModel.copywritingState) { showCopywriting(it) }
        bindFlow(viewModel.sayState) { state ->
            showSubmitFailure(state)
            // Each submit state is reset after it is read, so a single failure shows its toast
            // once.
            viewModel.resetYState()
        }
        bindFlow(viewModel.singState) { state ->
            showSubmitFailure(state)
            viewModel.resetSingState()
        }
        bindFlow(viewModel.timbreState) { showCreationResults(it) }
        bindFlow(viewModel.currentSong) { song ->
            binding.layoutSinging.tvSongTitle.text = song?.name.orEmpty()
            // This is 0 when no timbre is selected.
            val timbreId = timbreDelegate.getSelectedTimbreItem()?.timbreId ?: 0L
            if (song != null) viewModel.updateSelectedSong(timbreId, song)
        }
        bindFlow(viewModel.messageFlow) { ToastUtils.showToast(this@CharacterDetailActivity, it) }
        // Both loads start here; afterwards only a tap on the failure layout calls refresh again.
        refresh()
        viewModel.refreshCreationConfig()
    }

    private fun refresh() {
        viewModel.refresh(characterId, isOfficial, true, false, true)
    }

    private fun bindDetail(detail: CharacterDetailModel) {
        binding.tvRoleName.text = detail.name
        binding.tvToolbarTitle.text = detail.name
        binding.ivFavorite.isSelected = detail.isFavorite
        avatarBinder.loadAvatar(detail.detailImageUrl, detail.avatarUrl)
        timbreDelegate.setDetail(detail)
        // setDetail runs first, so this selection reflects the new detail. Because this runs on
        // every detail emission, onTimbreSelected runs again each time.
        val selected = timbreDelegate.getSelectedTimbreItem()
        captionDelegate.bindCharacter(detail, selected)
        inputDelegate.bindCharacter(detail, selected)
        selected?.let { onTimbreSelected(it) }
    }

    /** The timbre that says and sings: the view model's selection, the cards' names and text. */
    private fun onTimbreSelected(timbre: CharacterDetailsTimbreItemModel) {
        val detail = viewModel.getCharacterDetail() ?: return
        viewModel.cancelCopywriting(timbre.timbreId)
        inputDelegate.bindCharacter(detail, timbre)
        binding.layoutSpeech.tvCharacterName.text = detail.name
        binding.layoutSpeech.tvVoiceName.text = timbre.timbreName
        binding.layoutSinging.tvSingingVoiceName.text = timbre.timbreName
        showSayText()
    }

    private fun currentSayText(): String {
        // The result is empty when no timbre is selected or when it has no stored text yet.
        val timbreId = timbreDelegate.getSelectedTimbreItem()?.timbreId ?: return ""
        return viewModel.getState(timbreId)?.sayText.orEmpty()
    }

    private fun showSayText() {
        // Blank text falls back to the prompt, so text made only of spaces shows the prompt.
        binding.layoutSpeech.tvPrompt.text = currentSayText().ifBlank { getString(R.string.character_detail_say_prompt) }
    }

    /** AI text fills the input (and the card) once generated; a failure ends the input's waiting. */
    private fun showCopywriting(state: CopywritingState) {
        binding.layoutSpeech.tvAiStatus.isVisible = state is CopywritingState.Generating
        // Failed and PointsNotEnough are reset after their toast so each shows once; Generated and
        // Idle are not reset here.
        when (state) {
            CopywritingState.Generating -> inputDelegate.startGenerating()
            is CopywritingState.Generated -> {
                inputDelegate.finishGenerating(state.text)
                showSayText()
            }
            is CopywritingState.Failed -> {
                inputDelegate.endGenerating()
                ToastUtils.showToast(this, state.message.ifBlank { getString(R.string.text_generating_fail) })
                viewModel.resetCopywritingState()
            }
            is CopywritingState.PointsNotEnough -> {
                inputDelegate.endGenerating()
                ToastUtils.showToast(this, getString(R.string.character_detail_points_not_enough))
                viewModel.resetCopywritingState()
            }
            CopywritingState.Idle -> inputDelegate.endGenerating()
        }
    }

    private fun showSubmitFailure(state: TimbreSubmitState) {
        when (state) {
            is TimbreSubmitState.Failed ->
                ToastUtils.showToast(this, state.message.ifBlank { getString(R.string.text_generating_fail) })
            is TimbreSubmitState.PointsNotEnough ->
                ToastUtils.showToast(this, getString(R.string.character_detail_points_not_enough))
            else -> Unit
        }
    }

    /**
     * A say or sing work's progress shows in the caption; the one the view model marks for auto-play
     * plays there. Results of another timbre are kept for a later tap, not shown.
     */
    private fun showCreationResults(state: CharacterCreationPlaybackState) {
        val selectedId = timbreDelegate.getSelectedTimbreItem()?.timbreId
        // A result equal to the last one handed over is skipped, so a re-emitted state does not
        // replay it. For example, when only singResult changes, only the sing result reaches the
        // caption.
        listOfNotNull(
            state.sayResult?.takeIf { it != shownSayResult },
            state.singResult?.takeIf { it != shownSingResult },
        ).forEach { result ->
            val autoPlay = state.autoPlayRequestId
                .takeIf { state.autoPlayResult?.workId == result.workId && viewModel.isAutoPlayPending(it) }
            // autoPlay is the request id only when this result's workId matches the auto-play
            // result's and the view model still reports that request pending; otherwise it is
            // null. The second argument tells the caption whether the result belongs to the
            // selected timbre.
            captionDelegate.onCaptionResult(result, result.timbreId == selectedId, autoPlay)
        }
        // Both are stored after the loop, nulls included, so a result that is cleared and later
        // sent again is handed over once more.
        shownSayResult = state.sayResult
        shownSingResult = state.singResult
    }

    /** The say or sing card's action shows while its work plays. */
    private fun onCreationPlaybackChanged(scene: CharacterCreationScene, workId: Long, state: PlaybackState) {
        val action = if (scene == CharacterCreationScene.SAY) binding.layoutSpeech.ivSynthesize
            else binding.layoutSinging.ivSingingAction
        // Only PLAYING selects the action; paused, ended, loading and idle all deselect it.
        action.isSelected = state == PlaybackState.PLAYING
    }

    /** The song card shows its song playing; a song that stops for good leaves no indicator above. */
    private fun onSongPreviewPlaybackChanged(songId: Long, state: PlaybackState) {
        binding.layoutSinging.ivCoverPlayback.isSelected = state == PlaybackState.PLAYING
        // Only IDLE clears the indicator; PAUSED and ENDED leave it as it is.
        if (state == PlaybackState.IDLE) {
            CharacterDetailActivityOnCreate16(captionDelegate)(SongPlaybackIndicatorState.NONE)
        }
    }

    /** A new say or sing stops what plays, and its result may play when it comes. */
    private fun startCreation() {
        CharacterDetailActivityOnCreate12(captionDelegate)()
        captionDelegate.clearBusy()
    }

    private fun onSing() {
        val detail = viewModel.getCharacterDetail() ?: return
        val timbre = timbreDelegate.getSelectedTimbreItem() ?: return
        val song = viewModel.currentSong.value ?: return
        // startCreation runs only once detail, timbre and song are all present; if any is missing,
        // nothing happens.
        startCreation()
        viewModel.submitSing(detail, timbre.timbreId, song.id)
    }

    override fun onDestroy() {
        PUSH_BIZ.forEach { NetworkManager.unsubscribe(it, pushListener) }
        super.onDestroy()
    }

    /**
     * The avatar's main colour tints the gradients above and below it.
     */
    fun applyTheme(theme: Int) {
        binding.viewAvatarTopGradient.setGradientColor(theme, true)
        binding.viewAvatarBottomGradient.setGradientColor(theme, false)
    }

    override fun onAiClick() {
        val detail = viewModel.getCharacterDetail() ?: return
        val timbre = timbreDelegate.getSelectedTimbreItem() ?: return
        CharacterDetailActivityOnCreate2(viewModel)(detail, timbre.timbreId)
    }

    override fun onSynthesize(inputText: String) {
        val detail = viewModel.getCharacterDetail() ?: return
        val timbre = timbreDelegate.getSelectedTimbreItem() ?: return
        // The text is stored before submitting, so the card shows it even if the submit fails.
        keepSayText(timbre.timbreId, inputText)
        startCreation()
        viewModel.submitSay(detail, timbre.timbreId, inputText)
    }

    /**
     * Closing the input keeps whatever was typed for the selected timbre, even without submitting.
     */
    override fun onDismiss(currentText: String) {
        val timbre = timbreDelegate.getSelectedTimbreItem() ?: return
        keepSayText(timbre.timbreId, currentText)
    }

    /** The text to say, kept per timbre; AI text stays AI text (its original is said) until edited. */
    private fun keepSayText(timbreId: Long, text: String) {
        val memory = viewModel.getState(timbreId)
        // The AI flag survives only while the text is unchanged. For example, AI text "hi"
        // dismissed as "hi" stays AI text, but editing it to "hi!" makes it plain text. A timbre
        // with no stored state gives false.
        viewModel.updateSayTextPreview(timbreId, text, memory?.sayTextFromAi == true && memory.sayText == text)
        showSayText()
    }
}
