/*
 * Shows a dialog for one character that fills the screen and sits at the bottom. It has a preview
 * play button and shortcuts to the character's detail page and to the read-text, dubbing and cover
 * flows. onViewCreated reads the CharacterModel from the arguments, binds the name and avatar,
 * reports the exposure and wires the taps; most taps pass a fast-click guard, some also pass
 * access or login checks, and then a tracking call runs. Preview playback goes through the shared
 * TimbrePlayerManager, whose state changes return through the PlaybackListener callbacks
 * registered from onStart to onStop and redraw the playing animation. The action taps fetch a
 * CharacterDetailModel, cache it, hand it to actionHandler, then dismiss.
 */
package com.ralrotec.ivoice.timbre.views.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.audio.TimbrePlayerManager
import app.click.ClickReporter
import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.utils.TimbreTrackerHelper
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.checkAccessForView
import com.ralrotec.ivoice.utils.checkLoginForView
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import app.timbre.binding.TimbreQuickActionsBinding
import app.CharacterActionCallback
import app.CharacterActionHandler
import app.TimbreFeatureFacade
import kotlinx.coroutines.launch
import playback.PlaybackListener
import app.common.ResourceUtils
import app.stats.VideoPlayerManager

class TimbreQuickActionsDialogFragment : DialogFragment(), PlaybackListener {

    /**
     * Holds the view binding only from onCreateView to onDestroyView; getBinding() throws outside
     * that window, which is why onChangeState checks it for null first.
     */
    private var binding: TimbreQuickActionsBinding? = null
    private var character: CharacterModel? = null
    /**
     * Set by the first successful detail load and reused by every later action tap; a failed load
     * leaves it null, so the next tap tries again.
     */
    private var characterDetail: CharacterDetailModel? = null
    private var pageType: String? = null
    /**
     * True only when the character has a non-blank preview URL and the shared player is playing or
     * prepared with this character's item; recomputed by refreshPlayState and passed to
     * onCharacterSelected.
     */
    private var previewPlaying: Boolean = false
    /**
     * Receives the detail, read-text, dubbing, cover and selection events; defaults to
     * CharacterActionHandler and can be replaced before any tap happens.
     */
    var actionHandler: CharacterActionCallback = CharacterActionHandler
    /**
     * Null when the facade's view model does not implement ICharacterDataManager, in which case
     * getOrRequestCharacterDetail returns null and the action taps end without doing anything.
     */
    private val characterDataManager: ICharacterDataManager? by lazy {
        TimbreFeatureFacade.getTimbreViewModel() as? ICharacterDataManager
    }

    /**
     * Built once and shared; the same default drawable is shown while loading and on failure,
     * cropped to fill the avatar.
     */
    private val imageOptions: ImageLoaderOptions by lazy {
        ImageLoaderOptions.Builder()
            .placeholder(com.ralrotec.ivoice.common.R.drawable.icon_defult_timbre)
            .error(com.ralrotec.ivoice.common.R.drawable.icon_defult_timbre)
            .centerCrop()
            .build()
    }

    private fun getBinding(): TimbreQuickActionsBinding = binding!!

    /**
     * Formats the given label into a string resource; the action taps use it to report that the
     * character has no timbres for that action.
     */
    private fun showToast(context: Context, message: String) {
        ToastUtils.show(context, ResourceUtils.getString(R.string.text_timbre_timbrequickactionsdialogfragment_toast_001, message))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the dialog style has to be in place before the dialog itself is
        // created.
        setStyle(STYLE_NORMAL, com.ralrotec.ivoice.common.R.style.CommonAlertDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; the dialog attaches the returned root itself.
        binding = TimbreQuickActionsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        setCancelable(true)
        
        // Full-screen window anchored to the bottom with a dimmed background
        dialog?.window?.let {
            val params = it.attributes
            params.gravity = Gravity.BOTTOM
            // With MATCH_PARENT in both directions the window covers the screen, so taps outside
            // the card land on the root view, whose listener dismisses.
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            it.attributes = params
            it.setDimAmount(0.5f)
        }
        // Ensure dialog can be dismissed by clicking outside
        dialog?.setCanceledOnTouchOutside(true)

        // The character comes from the arguments written by newInstance; without it nothing can be
        // shown, so the dialog dismisses itself and skips all binding and listener setup.
        val model = getArguments()?.getSerializable(KEY_CHARACTER) as? CharacterModel
        if (model == null) {
            dismiss()
            return
        }
        pageType = getArguments()?.getString(KEY_PAGE_TYPE)
        character = model
        
        getBinding().nameText.text = model.name
        
        // An empty avatar URL loads nothing and leaves whatever image the layout already shows.
        if (model.avatarUrl.length > 0) {
            ImageLoader2.getInstance().displayImage(
                model.avatarUrl,
                getBinding().avatarImage,
                imageOptions
            )
        }

        // Track page show
        TimbreTrackerHelper.trackPageShow(model.id, model.name, model.isOfficial, pageType)

        // Initialize play mask
        getBinding().timbrePlayMask.apply {
            setPath("assets://timbre_play.pag")
            // The animation loops with no practical end once played; stop() keeps it still until
            // refreshPlayState decides whether this character is playing.
            setRepeatCount(Int.MAX_VALUE)
            stop()
        }

        // Sets the initial mask state, so a preview of this character that was already playing
        // when the dialog opened shows its animation at once.
        refreshPlayState()

        // Click listeners
        getBinding().root.setOnClickListener {
            // Each listener registers its view with ClickReporter first and reports with 0 on
            // every exit path, including the fast-double-click return.
            ClickReporter.setPendingView(it)
            if (FastClickGuard.isFastDoubleClick(it)) {
                ClickReporter.reportPendingClick(0)
                return@setOnClickListener
            }
            dismiss()
            ClickReporter.reportPendingClick(0)
        }
        
        // Giving the card its own listener keeps taps on it from reaching the root listener, which
        // would dismiss the dialog.
        getBinding().clCard.setOnClickListener {
            // Consume click
            ClickReporter.setPendingView(it)
            ClickReporter.reportPendingClick(0)
        }

        getBinding().avatarContainer.setOnClickListener {
            ClickReporter.setPendingView(it)
            // Dispatch click to play/pause button
            getBinding().btnTrial.performClick()
            ClickReporter.reportPendingClick(0)
        }

        getBinding().closeIcon.setOnClickListener {
            ClickReporter.setPendingView(it)
            if (FastClickGuard.isFastDoubleClick(it)) {
                ClickReporter.reportPendingClick(0)
                return@setOnClickListener
            }
            dismiss()
            ClickReporter.reportPendingClick(0)
        }

        getBinding().nameLayout.setOnClickListener {
             ClickReporter.setPendingView(it)
             if (FastClickGuard.isFastDoubleClick(it)) {
                 ClickReporter.reportPendingClick(0)
                 return@setOnClickListener
             }
             TimbreTrackerHelper.trackSaveClick(character)
             // The detail may need a load with a loading indicator, so opening runs in
             // lifecycleScope; reportPendingClick below runs at once, before the coroutine
             // finishes, and the coroutine is cancelled if the lifecycle ends first.
             lifecycleScope.launch {
                 val detail = getOrRequestCharacterDetail(true)
                 if (detail == null) return@launch
                 TimbreFeatureFacade.startTimbreDetailActivity(it.context, detail)
                 actionHandler.onPreview(it.context, detail)
                 dismiss()
             }
             ClickReporter.reportPendingClick(0)
        }

        // Preview / Trial
        getBinding().btnTrial.setOnClickListener {
            ClickReporter.setPendingView(it)
            if (FastClickGuard.isFastDoubleClick(it)) {
                ClickReporter.reportPendingClick(0)
                return@setOnClickListener
            }
            // A true result stops the tap here; a null character yields null, which is not true,
            // so the tap reaches togglePlayback, which then returns early.
            if (character?.toastIfNotAvailable(context) == true) {
                ClickReporter.reportPendingClick(0)
                return@setOnClickListener
            }
            TimbreTrackerHelper.trackPreviewClick(character)
            togglePlayback(it)
            ClickReporter.reportPendingClick(0)
        }

        // Use (Read Text)
        getBinding().btnReadText.setOnClickListener {
            ClickReporter.setPendingView(it)
            if (FastClickGuard.isFastDoubleClick(it)) {
                ClickReporter.reportPendingClick(0)
                return@setOnClickListener
            }
            // runCatching turns requireActivity's exception for a detached fragment into null,
            // which skips the access check.
            val activity = runCatching { requireActivity() }.getOrNull()
            if (activity != null && checkAccessForView(it, activity)) {
                ClickReporter.reportPendingClick(0)
                return@setOnClickListener
            }
            // Read-text alone also requires login; dubbing and cover check access only.
            if (checkLoginForView(it)) {
                ClickReporter.reportPendingClick(0)
                return@setOnClickListener
            }
            TimbreTrackerHelper.trackReadTextClick(character)
            lifecycleScope.launch {
                val detail = getOrRequestCharacterDetail(true)
                if (detail == null) return@launch
                // A detail without timbres shows the toast with this action's label instead of
                // opening the flow, and the dialog stays open.
                if (!hasReadTextTimbres(detail)) {
                    showToast(it.context, "读文本")
                    return@launch
                }
                actionHandler.onReadText(it.context, detail)
                dismiss()
            }
            ClickReporter.reportPendingClick(0)
        }

        // Dubbing
        getBinding().btnDubbing.setOnClickListener {
            ClickReporter.setPendingView(it)
            if (FastClickGuard.isFastDoubleClick(it)) {
                ClickReporter.reportPendingClick(0)
                return@setOnClickListener
            }
            val activity = runCatching { requireActivity() }.getOrNull()
            if (activity != null && checkAccessForView(it, activity)) {
                ClickReporter.reportPendingClick(0)
                return@setOnClickListener
            }
            TimbreTrackerHelper.trackDubbingClick(character)
            lifecycleScope.launch {
                val detail = getOrRequestCharacterDetail(true)
                if (detail == null) return@launch
                if (!hasDubbingTimbres(detail)) {
                    showToast(it.context, "配音")
                    return@launch
                }
                actionHandler.onDubbing(it.context, detail)
                dismiss()
            }
            ClickReporter.reportPendingClick(0)
        }

        // Cover (Sing)
        getBinding().btnCover.setOnClickListener {
            ClickReporter.setPendingView(it)
            if (FastClickGuard.isFastDoubleClick(it)) {
                ClickReporter.reportPendingClick(0)
                return@setOnClickListener
            }
            val activity = runCatching { requireActivity() }.getOrNull()
            if (activity != null && checkAccessForView(it, activity)) {
                ClickReporter.reportPendingClick(0)
                return@setOnClickListener
            }
            TimbreTrackerHelper.trackCoverClick(character)
            lifecycleScope.launch {
                val detail = getOrRequestCharacterDetail(true)
                if (detail == null) return@launch
                if (!hasCoverTimbres(detail)) {
                    showToast(it.context, "翻唱")
                    return@launch
                }
                actionHandler.onCoverSing(it.context, detail)
                dismiss()
            }
            ClickReporter.reportPendingClick(0)
        }

    }

    /**
     * Removing the listener here as well as in onStop keeps a destroyed view from being refreshed;
     * the animation is stopped while the binding still exists.
     */
    override fun onDestroyView() {
        TimbrePlayerManager.removeListener(this)
        binding?.timbrePlayMask?.stop()
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Paired with removal in onStop, so state changes refresh the view only while the dialog
        // is started; refreshPlayState then catches up on any change missed while stopped.
        TimbrePlayerManager.addListener(this)
        refreshPlayState()
    }

    override fun onStop() {
        TimbrePlayerManager.removeListener(this)
        super.onStop()
    }

    override fun onChangeState(state: PlaybackState) {
        // Callbacks can arrive after onDestroyView cleared the binding; refreshing then would
        // throw in getBinding().
        if (binding == null) return
        refreshPlayState()
    }

    override fun onProgress(positionMs: Long, durationMs: Long) {
        // no-op
    }

    private fun refreshPlayState() {
        // Returns before touching the binding when no character is set.
        val model = character ?: return
        val hasPreview = model.previewAudioUrl.isNotBlank()
        val isPlaying = isCharacterPlaying(model)
        previewPlaying = hasPreview && isPlaying
        
        // Trial button always stays enabled
        getBinding().btnTrial.isEnabled = true
        getBinding().btnTrial.alpha = 1f

        setAnimationPlaying(previewPlaying)
    }

    private fun setAnimationPlaying(isPlaying: Boolean) {
        getBinding().timbrePlayMaskContainer.visibility = if (isPlaying) View.VISIBLE else View.GONE
        if (isPlaying) {
            getBinding().timbrePlayMask.play()
        } else {
            getBinding().timbrePlayMask.stop()
        }
    }

    /**
     * Tapping the character that is current and playing or prepared pauses it; any other case
     * starts this character's preview, pausing video playback first so both never play at once.
     */
    private fun togglePlayback(view: View) {
        val model = character ?: return
        val url = model.previewAudioUrl
        if (url.isBlank()) return

        val activity = runCatching { requireActivity() }.getOrNull()
        // Access and login gates apply only to non-official characters; official previews play
        // without them.
        if (!model.isOfficial && activity != null && checkAccessForView(view, activity)) {
            return
        }
        if (model.isOfficial.not() && checkLoginForView(view)) {
            return
        }

        val isCurrent = isCurrentCharacter(model)
        val manager = TimbrePlayerManager
        val isPlaying = manager.isPlaying || manager.isPrepared

        if (isCurrent && isPlaying) {
            manager.pause()
        } else {
            if (VideoPlayerManager.isPlaying()) {
                VideoPlayerManager.pause()
            }
            // The cache key becomes the player id, so isCurrentCharacter can recognise this item
            // later.
            val playerId = buildCacheKey(model)
            manager.playAudio(view.context, url, playerId)
        }
        refreshPlayState()
        // The flag passed here is the one refreshPlayState just recomputed from the player's state
        // after play or pause was requested.
        actionHandler.onCharacterSelected(view.context, model, previewPlaying)
    }

    // Matches the player's current item by cache key or by preview URL
    private fun isCurrentCharacter(model: CharacterModel): Boolean {
        val url = model.previewAudioUrl
        if (url.isBlank()) return false
        val manager = TimbrePlayerManager
        val sourceUrl = manager.source
        val playerId = manager.playerId
        val cacheKey = buildCacheKey(model)
        // For id 42 and URL a.mp3 the key is character-42-a.mp3 and must equal the player's id;
        // when the key is blank, as for id 0, only an equal source URL matches.
        return (cacheKey.isNotBlank() && cacheKey == playerId) || url == sourceUrl
    }

    private fun isCharacterPlaying(model: CharacterModel): Boolean {
        if (!isCurrentCharacter(model)) return false
        val manager = TimbrePlayerManager
        // Prepared counts as playing, so the animation already shows while the audio is loading.
        return manager.isPlaying || manager.isPrepared
    }

    private fun buildCacheKey(model: CharacterModel): String {
        val id = model.id
        // Ids of zero or below and blank URLs give an empty key, which isCurrentCharacter never
        // treats as a match.
        if (id <= 0L) return ""
        val previewUrl = model.previewAudioUrl
        if (previewUrl.isBlank()) return ""
        return "character-$id-$previewUrl"
    }

    /**
     * isShowLoading is passed through to the data manager; every caller in this class passes true.
     */
    private suspend fun getOrRequestCharacterDetail(isShowLoading: Boolean): CharacterDetailModel? {
        characterDetail?.let { return it }
        val model = character ?: return null
        val dataManager = characterDataManager ?: return null
        // The manager returns a success flag and a detail as a pair; only a success with a
        // non-null detail is cached and returned.
        val (isSuccess, detail) = dataManager.loadCharacterDetailBasic(model.id, model.isOfficial, isShowLoading)
        if (isSuccess && detail != null) {
            characterDetail = detail
            return detail
        }
        return null
    }

    /**
     * Each of these three checks only that the detail's timbres list is non-null and non-empty.
     */
    private fun hasCoverTimbres(detail: CharacterDetailModel): Boolean {
        return !detail.timbres.isNullOrEmpty()
    }

    private fun hasDubbingTimbres(detail: CharacterDetailModel): Boolean {
        return !detail.timbres.isNullOrEmpty()
    }

    private fun hasReadTextTimbres(detail: CharacterDetailModel): Boolean {
        return !detail.timbres.isNullOrEmpty()
    }

    companion object {
        private const val KEY_CHARACTER = "KEY_CHARACTER"
        private const val KEY_PAGE_TYPE = "KEY_PAGE_TYPE"
        
        /**
         * Stores the character as Serializable and the page type as a string in the arguments, so
         * both survive fragment recreation and are read back in onViewCreated; a null page type is
         * stored as null.
         */
        fun newInstance(character: CharacterModel, pageType: String?): TimbreQuickActionsDialogFragment {
            return TimbreQuickActionsDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_CHARACTER, character)
                    putString(KEY_PAGE_TYPE, pageType)
                }
            }
        }
    }
}

/** The names this dialog reads for the views of its layout. */
private val TimbreQuickActionsBinding.nameText get() = tvName
private val TimbreQuickActionsBinding.avatarImage get() = ivAvatar
private val TimbreQuickActionsBinding.avatarContainer get() = flAvatarContainer
private val TimbreQuickActionsBinding.closeIcon get() = ivClose
private val TimbreQuickActionsBinding.nameLayout get() = llName
private val TimbreQuickActionsBinding.timbrePlayMask get() = pagTimbrePlayMask
private val TimbreQuickActionsBinding.timbrePlayMaskContainer get() = flTimbrePlayMask

/** The dialog's show is the character popup's exposure; its taps are the popup's detail and listen taps. */
private fun TimbreTrackerHelper.trackPageShow(characterId: Long, characterName: String?, isOfficial: Boolean, pageType: String?) =
    trackCharacterPopup(characterId, characterName, isOfficial, pageType)

private fun TimbreTrackerHelper.trackSaveClick(model: CharacterModel?) = trackCharacterDetailClick(model)

private fun TimbreTrackerHelper.trackPreviewClick(model: CharacterModel?) = trackTryListenClick(model)

/** True when the tap is stopped for login: the login page is shown instead. */
private fun checkLoginForView(view: View): Boolean = view.checkLoginForView()
