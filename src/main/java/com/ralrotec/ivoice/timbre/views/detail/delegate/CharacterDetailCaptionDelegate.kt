/*
 * Drives the caption UI on a character detail screen: it picks one caption at a time (a timbre
 * preview, a creation result or a song preview), keeps it in step with the shared timbre player,
 * and shows it either in the header layout or in the bottom floating layout. The activity's public
 * calls set or clear currentCaption; setCurrentCaption tells the owner about the caption being
 * replaced, then refreshCaption picks the content state and the layout. Player changes come back
 * through onChangeState, which updates playbackState and re-renders or hides. Auto-play of
 * finished creation results is gated by the suppressAutoPlay flag that markBusy sets, by the
 * player being busy, and by the activity being resumed; deferred requests wait in pendingAutoPlay
 * until onResume. Hide and show animations are numbered by animationToken, so end actions of older
 * runs do nothing.
 */
package com.ralrotec.ivoice.timbre.views.detail.delegate

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import app.TimbreFeatureFacade
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterDetailsTimbreItemModel
import com.ralrotec.ivoice.common.models.TimbreResourceStatus
import com.ralrotec.ivoice.common.view.dialog.ShareVoiceMsgDialog
import com.ralrotec.ivoice.common.view.dialog.showSafely
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.model.CaptionBean
import com.ralrotec.ivoice.timbre.model.CaptionResourceStatus
import com.ralrotec.ivoice.timbre.model.CaptionScene
import com.ralrotec.ivoice.timbre.utils.TimbreTrackerHelper
import com.ralrotec.ivoice.timbre.viewmodels.CharacterCreationPushResult
import com.ralrotec.ivoice.timbre.viewmodels.CharacterCreationScene
import com.ralrotec.ivoice.timbre.views.CharacterDetailActivity
import com.ralrotec.ivoice.timbre.views.widget.CaptionBottomLayout
import com.ralrotec.ivoice.timbre.views.widget.CaptionHeaderLayout
import com.ralrotec.ivoice.utils.setSafeClickListener
import app.timbre.state.PendingCreationAutoPlay
import creation.TimbreCaptionResult
import app.timbre.state.mergeWith
import playback.PlaybackListener
import callback.ClickAction
import app.ui.presenter.ActivityPresenter
import works.WorksSongSelection

/**
 * Registers itself as a listener on the shared timbre player in init and removes itself in
 * onDestroy. The callbacks report playback changes of creation works and song previews back to the
 * owner. onAutoPlayConsumed receives a request id once an auto-play request has been either played
 * or dropped.
 */
class CharacterDetailCaptionDelegate(
    activity: CharacterDetailActivity,
    private val captionHeaderLayout: CaptionHeaderLayout,
    private val captionBottomLayout: CaptionBottomLayout,
    private val scrollContent: NestedScrollView,
    private val toolbar: View,
    private val closeOrOpenCaptionLayout: View,
    private val closeOrOpenCaptionStatus: ImageView,
    private val songPlayingLayout: View,
    private val songPlayingIcon: ImageView,
    private val songPlayingText: TextView,
    private val onCreationPlaybackChanged: (CharacterCreationScene, Long, PlaybackState) -> Unit,
    private val onAutoPlayConsumed: (Long) -> Unit,
    private val onSongPreviewPlaybackChanged: (Long, PlaybackState) -> Unit,
) : ActivityPresenter(activity), PlaybackListener {
    companion object

    private val activity = activity
    private val tag = "CharacterDetailCaptionDelegate"
    /**
     * Holds keys of captions the user closed by hand. isCaptionReady refuses any caption whose key
     * matches, until onCaptionToggle unregisters it.
     */
    private val requestTracker = FingerprintRegistry()
    /**
     * Last bound detail; it supplies the character avatar, and the id used to match results and to
     * fill in share data.
     */
    private var character: CharacterDetailModel? = null
    /**
     * Preferred over the character avatar by getAvatarForCaption whenever it is not blank.
     */
    private var timbreAvatarUrl: String? = null
    private var currentCaption: CaptionBean? = null
    /**
     * True while the caption sits in the bottom layout. refreshCaption compares it with the new
     * side to decide whether a header-to-bottom or bottom-to-header swap has to be animated.
     */
    private var captionShown = false

    // Each hide/show animation run gets a token; end actions of outdated runs are ignored.
    private var animationToken = 0
    /**
     * Set by nextAnimationToken and cleared only by end actions of the current token's bottom
     * animations. While it is set, refreshCaption with animate=true skips the direct show and
     * hide.
     */
    private var animating = false
    /**
     * Key of the caption whose audio reached ENDED. isCaptionReady keeps that caption hidden until
     * the key is cleared by a new caption, togglePlayback, onCreationClicked or the manual toggle.
     */
    private var pendingReplayKey: CaptionFingerprint? = null
    /**
     * Auto-play request that arrived while the activity was not resumed; onResume consumes it, and
     * it is dropped on reset or on a later failed result for the same work.
     */
    private var pendingAutoPlay: PendingCreationAutoPlay? = null
    /**
     * Captured in onPause when the current non-song caption was the one playing, so onResume can
     * continue it.
     */
    private var resumeAutoPlay = false
    /**
     * Set by markBusy on user-driven calls and cleared only by clearBusy. While it is set,
     * succeeded auto-play requests are reported consumed without playing.
     */
    private var suppressAutoPlay = false
    /**
     * Drives the song indicator; updateSongIndicator derives songPlayingVisible from it.
     */
    private var songPlaybackState = SongPlaybackIndicatorState.NONE
    private var songPlayingVisible = false
    /**
     * Set when the toggle is used to close while the song indicator is showing; reset when the
     * toggle opens the caption.
     */
    private var songPlayingDismissed = false
    /**
     * Once set it stays true, so the open/close toggle remains visible from then on.
     */
    private var captionToggleShown = false
    /**
     * Last player state seen by onChangeState or derived by updatePlaybackState; reset to IDLE
     * whenever this delegate stops the player.
     */
    private var playbackState = PlaybackState.IDLE
    /**
     * Latest creation result per workId, and only workIds above zero are stored. bindCharacter
     * keeps a creation caption only if its workId is here, and onCreationClicked needs an entry to
     * replay.
     */
    private val viewModelResults = mutableMapOf<Long, CharacterCreationPushResult>()

    init {
        // Listening starts at construction, so every state change of the shared player reaches
        // onChangeState until onDestroy removes it.
        TimbreFeatureFacade.getTimbrePlayer().addListener(this)
        captionHeaderLayout.onPlayOrPauseClickListener = ClickAction { togglePlayback() }
        captionHeaderLayout.onShareClickListener = ClickAction {
            shareCaption("主图字幕", TimbreTrackerHelper.RoleDetailVoiceShareEntry.MAIN_CAPTION)
        }
        captionBottomLayout.setOnShareClickListener {
            shareCaption("合成悬浮框", TimbreTrackerHelper.RoleDetailVoiceShareEntry.SYNTHESIS_FLOATING)
        }
        // The bottom caption tap and the header play button both go to togglePlayback, so they
        // behave the same.
        captionBottomLayout.setOnCaptionClickListener(::togglePlayback)
        captionBottomLayout.setOnCloseClickListener(::closeCaptionManually)
        closeOrOpenCaptionLayout.setSafeClickListener { onCaptionToggle() }
        songPlayingLayout.setSafeClickListener { playOrPauseCaption() }
        // Called with showClose false, which keeps the toggle hidden unless a song indicator is
        // active.
        updateSongPlayingVisibility(false)
    }

    /**
     * Keeps a creation caption that has a cached result; otherwise it rebuilds the caption from
     * the timbre when the current one is a song preview or belongs to another timbre id. For
     * example, with a caption for timbre 5 bound to timbre 7, the caption is rebuilt. It always
     * finishes with an unanimated refresh.
     */
    fun bindCharacter(detail: CharacterDetailModel, timbre: CharacterDetailsTimbreItemModel?) {

        character = detail
        timbreAvatarUrl = timbre?.timbreAvatarUrl
        // With no timbre only the character and avatar fields change, and the caption is left as
        // it is.
        if (timbre == null) return
        val activePreview = currentCaption?.takeIf { caption ->
            val workId = caption.workId
            caption.hasCreationScene && workId != null && viewModelResults.containsKey(workId)
        }
        val timbreId = timbre.timbreId
        val activeSong = TimbreFeatureFacade.getTimbrePlayer()
        if (activePreview != null) {
            currentCaption = activePreview
        } else {
            if (currentCaption?.isSongPreview == true || currentCaption?.id != timbreId) {
                // A rebuilt SUCCESS caption is kept only while its non-blank audio is the player's
                // current source; otherwise createEmpty(timbreId) is used instead.
                val next = CaptionBean.fromTimbreItem(timbre, characterAvatarUrl)
                    .takeUnless { it.status == CaptionResourceStatus.SUCCESS &&
                        (it.audioUrl.isBlank() || activeSong.source != it.audioUrl) }
                currentCaption = next ?: CaptionBean.createEmpty(timbreId)
            }
        }
        refreshCaption(animate = false)

    }

    fun refreshCaptionVisibility() {

        refreshCaption()

    }

    /**
     * Reports the creation as paused and the song preview as idle before stopping the player, then
     * drops the caption, the song indicator and any deferred auto-play. It also marks the delegate
     * busy, so later results do not auto-play until clearBusy.
     */
    fun resetCaption() {

        markBusy()
        pendingAutoPlay = null
        currentCaption?.let { caption ->
            caption.creationScene?.let { scene ->
                caption.workId?.let { workId ->
                    onCreationPlaybackChanged(scene, workId, PlaybackState.PAUSED)
                }
            }
            if (caption.isSongPreview) {
                onSongPreviewPlaybackChanged(caption.id, PlaybackState.IDLE)
            }
        }
        TimbreFeatureFacade.getTimbrePlayer().stop()
        currentCaption = null
        playbackState = PlaybackState.IDLE
        setSongPlaybackState(SongPlaybackIndicatorState.NONE)
        hideCaption()

    }

    /**
     * Clears only a plain timbre caption with this id; creation and song preview captions are left
     * alone, and the player is not stopped.
     */
    fun clearCaptionForTimbre(timbreId: Long) {

        val caption = currentCaption
        if (caption == null) return
        if (caption.id != timbreId) return
        if (caption.hasCreationScene) return
        if (caption.isSongPreview) return
        currentCaption = null
        playbackState = PlaybackState.IDLE
        hideCaption()

    }

    /**
     * Clears a caption of any kind that carries this workId and cancels deferred auto-play; the
     * player keeps whatever it is doing.
     */
    fun clearCurrentIfMatches(workId: Long) {

        val caption = currentCaption
        if (caption == null || caption.workId != workId) return
        pendingAutoPlay = null
        currentCaption = null
        playbackState = PlaybackState.IDLE
        hideCaption()

    }

    /**
     * Also marks the delegate busy, so finished creation results are not auto-played until
     * clearBusy.
     */
    fun stopPlayback() {

        markBusy()
        TimbreFeatureFacade.getTimbrePlayer().stop()

    }

    /**
     * Acts only on a song preview. clearCaption reports it idle and hides it, then the player is
     * stopped only if its source is still that song's url.
     */
    fun stopSongIfPlaying() {

        markBusy()
        val caption = currentCaption
        if (caption == null || !caption.isSongPreview) return
        val activeManager = TimbreFeatureFacade.getTimbrePlayer()
        clearCaption()
        if (activeManager.source == caption.audioUrl) activeManager.stop()

    }

    /**
     * The only place suppressAutoPlay is reset.
     */
    fun clearBusy() {

        suppressAutoPlay = false

    }

    /**
     * Tapping the timbre whose audio is playing pauses it; any other tap stops the player and
     * starts this timbre's audio from the start. For example, with url A playing, a timbre with
     * url A pauses and returns early; a timbre with url B stops A, resets to IDLE, shows B and
     * plays it.
     */
    fun playTimbreCaption(timbre: CharacterDetailsTimbreItemModel) {

        markBusy()
        timbreAvatarUrl = timbre.timbreAvatarUrl
        val next = CaptionBean.fromTimbreItem(timbre, characterAvatarUrl)
        val activeManager = TimbreFeatureFacade.getTimbrePlayer()
        val isPlaying = activeManager.isPlaying
        val source = activeManager.source
        // When this timbre's audio is already playing, it is paused and the early return
        // below keeps it from restarting.
        if (source == next.audioUrl && isPlaying) {
            activeManager.pause()
        } else {
            activeManager.stop()
            playbackState = PlaybackState.IDLE
        }
        // animate=true makes setCurrentCaption clear pendingReplayKey, so a caption that had ended
        // can show again.
        setCurrentCaption(next, true)
        if (isPlaying && source == next.audioUrl) return
        // A generating or failed caption is displayed but not played.
        if (next.status != CaptionResourceStatus.SUCCESS || next.audioUrl.isBlank()) return
        activeManager.playAudio(activity, next.audioUrl, "caption:${next.id}")

    }

    /**
     * Results with workId 0 or below are ignored.
     */
    fun cacheCreationResult(result: CharacterCreationPushResult) {

        if (result.workId > 0L) {
            viewModelResults[result.workId] = result
        }

    }

    /**
     * Applies only when the result is for the bound character, the timbre matches the current
     * caption's id, and the current caption is not a song preview. A removed result clears the
     * caption; any other result is merged with the current caption.
     */
    fun onTimbreCaptionResult(result: TimbreCaptionResult, timbre: CharacterDetailsTimbreItemModel) {

        val current = currentCaption ?: return
        if (current.isSongPreview) return
        if (result.characterId == character?.id && timbre.timbreId == current.id) {
            if (result.isRemoved()) {
                clearCaptionForTimbre(timbre.timbreId)
                return
            }
            val merged = CaptionBean.fromTimbreItem(timbre, characterAvatarUrl).mergeWith(current)
            // Changed means the audio, original text or Chinese text differ; only then can an
            // auto-play request restart playback.
            val changed = !(current.audioUrl == merged.audioUrl &&
                current.originalCaption == merged.originalCaption &&
                current.chineseCaption == merged.chineseCaption)
            // Auto-play also needs SUCCESS and a non-blank url; otherwise the merged caption is
            // only shown.
            if (result.shouldAutoPlay() && merged.status == CaptionResourceStatus.SUCCESS && changed &&
                merged.audioUrl.isNotBlank()) {
                playCaption(merged)
            } else {
                setCurrentCaption(merged)
            }
        }

    }

    /**
     * Blank urls are ignored. When the same song preview is already loaded in the player this
     * toggles it; otherwise a creation caption that owns the player is reported paused, the song
     * becomes the caption and playback starts without a stop call first.
     */
    fun playShortSong(caption: CaptionBean) {

        if (caption.audioUrl.isBlank()) return
        val activeManager = TimbreFeatureFacade.getTimbrePlayer()
        if (currentCaption?.isSongPreview == true && currentCaption?.id == caption.id &&
            isCurrentSong(caption)) {
            playOrPauseAudio(caption)
            return
        }
        currentCaption?.takeIf { !it.isSongPreview && isCurrentCaption(it) }?.let { c ->
            val scene = c.creationScene
            val workId = c.workId
            if (scene != null && workId != null) {
                onCreationPlaybackChanged(scene, workId, PlaybackState.PAUSED)
            }
        }
        setCurrentCaption(caption, true)
        activeManager.playAudio(activity, caption.audioUrl, "short-song:${caption.id}")

    }

    fun playSong(song: WorksSongSelection) {

        markBusy()
        playShortSong(CaptionBean.fromSongPreview(song))

    }

    /**
     * The caption is built before the status check, but nothing changes for a failed result or a
     * blank url. Otherwise the player is stopped, the state reset to IDLE, the caption set and
     * playback started with key "creation:<scene>:<workId>".
     */
    fun playCreationResult(result: CharacterCreationPushResult) {

        val caption = CaptionBean.fromCreationResult(result, getAvatarForCaption())
        if (result.status == TimbreResourceStatus.FAILED.code || result.synthesisAudioUrl.isBlank()) return
        val activeManager = TimbreFeatureFacade.getTimbrePlayer()
        activeManager.stop()
        playbackState = PlaybackState.IDLE
        setCurrentCaption(caption, true)
        activeManager.playAudio(
            activity,
            result.synthesisAudioUrl,
            "creation:${result.scene}:${result.workId}",
        )

    }

    /**
     * Needs a cached result. When the current caption is this work and the player is on its audio
     * this toggles playback; otherwise the ended marker is cleared so the caption can show, and
     * playback restarts from the start.
     */
    fun onCreationClicked(workId: Long) {

        markBusy()
        val result = viewModelResults[workId] ?: return
        val current = currentCaption
        if (current != null && current.workId == workId && isCurrentCaption(current)) {
            togglePlayback()
            return
        }
        clearPendingReplay(CaptionBean.fromCreationResult(result, getAvatarForCaption()))
        playCreationResult(result)

    }

    fun clearPendingAutoPlay() {

        pendingAutoPlay = null

    }

    /**
     * Order matters: cache the result, check shouldApply, handle timeout, drop auto-play while
     * busy, guard a playing song preview, sync playbackState and report it, then play, defer or
     * just show. For example, requestId 9 with a succeeded url while suppressAutoPlay is set
     * clears pendingAutoPlay, calls onAutoPlayConsumed(9) and leaves the caption untouched.
     */
    fun onCaptionResult(result: CharacterCreationPushResult, shouldApply: Boolean, requestId: Long?) {

        val workId = result.workId
        if (workId <= 0L) return
        viewModelResults[workId] = result
        // The result stays cached even when not applied, so a later onCreationClicked can still
        // replay it.
        if (!shouldApply) return
        if (result.isTimedOut) {
            clearCurrentIfMatches(result.workId)
            return
        }
        val caption = CaptionBean.fromCreationResult(result, getAvatarForCaption())
        // A dropped auto-play is still reported as consumed to the owner.
        if (requestId != null && result.isSucceeded && result.synthesisAudioUrl.isNotBlank() &&
            (suppressAutoPlay || isAudioBusy())) {
            pendingAutoPlay = null
            onAutoPlayConsumed(requestId)
            return
        }
        val current = currentCaption
        // An in-progress update does not replace a song preview the player is currently on.
        if (result.isInProgress && current != null && current.isSongPreview && isCurrentCaption(current)) return
        // The state comes from the player first, so a creation whose audio the player is not on is
        // reported as IDLE.
        updatePlaybackState(caption)
        val scene = caption.creationScene
        val resultWorkId = caption.workId
        if (scene != null && resultWorkId != null) {
            onCreationPlaybackChanged(scene, resultWorkId, playbackState)
        }
        if (requestId != null && result.isSucceeded && result.synthesisAudioUrl.isNotBlank()) {
            // Auto-play only starts while the activity is resumed. Otherwise the request is stored
            // and onResume either plays it or consumes it.
            val isResumed = activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            if (isResumed) {
                playCreationResult(result)
                onAutoPlayConsumed(requestId)
            } else {
                // The caption is shown now; the audio waits for onResume.
                pendingAutoPlay = PendingCreationAutoPlay(requestId, result)
                setCurrentCaption(caption, true)
            }
        } else {

            // A deferred request for the same work is dropped when a later result for it did not
            // succeed.
            val shouldClearPendingAutoPlay = pendingAutoPlay?.result?.workId == result.workId && !result.isSucceeded
            if (shouldClearPendingAutoPlay) {
                pendingAutoPlay = null
            }
            setCurrentCaption(caption, true)
        }

    }

    /**
     * Song captions are excluded, so onResume never resumes a song on its own.
     */
    override fun onPause() {

        val activeManager = TimbreFeatureFacade.getTimbrePlayer()
        val caption = currentCaption
        resumeAutoPlay = caption != null && !caption.shouldShowSongPlayingIndicator && isCurrentCaption(caption) &&
            activeManager.isPlaying

    }

    /**
     * A deferred auto-play takes priority and resets both flags. It plays only if succeeded with a
     * url and the delegate is neither busy nor suppressed, but consumption is reported whenever
     * the result succeeded with a url. The early return skips the plain resume path.
     */
    override fun onResume() {

        val pendingResult = pendingAutoPlay
        if (pendingResult != null) {
            pendingAutoPlay = null
            resumeAutoPlay = false
            val result = pendingResult.result
            if (result.isSucceeded && result.synthesisAudioUrl.isNotBlank()) {
                if (!suppressAutoPlay && !isAudioBusy()) playCreationResult(result)
                onAutoPlayConsumed(pendingResult.requestId)
            }
            return
        }

        val shouldResume = resumeAutoPlay
        resumeAutoPlay = false
        val caption = currentCaption
        val activeManager = TimbreFeatureFacade.getTimbrePlayer()
        // Resumes only when the same playable non-song caption is still the player's source.
        if (shouldResume && caption != null && !caption.shouldShowSongPlayingIndicator && isCurrentCaption(caption) &&
            caption.status == CaptionResourceStatus.SUCCESS && caption.audioUrl.isNotBlank()) {
            activeManager.resume()
        }
        // The header may have scrolled while paused, so the caption is placed again without
        // animation.
        refreshCaption(animate = false)

    }

    /**
     * Stops running fades and slides, and unregisters from the shared player so it no longer calls
     * back into this delegate.
     */
    override fun onDestroy() {

        captionBottomLayout.animate().cancel()
        captionHeaderLayout.animate().cancel()
        TimbreFeatureFacade.getTimbrePlayer().removeListener(this)
        super.onDestroy()

    }

    /**
     * Opens only when no caption layout is visible and the song indicator is hidden or dismissed;
     * any other tap closes. For example, with the song indicator visible and not dismissed, a tap
     * sets songPlayingDismissed and hides the indicator. Opening unregisters the current caption's
     * key and clears its ended marker so isCaptionReady passes.
     */
    private fun onCaptionToggle() {

        val shouldOpen = !isCaptionVisible() && (!songPlayingVisible || songPlayingDismissed)
        if (!shouldOpen) { songPlayingDismissed = true; closeCaptionManually(); updateSongIndicator(); return }
        songPlayingDismissed = false
        currentCaption?.let { caption ->
            requestTracker.unregister(toCaptionKey(caption))
            if (pendingReplayKey == toCaptionKey(caption)) {
                pendingReplayKey = null
            }
        }
        updateSongIndicator()
        refreshCaption()

    }

    /**
     * Restarts from the start; onTimbreCaptionResult uses it when new caption content should
     * auto-play.
     */
    private fun playCaption(caption: CaptionBean) {

        val activeManager = TimbreFeatureFacade.getTimbrePlayer()
        activeManager.stop()
        playbackState = PlaybackState.IDLE
        setCurrentCaption(caption, true)
        activeManager.playAudio(activity, caption.audioUrl, "caption:${caption.id}")

    }

    /**
     * Registering the key keeps refreshCaption from showing this caption again until the toggle
     * reopens it.
     */
    private fun closeCaptionManually() {

        currentCaption?.let { caption -> requestTracker.register(toCaptionKey(caption)) }
        hideCaption()

    }

    /**
     * Only song previews are cleared; the owner hears IDLE first.
     */
    private fun clearCaption() {

        val caption = currentCaption?.takeIf { it.isSongPreview } ?: return
        onSongPreviewPlaybackChanged(caption.id, PlaybackState.IDLE)
        currentCaption = null
        hideCaption()

    }

    /**
     * The new token makes any show animation in flight skip its work. Both layouts animate out,
     * captionShown resets, and the toggle shows the open icon unless a song indicator is active.
     */
    private fun hideCaption() {

        val token = nextAnimationToken()
        captionHeaderLayout.cancelCaptionReveal()
        animateHeaderOut(token)
        animateBottomOut(token)
        captionShown = false
        updateSongPlayingVisibility(false)

    }

    private fun clearPendingReplay(caption: CaptionBean) {

        if (!caption.hasCreationScene) return
        if (pendingReplayKey == toCaptionKey(caption)) {
            pendingReplayKey = null
        }

    }

    /**
     * Notifies in order for the caption being replaced: song preview idle, song indicator,
     * creation paused. pendingReplayKey is cleared when animate is true, on the first caption, on
     * a new key or on a status change, so an ended caption given again with animate false stays
     * hidden. The refresh itself is never animated.
     */
    private fun setCurrentCaption(caption: CaptionBean, animate: Boolean = false) {

        val previous = currentCaption
        currentCaption = caption
        notifySongPreviewChanged(previous, caption)
        notifySongChanged(previous, caption)
        notifyCreationChanged(previous, caption)
        if (animate || previous == null || toCaptionKey(previous) != toCaptionKey(caption) ||
            previous.status != caption.status) pendingReplayKey = null
        refreshCaption(animate = false)

    }

    /**
     * Hides the caption when none is set or it is not ready. When isHeaderOnScreen is true the
     * caption goes to the bottom layout, otherwise to the header. Animation runs only when the
     * side changes and animate is true; otherwise layouts are set directly unless an animated
     * refresh meets a running animation.
     */
    private fun refreshCaption(animate: Boolean = true) {

        val caption = currentCaption
        if (caption == null) { hideCaption(); return }
        if (!isCaptionReady(caption)) { hideCaption(); return }
        val state = resolveContentState(caption.status, playbackState, isCurrentCaption(caption))
        if (isHeaderOnScreen()) {
            // For example, with captionShown false and the header under the toolbar, shouldAnimate
            // is true: the header fades out while the bottom slides in.
            val shouldAnimate = !captionShown
            captionShown = true
            captionHeaderLayout.cancelCaptionReveal()
            renderBottomState(caption, state)
            updateSongPlayingVisibility(true)
            if (shouldAnimate && animate) {
                val token = nextAnimationToken()
                animateHeaderOut(token)
                animateBottomIn(token)
            } else if (!animate || !isAnimating()) {
                hideHeaderLayout()
                showBottomLayout()
            }
            return
        }
        val shouldAnimate = captionShown
        captionShown = false
        renderHeaderState(caption, state)
        updateSongPlayingVisibility(true)
        if (shouldAnimate && animate) {
            val token = nextAnimationToken()
            animateBottomOut(token)
            animateHeaderIn(token)
        } else if (!animate || !isAnimating()) {
            hideBottomLayout()
            showHeaderLayout()
        }

    }

    /**
     * For SUCCESS, the typewriter reveal continues at the player's position when the player is on
     * this caption; otherwise the text is cleared while playback is still pending. The play icon
     * shows PLAYING only for the current caption.
     */
    private fun renderBottomState(caption: CaptionBean, state: CaptionContentState) {

        when (state) {
            CaptionContentState.GENERATING -> captionBottomLayout.showGeneratingCaption(caption)
            CaptionContentState.AUDIO_LOADING -> captionBottomLayout.showLoadingStatus(caption)
            CaptionContentState.FAILED -> captionBottomLayout.showGenerateFailed(caption)
            CaptionContentState.SUCCESS -> {
                val activeManager = TimbreFeatureFacade.getTimbrePlayer()
                val isPlaying = isCurrentCaption(caption) && playbackState == PlaybackState.PLAYING
                captionBottomLayout.showCaption(caption)
                when {
                    isCaptionActive(caption) -> captionBottomLayout.animateCaptionReveal(activeManager.currentPosition)
                    isCaptionPendingPlay(caption) -> captionBottomLayout.clearCaption()
                }
                captionBottomLayout.togglePlayback(isPlaying)
            }
        }

    }

    /**
     * Header counterpart of renderBottomState, with the same rules for reveal, clearing and the
     * play icon.
     */
    private fun renderHeaderState(caption: CaptionBean, state: CaptionContentState) {

        when (state) {
            CaptionContentState.GENERATING -> captionHeaderLayout.showGenerating(caption)
            CaptionContentState.AUDIO_LOADING -> captionHeaderLayout.showAudioStatus(caption)
            CaptionContentState.FAILED -> captionHeaderLayout.showFailure(caption)
            CaptionContentState.SUCCESS -> {
                val activeManager = TimbreFeatureFacade.getTimbrePlayer()
                val isPlaying = isCurrentCaption(caption) && playbackState == PlaybackState.PLAYING
                captionHeaderLayout.applyBean(caption)
                when {
                    isCaptionActive(caption) -> captionHeaderLayout.revealCaptionAt(activeManager.currentPosition)
                    isCaptionPendingPlay(caption) -> captionHeaderLayout.clearCaptions()
                }
                captionHeaderLayout.setPlaying(isPlaying)
            }
        }

    }

    /**
     * A creation caption is reported paused when it is replaced by one with no workId or another
     * workId; the same workId is not reported.
     */
    private fun notifyCreationChanged(previous: CaptionBean?, next: CaptionBean) {

        if (previous == null) return
        val scene = previous.creationScene
        if (scene == null) return
        val previousWorkId = previous.workId
        if (previousWorkId == null) return
        val nextWorkId = next.workId
        if (nextWorkId == null || previousWorkId != nextWorkId) {
            onCreationPlaybackChanged(scene, previousWorkId, PlaybackState.PAUSED)
        }

    }

    /**
     * Leaving a caption that used the song indicator for one that does not resets the indicator.
     */
    private fun notifySongChanged(previous: CaptionBean?, next: CaptionBean) {

        if (previous?.shouldShowSongPlayingIndicator == true && !next.shouldShowSongPlayingIndicator) {
            setSongPlaybackState(SongPlaybackIndicatorState.NONE)
        }

    }

    /**
     * A song preview replaced by a caption with a different key is reported as IDLE.
     */
    private fun notifySongPreviewChanged(previous: CaptionBean?, next: CaptionBean) {

        if (previous == null) return
        if (!previous.isSongPreview) return
        if (toCaptionKey(previous) == toCaptionKey(next)) return
        onSongPreviewPlaybackChanged(previous.id, PlaybackState.IDLE)

    }

    /**
     * Needs shouldShowCaption, a key that is not closed by hand and not ended. SUCCESS also needs
     * text in either language and audio, while generating or failed captions can show without
     * them.
     */
    private fun isCaptionReady(caption: CaptionBean): Boolean {

        if (!caption.shouldShowCaption) return false
        return !requestTracker.isMatch(toCaptionKey(caption)) && pendingReplayKey != toCaptionKey(caption) &&
            (caption.status != CaptionResourceStatus.SUCCESS ||
                ((caption.originalCaption.isNotBlank() || caption.chineseCaption.isNotBlank()) && caption.audioUrl.isNotBlank()))
    }

    /**
     * Active means the typewriter applies and the player is on this caption's audio.
     */
    private fun isCaptionActive(caption: CaptionBean) = !caption.shouldSkipTypewriter && isCurrentCaption(caption)

    /**
     * Pending play means the typewriter applies, audio exists and playback has not ended.
     */
    private fun isCaptionPendingPlay(caption: CaptionBean) =
        !caption.shouldSkipTypewriter && caption.audioUrl.isNotBlank() && playbackState != PlaybackState.ENDED

    /**
     * Tap target of the song indicator: a song preview already loaded in the player is toggled
     * there, and anything else goes to togglePlayback.
     */
    private fun playOrPauseCaption() {

        markBusy()
        val caption = currentCaption
        if (caption != null && caption.isSongPreview && isCurrentSong(caption)) {
            playOrPauseAudio(caption)
            return
        }
        togglePlayback()

    }

    /**
     * The layout is visible only while the state is not NONE and the user has not dismissed it;
     * the text shows playing for PLAYING and paused for the rest.
     */
    private fun updateSongIndicator() {

        songPlayingVisible = songPlaybackState != SongPlaybackIndicatorState.NONE
        songPlayingLayout.visibility = if (songPlayingVisible && !songPlayingDismissed) View.VISIBLE else View.GONE
        if (songPlayingVisible.not()) return
        songPlayingIcon.setImageResource(R.drawable.ic_character_detail_song_playing)
        songPlayingText.setText(
            if (songPlaybackState == SongPlaybackIndicatorState.PLAYING) R.string.character_detail_song_playing
            else R.string.character_detail_song_paused
        )

    }

    fun setSongPlaybackState(state: SongPlaybackIndicatorState) {

        songPlaybackState = state
        updateSongIndicator()
        // The caption toggle keeps the close icon while a caption layout is visible.
        updateSongPlayingVisibility(isCaptionVisible())

    }

    /**
     * The toggle shows the close icon when a caption or song indicator is showing, otherwise the
     * open icon. For example, showClose false with no song, after the toggle was shown before,
     * leaves it visible with the open icon.
     */
    private fun updateSongPlayingVisibility(showClose: Boolean) {

        val showSong = songPlayingVisible && !songPlayingDismissed
        if (showClose || showSong) {
            captionToggleShown = true
        }
        closeOrOpenCaptionLayout.visibility = when {
            captionToggleShown -> View.VISIBLE
            showSong -> View.VISIBLE
            else -> View.GONE
        }
        // Returns early only while the toggle has never been shown.
        if (!captionToggleShown && !showSong) return
        val icon = if (showClose || showSong) R.drawable.icon_character_close_caption
            else R.drawable.icon_character_open_caption
        closeOrOpenCaptionStatus.setImageResource(icon)

    }

    /**
     * A prepared player counts as busy as well as a playing one.
     */
    private fun isAudioBusy(): Boolean {

        val activeManager = TimbreFeatureFacade.getTimbrePlayer()
        return activeManager.isPlaying || activeManager.isPrepared()
    }

    /**
     * Stores the state first, so renders below see it. A song-indicator caption the player left is
     * cleared (song preview) or loses its indicator; while on the player the state is forwarded
     * and the caption is hidden in favour of the indicator. Other captions are ignored if the
     * player is on another source.
     */
    override fun onChangeState(state: PlaybackState) {

        playbackState = state
        val caption = currentCaption
        if (caption == null) return
        if (caption.shouldShowSongPlayingIndicator) {
            if (!isCurrentCaption(caption)) {
                if (caption.isSongPreview) clearCaption() else setSongPlaybackState(SongPlaybackIndicatorState.NONE)
                return
            }
            if (caption.isSongPreview) {
                onSongPreviewPlaybackChanged(caption.id, state)
            }
            setSongPlaybackState(toSongIndicatorState(state))
            hideCaption()
            return
        }
        if (!isCurrentCaption(caption)) return
        caption.creationScene?.let { scene ->
            caption.workId?.let { workId ->
                onCreationPlaybackChanged(scene, workId, state)
            }
        }

        when (state) {
            // IDLE leaves the layouts as they are.
            PlaybackState.IDLE -> Unit
            PlaybackState.LOADING, PlaybackState.READY, PlaybackState.ERROR -> refreshCaption(animate = false)
            PlaybackState.PLAYING -> {
                toPlaybackKey(caption)
                refreshCaption(animate = false)
            }
            // PAUSED only flips play icons, so the revealed text stays in place.
            PlaybackState.PAUSED -> setCaptionLayoutsPlaying(false)
            // The ended key keeps this caption hidden until something clears pendingReplayKey.
            PlaybackState.ENDED -> { pendingReplayKey = toCaptionKey(caption); hideCaption() }
        }

    }

    override fun onProgress(position: Long, duration: Long) {}

    /**
     * A caption whose audio the player is not on is always IDLE; otherwise the player's flags are
     * checked in order of playing, prepared, buffering.
     */
    private fun updatePlaybackState(caption: CaptionBean) {
        val activeManager = TimbreFeatureFacade.getTimbrePlayer()
        playbackState = when {
            // The isBuffering check maps to PAUSED, the same state togglePlayback continues from
            // with resume().
            !isCurrentCaption(caption) -> PlaybackState.IDLE
            activeManager.isPlaying -> PlaybackState.PLAYING
            activeManager.isPrepared() -> PlaybackState.LOADING
            activeManager.isBuffering() -> PlaybackState.PAUSED
            else -> PlaybackState.IDLE
        }

    }

    private fun setCaptionLayoutsPlaying(playing: Boolean) {

        captionHeaderLayout.setPlaying(playing)
        captionBottomLayout.togglePlayback(playing)

    }

    /**
     * For example, ENDED maps to PAUSED, so a finished song still shows the paused indicator;
     * LOADING maps to NONE.
     */
    private fun toSongIndicatorState(state: PlaybackState) = when (state) {
        PlaybackState.PLAYING -> SongPlaybackIndicatorState.PLAYING
        PlaybackState.PAUSED, PlaybackState.ENDED -> SongPlaybackIndicatorState.PAUSED
        else -> SongPlaybackIndicatorState.NONE
    }

    /**
     * Any state other than playing or buffering starts the song again with playAudio.
     */
    private fun playOrPauseAudio(caption: CaptionBean) {

        val activeManager = TimbreFeatureFacade.getTimbrePlayer()
        when {
            activeManager.isPlaying -> activeManager.pause()
            // A buffering song continues through resume(), the same call togglePlayback uses for
            // PAUSED.
            activeManager.isBuffering() -> activeManager.resume()
            else -> activeManager.playAudio(activity, caption.audioUrl, "short-song:${caption.id}")
        }

    }

    /**
     * Compares only urls, so two captions sharing audio both count as current.
     */
    private fun isCurrentSong(caption: CaptionBean) = TimbreFeatureFacade.getTimbrePlayer().source == caption.audioUrl

    /**
     * Song previews and captions that are not SUCCESS with audio are ignored. On the current
     * caption PLAYING pauses, PAUSED resumes, and any other state plays from the start; another
     * caption starts its audio. Starting clears the ended marker so the caption shows again.
     */
    private fun togglePlayback() {

        markBusy()
        val caption = currentCaption ?: return
        if (caption.isSongPreview) return
        if (caption.status != CaptionResourceStatus.SUCCESS || caption.audioUrl.isBlank()) return
        val activeManager = TimbreFeatureFacade.getTimbrePlayer()
        if (isCurrentCaption(caption)) {
            when (playbackState) {
                PlaybackState.PLAYING -> activeManager.pause()
                // PAUSED continues through resume(), as in onResume.
                PlaybackState.PAUSED -> activeManager.resume()
                else -> {
                    clearPendingReplay(caption)
                    activeManager.playAudio(activity, caption.audioUrl, buildCaptionKey(caption))
                }
            }
            return
        }
        clearPendingReplay(caption)
        activeManager.playAudio(activity, caption.audioUrl, buildCaptionKey(caption))

    }

    /**
     * Compares only the player's source url with the caption's audio.
     */
    private fun isCurrentCaption(caption: CaptionBean) = TimbreFeatureFacade.getTimbrePlayer().source == caption.audioUrl

    /**
     * A stale token skips the fade; the fade starts from alpha 0.
     */
    private fun animateHeaderIn(token: Int) {

        if (token != animationToken) return
        captionHeaderLayout.animate().cancel()
        captionHeaderLayout.visibility = View.VISIBLE
        captionHeaderLayout.alpha = 0f
        captionHeaderLayout.animate()
            .alpha(1f)
            .setDuration(500L)
            .start()

    }

    /**
     * Cancels first without a token check, and skips the fade when the header is not visible. Only
     * the current token's end action hides it and restores alpha 1 for later direct shows.
     */
    private fun animateHeaderOut(token: Int) {

        captionHeaderLayout.animate().cancel()
        if (captionHeaderLayout.visibility != View.VISIBLE) return
        captionHeaderLayout.animate()
            .alpha(0f)
            .setDuration(500L)
            .withEndAction {
                if (token == animationToken) {
                    captionHeaderLayout.visibility = View.INVISIBLE
                    captionHeaderLayout.alpha = 1f
                }
            }
            .start()

    }

    private fun showHeaderLayout() {

        captionHeaderLayout.animate().cancel()
        captionHeaderLayout.alpha = 1f
        captionHeaderLayout.visibility = View.VISIBLE

    }

    private fun hideHeaderLayout() {

        captionHeaderLayout.animate().cancel()
        captionHeaderLayout.alpha = 1f
        // INVISIBLE keeps the header laid out, so isHeaderOnScreen can still measure its height
        // and position.
        captionHeaderLayout.visibility = View.INVISIBLE

    }

    /**
     * Slides the bottom layout up from off-screen. If the layout is not laid out yet, a one-shot
     * listener waits for the next layout pass. Both paths check the token and captionShown, so a
     * hide in between wins.
     */
    private fun animateBottomIn(token: Int) {

        captionBottomLayout.animate().cancel()
        val layout = captionBottomLayout
        val ready = ViewCompat.isLaidOut(layout) && !layout.isLayoutRequested
        if (ready) {
            if (token != animationToken || !captionShown) return
            layout.visibility = View.VISIBLE
            layout.translationY = computeBottomTranslation()
            layout.animate()
                .translationY(0f)
                .setDuration(500L)
                .withEndAction { if (token == animationToken) animating = false }
                .start()
            return
        }
        layout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                view.removeOnLayoutChangeListener(this)
                if (token != animationToken || !captionShown) return
                layout.visibility = View.VISIBLE
                layout.translationY = computeBottomTranslation()
                layout.animate()
                    .translationY(0f)
                    .setDuration(500L)
                    .withEndAction { if (token == animationToken) animating = false }
                    .start()
            }
        })

    }

    /**
     * Slides the layout below the screen; only the current token's end action hides the caption
     * view, resets the translation and clears animating.
     */
    private fun animateBottomOut(token: Int) {

        captionBottomLayout.animate().cancel()
        captionBottomLayout.resetPlaybackAsync()
        captionBottomLayout.animate()
            .translationY(computeBottomTranslation())
            .setDuration(500L)
            .withEndAction {
                if (token == animationToken) {
                    captionBottomLayout.hideCaptionView()
                    captionBottomLayout.translationY = 0f
                    animating = false
                }
            }
            .start()

    }

    private fun showBottomLayout() {

        captionBottomLayout.animate().cancel()
        captionBottomLayout.translationY = 0f
        captionBottomLayout.visibility = View.VISIBLE

    }

    private fun hideBottomLayout() {

        captionBottomLayout.animate().cancel()
        captionBottomLayout.hideCaptionView()
        captionBottomLayout.translationY = 0f

    }

    /**
     * Returns the translation that puts the layout's top at the root's bottom edge. For example,
     * root at y 0 with height 2000 and layout top at 1700 gives 300; with the layout already
     * shifted by 100 (top at 1800) it is 2000 - 1800 + 100, still 300.
     */
    private fun computeBottomTranslation(): Float {
        val rootLocation = IntArray(2)
        val layoutLocation = IntArray(2)
        captionBottomLayout.rootView.getLocationOnScreen(rootLocation)
        captionBottomLayout.getLocationOnScreen(layoutLocation)
        return rootLocation[1] + captionBottomLayout.rootView.height - layoutLocation[1] +
            captionBottomLayout.translationY
    }

    /**
     * True when the header's bottom edge is at or above the toolbar's bottom edge; a zero height
     * gives false. For example, toolbar bottom 200 and header top -100 with height 250 gives 150
     * <= 200, so the caption moves to the bottom layout.
     */
    private fun isHeaderOnScreen(): Boolean {

        if (captionHeaderLayout.height == 0 || toolbar.height == 0) return false
        val headerLocation = IntArray(2)
        val toolbarLocation = IntArray(2)
        captionHeaderLayout.getLocationOnScreen(headerLocation)
        toolbar.getLocationOnScreen(toolbarLocation)
        val headerTop = headerLocation[1]
        val headerBottom = headerTop + captionHeaderLayout.height
        val toolbarBottom = toolbarLocation[1] + toolbar.height
        return headerBottom <= toolbarBottom
    }

    private fun isCaptionVisible() = captionHeaderLayout.isVisible || captionBottomLayout.isVisible

    /**
     * Marks an animation running and returns a new token, which makes earlier tokens stale.
     */
    private fun nextAnimationToken(): Int {

        animating = true
        animationToken += 1
        return animationToken

    }

    private fun isAnimating() = animating

    private fun markBusy() {
        suppressAutoPlay = true
    }

    /**
     * Requires a current caption with audio. The timbre for tracking is found by timbreId or, when
     * that is null, by the caption id. The player is paused before the dialog opens; the preview
     * id is passed only for the two preview scenes, and 0 otherwise.
     */
    private fun shareCaption(title: String, entry: TimbreTrackerHelper.RoleDetailVoiceShareEntry) {
        val caption = currentCaption ?: return
        if (caption.audioUrl.isNullOrEmpty()) return
        val timbre =
            character?.timbres?.firstOrNull { it.timbreId == (currentCaption?.timbreId ?: currentCaption?.id) }
        TimbreTrackerHelper.reportVoiceShareClick(character, entry, timbre)
        TimbreFeatureFacade.getTimbrePlayer().pause()
        ShareVoiceMsgDialog
            .newInstance(
                caption.audioUrl,
                caption.workId ?: 0L,
                if (caption.scene == CaptionScene.TIMBRE_PREVIEW || caption.scene == CaptionScene.MUSIC_COVER_PREVIEW) caption.id else 0L,
                character?.id ?: 0L,
                title,
            )
            .showSafely(activity.supportFragmentManager, "shareVoiceMsg")
    }

    /**
     * Covers id, audio and both texts, so new text or audio gives a new key that bypasses a manual
     * close or an ended marker.
     */
    private fun toCaptionKey(caption: CaptionBean) =
        CaptionFingerprint(caption.id, caption.audioUrl, caption.originalCaption, caption.chineseCaption)

    private fun toPlaybackKey(caption: CaptionBean) =
        CaptionPlaybackKey(caption.id, caption.audioUrl, caption.originalCaption, caption.chineseCaption)

    /**
     * A blank timbre avatar falls back to the character avatar.
     */
    private fun getAvatarForCaption() = timbreAvatarUrl?.takeIf { !it.isNullOrBlank() } ?: characterAvatarUrl

    private val characterAvatarUrl: String?
        get() = character?.avatarUrl

    /**
     * Creation captions get "creation:<scene>:<workId>", or the caption id when workId is null;
     * other captions get "caption:<id>".
     */
    private fun buildCaptionKey(caption: CaptionBean): String {
        val scene = caption.creationScene
        return if (scene != null) {
            "creation:${scene}:${caption.workId ?: caption.id}"
        } else {
            "caption:${caption.id}"
        }
    }
}
