/*
 * Renders one character entry of the attribution guide as a ConstraintLayout; its detail layout is
 * inflated lazily into flCharacterItem on the first bind or click and fades in over 300 ms.
 * updateCharacter and bindCharacter fill in the name and avatar images. refreshSelection then
 * compares the character id with listener.getTargetId() to switch between the normal and selected
 * layers and to start or stop the sound PAG. The PAG follows the shared timbre AudioPlayer through
 * a listener that is attached only while this item is selected, and it plays only while the player
 * is PLAYING under the id "recommend_<character id>". Clicks forward the character to
 * listener.bindCharacter.
 */
package com.ralrotec.ivoice.common.business.guide

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.audio.AudioPlayer
import app.click.ClickReporter
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.utils.CommonUtils
import com.dorvinia.cylavik.library.ImageLoader2
import org.greenrobot.eventbus.Subscribe
import org.libpag.PAGView
import playback.PlaybackListener
import app.TimbreFeatureFacade
import app.ui.binding2.AttributionCharacterItemBinding
import com.ralrotec.ivoice.common.business.guide.GuideImageOptions as AttributionImageOptions

class AttributionCharacterItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val binding = AttributionCharacterItemBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The fields from here to soundPag stay null until findViews runs inside showAttributionView,
     * so every use of them goes through a safe call.
     */
    private var blurAvatarNormal: ImageView? = null
    private var bgNormal: View? = null
    private var avatarNormalContainer: View? = null
    private var avatarNormal: ImageView? = null
    private var soundNormal: View? = null
    private var nameNormal: TextView? = null

    private var avatarSelected: ImageView? = null
    private var avatarSelectedBg: View? = null
    private var soundSelected: View? = null
    private var soundPag: PAGView? = null

    private var inflatedView: View? = null
    private var isInflated: Boolean = false
    /**
     * Avatar URL last sent to the image loader; bindCharacter skips reloading while it equals the
     * new URL, and updateCharacter clears it when the character id changes.
     */
    var loadedUrl: String? = null
    var listener: GuideCallback? = null
    var character: CharacterDetailModel? = null
    private var isPagStarted: Boolean = false
    /**
     * Set when the fade-in ends or when a click cuts it short; cleared on detach.
     */
    private var isEntered: Boolean = false

    private val player: AudioPlayer
        get() = TimbreFeatureFacade.timbrePlayer

    private val playbackListener = object : PlaybackListener {

        override fun onChangeState(state: PlaybackState) {
            val character = character ?: return
            val pagView = this@AttributionCharacterItemView.soundPag ?: return
            // Must match the id built in updatePagPlayback; for example, an id of 42 gives
            // "recommend_42", and a player running under any other id stops this PAG.
            val playerId = "recommend_${character.id}"
            val isPlayingCurrentItem = state == PlaybackState.PLAYING &&
                    this@AttributionCharacterItemView.player.playerId == playerId
            if (isPlayingCurrentItem) {
                // The isPlaying check keeps an animation that is already running from being
                // restarted.
                if (!pagView.isPlaying) {
                    pagView.play()
                }
            } else {
                pagView.stop()
            }
        }

        override fun onProgress(position: Long, duration: Long) {
        }
    }

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        isFocusable = false
        isFocusableInTouchMode = false
        binding.rootView.setOnClickListener { view -> onItemClicked(view) }
    }

    fun showAttributionView() {
        // Inflates at most once per view; later calls from updateCharacter or clicks return here,
        // and detach does not reset isInflated.
        if (isInflated) return

        val activity = context
        // When the hosting Activity is finishing or destroyed, nothing is inflated, so isInflated
        // stays false and every view field stays null.
        if (activity is Activity && (activity.isFinishing || activity.isDestroyed)) return

        val view = LayoutInflater.from(context).inflate(
            R.layout.include_attribution_character,
            binding.flCharacterItem,
            false
        )
        inflatedView = view
        // Views are looked up before isInflated is set, because bindCharacter takes isInflated to
        // mean that these fields are populated.
        findViews(view)
        isInflated = true
        view.alpha = 0f
        binding.flCharacterItem.addView(view)
        // ViewPropertyAnimator runs withEndAction only when the animation ends normally, so a
        // cancel in onItemClicked or on detach leaves isEntered to be set or reset there.
        view.animate().alpha(1f).setDuration(300)
            .withEndAction {
                onEnterAnimationEnd(this@AttributionCharacterItemView)
            }
            .start()
        startPagPlaying()
    }

    fun startPagPlaying() {
        // Only loads the asset and sets endless repeat; play and stop are left to
        // updatePagPlayback and playbackListener. The flag is set even when soundPag is null.
        if (isPagStarted) return
        soundPag?.apply {
            setPath("assets://pag_attribution_playing.pag")
            setRepeatCount(Int.MAX_VALUE)
        }
        isPagStarted = true
    }

    private fun onEnterAnimationEnd(view: AttributionCharacterItemView) {
        view.isEntered = true
    }

    fun isSelectedCharacter(): Boolean {
        return listener?.getTargetId() == character?.id
    }

    /**
     * Inflates first, so on a live Activity the checks below see isInflated as true; for example,
     * a new character with the same id and the same avatarUrl takes the fast path.
     */
    fun updateCharacter(character: CharacterDetailModel) {
        showAttributionView()
        val sameCharacter = this.character?.id == character.id
        val sameAvatar = loadedUrl == character.avatarUrl
        this.character = character
        // Fast path: the same id, the same avatar URL and inflated views mean only the name text
        // and the selection state need refreshing, with no image reload.
        if (sameCharacter && sameAvatar && isInflated) {
            nameNormal?.text = character.name
            refreshSelection()
            return
        }

        // A new id forces bindCharacter to reload the images, even when the new character shares
        // the previous avatar URL.
        if (!sameCharacter) {
            loadedUrl = null
        }
        bindCharacter(character)
    }

    fun bindCharacter(character: CharacterDetailModel) {
        nameNormal?.text = character.name
        // Without inflated views there is nothing to load into; nameNormal is also null then, so
        // the line above has no effect.
        if (!isInflated) return

        val url = character.avatarUrl
        // A null loadedUrl always falls through to loading, so a null avatarUrl is still passed to
        // the image loader.
        if (loadedUrl != null && loadedUrl == url) {
            refreshSelection()
            return
        }

        loadedUrl = url
        avatarNormal?.let {
            // One URL feeds the normal and selected avatars with the default options and the
            // blurred background with bigBlurOptions.
            ImageLoader2.getInstance().displayImage(url, it, AttributionImageOptions.defaultOptions)
        }
        avatarSelected?.let {
            ImageLoader2.getInstance().displayImage(url, it, AttributionImageOptions.defaultOptions)
        }
        blurAvatarNormal?.let {
            ImageLoader2.getInstance().displayImage(url, it, AttributionImageOptions.bigBlurOptions)
        }
        refreshSelection()
    }

    fun refreshSelection() {
        val selected = isSelectedCharacter()
        setIsSelectCharacter(selected)
        updatePagPlayback()
    }

    private fun setIsSelectCharacter(isSelected: Boolean) {
        // Selecting grows the avatar to 110 % over 200 ms; deselecting cancels any running scale
        // and snaps it back to 1.
        if (isSelected) {
            avatarNormal?.animate()?.scaleX(1.1f)?.scaleY(1.1f)?.setDuration(200)?.start()
        } else {
            avatarNormal?.animate()?.cancel()
            avatarNormal?.scaleX = 1f
            avatarNormal?.scaleY = 1f
        }
        applySelectedVisibility(isSelected)
    }

    fun updatePagPlayback() {
        val pagView = soundPag ?: return
        if (isSelectedCharacter()) {
            // Removing before adding keeps repeated refreshes from adding the same listener more
            // than once.
            player.removeListener(playbackListener)
            player.addListener(playbackListener)
            val playerId = "recommend_${character?.id}"
            if (player.isPlaying && player.playerId == playerId) {
                if (!pagView.isPlaying) {
                    pagView.play()
                }
            } else {
                pagView.stop()
            }
        } else {
            player.removeListener(playbackListener)
            pagView.stop()
        }
    }

    fun applySelectedVisibility(isSelected: Boolean) {
        // The selected layer uses INVISIBLE and so keeps its layout space, while the normal layer
        // and the name use GONE and drop out of layout.
        avatarSelected?.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        avatarSelectedBg?.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        soundSelected?.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE

        blurAvatarNormal?.visibility = if (isSelected) View.GONE else View.VISIBLE
        bgNormal?.visibility = if (isSelected) View.GONE else View.VISIBLE
        avatarNormalContainer?.visibility = if (isSelected) View.GONE else View.VISIBLE
        avatarNormal?.visibility = if (isSelected) View.GONE else View.VISIBLE
        soundNormal?.visibility = if (isSelected) View.GONE else View.VISIBLE

        nameNormal?.visibility = if (isSelected) View.GONE else View.VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        CommonUtils.registerEventBus(this)
    }

    override fun onDetachedFromWindow() {
        // Undoes the selection scale and any unfinished fade, and detaches from the shared player
        // so it no longer calls back into this view.
        avatarNormal?.animate()?.cancel()
        avatarNormal?.scaleX = 1f
        avatarNormal?.scaleY = 1f
        inflatedView?.animate()?.cancel()
        inflatedView?.alpha = 1f
        isEntered = false
        player.removeListener(playbackListener)
        soundPag?.stop()
        CommonUtils.unregisterEventBus(this)
        super.onDetachedFromWindow()
    }

    @Subscribe
    fun onSelectedEvent(event: CharacterDetailModel) {
        refreshSelection()
    }

    fun findViews(view: View) {
        blurAvatarNormal = view.findViewById(R.id.ivBlurAvatarNormal)
        bgNormal = view.findViewById(R.id.viewBgNormal)
        avatarNormalContainer = view.findViewById(R.id.slAvatarNormal)
        avatarNormal = view.findViewById(R.id.ivAvatarNormal)
        soundNormal = view.findViewById(R.id.clSoundNormal)
        nameNormal = view.findViewById(R.id.tvNameNormal)

        avatarSelected = view.findViewById(R.id.ivAvatarSelected)
        avatarSelectedBg = view.findViewById(R.id.viewAvatarSelected)
        soundSelected = view.findViewById(R.id.clSoundSelected)
        soundPag = view.findViewById(R.id.pagSoundSelected)
    }
    private fun onItemClicked(clickedView: View) {
        ClickReporter.setPendingView(clickedView)

        showAttributionView()

        // A click during the fade-in finishes it at once; the cancel skips withEndAction, so
        // isEntered is set here instead.
        if (!isEntered) {
            inflatedView?.animate()?.cancel()
            inflatedView?.alpha = 1f
            isEntered = true
        }

        // With no character bound, the pending click is still reported, so each setPendingView is
        // paired with a reportPendingClick.
        val currentCharacter = character ?: run {
            ClickReporter.reportPendingClick()
            return
        }

        listener?.bindCharacter(currentCharacter)
        ClickReporter.reportPendingClick()
    }
}
