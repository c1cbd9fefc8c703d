/*
 * Shows a header that displays either a chosen character (name, avatar, up to two tags, a row of
 * timbre buttons and a trial control) or an empty prompt with a row of avatars when nothing is
 * chosen. It holds one of two sources at a time, a CharacterDetailModel or a
 * CreationCharacterInfoSelection. Each setter clears the other source, derives selectedTimbreId
 * and calls refresh, which picks the matching bind path or showEmptyState. Tapping a timbre button
 * moves the highlight, starts or pauses that timbre's preview in the shared timbre player and
 * notifies the listener for that source. While attached, a PlaybackListener keeps the trial
 * animation in step with whether the shared player is playing this view's own key.
 */
package com.ralrotec.ivoice.common.view.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.audio.AudioPlayer
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.CreationCharacterHelper
import com.ralrotec.ivoice.common.models.CreationCharacterType
import com.ralrotec.ivoice.common.models.getEffectiveTimbreId
import com.ralrotec.ivoice.common.models.withSelectedTimbreId
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.tracker.ApplyTrialTracker
import com.dorvinia.cylavik.library.ImageLoaderOptions
import com.dorvinia.cylavik.library.ImageLoader2
import app.home.CreationCharacterInfoSelection
import app.ui.binding2.SelectCharacterHeaderBinding
import app.TimbreFeatureFacade
import fm.lizhi.ralrotec.content.idl.character.bean.SimpleTimbreBean
import playback.PlaybackListener

class SelectCharacterHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout root becomes a child of this FrameLayout;
     * binding.root is what setHeaderHeight resizes.
     */
    private val binding: SelectCharacterHeaderBinding =
        SelectCharacterHeaderBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Text colour of a highlighted timbre button; normalTextColor is used for the other buttons
     * and for tags.
     */
    private val selectedTextColor = ContextCompat.getColor(context, R.color.white)
    private val normalTextColor = ContextCompat.getColor(context, R.color.color_7898bc)
    /**
     * Built on the first avatar load, then reused by both the detail and the creation bind paths.
     */
    private val avatarOption: ImageLoaderOptions by lazy { createDefaultAvatarOptions() }

    /**
     * At most one of characterDetail and creationSelection is non-null, because each setter nulls
     * the other; refresh checks creationSelection first.
     */
    private var characterDetail: CharacterDetailModel? = null
    private var creationSelection: CreationCharacterInfoSelection? = null
    private var timbreApplyType = TimbreApplyTypeEnum.READ
    /**
     * 0 means nothing is selected; every highlight check also requires timbreId > 0, so a timbre
     * with id 0 or below is never shown as selected.
     */
    private var selectedTimbreId: Long = 0L
    private var onChangeCharacterListener: (() -> Unit)? = null
    private var onTimbreSelectedListener: ((CharacterDetailModel) -> Unit)? = null
    private var onCreationTimbreSelectedListener: ((CreationCharacterInfoSelection) -> Unit)? = null
    /**
     * Used only by showEmptyState; it feeds the avatar row of the empty prompt.
     */
    private var emptyCharacters: List<CharacterModel> = emptyList()
    /**
     * Key of the last preview this view started; the trial control counts as playing only when the
     * shared player's id equals it, so audio started elsewhere with another key leaves it idle.
     */
    private var playingKey: String? = null

    /**
     * Common shape for timbres from both sources, so button and preview code can be shared; source
     * is set only for creation timbres, and selectCreationTimbre needs it.
     */
    private data class DisplayTimbre(
        val timbreId: Long,
        val title: String,
        val previewUrl: String,
        val source: SimpleTimbreBean? = null
    )

    /**
     * Read from TimbreFeatureFacade on every access instead of being stored in a field.
     */
    private val player: AudioPlayer
        get() = TimbreFeatureFacade.getTimbrePlayer()

    private val playbackListener = object : PlaybackListener {
        override fun onChangeState(state: PlaybackState) {
            // PLAYING for some other key counts as not playing here, so this header's animation
            // stops when another preview takes over the player.
            updateTrialState(state == PlaybackState.PLAYING && player.getPlayerId() == playingKey)
        }

        override fun onProgress(current: Long, total: Long) = Unit
    }

    init {
        // Lets children draw outside this view's bounds and padding.
        clipChildren = false
        clipToPadding = false
        binding.layoutChangeCharacter.setOnClickListener {
            onChangeCharacterListener?.invoke()
        }
        binding.layoutEmptyCharacter.setOnClickListener {
            onChangeCharacterListener?.invoke()
        }
        // The looping animation is loaded once but stopped here; only updateTrialState starts it,
        // and only while this view's preview plays.
        binding.pagTrial.setPath("assets://timbre_play_horizontal.pag")
        binding.pagTrial.setRepeatCount(Int.MAX_VALUE)
        binding.pagTrial.stop()
        // Starting in the empty state gives the header a defined height and a disabled placeholder
        // button before any data arrives.
        showEmptyState()
    }

    fun setOnChangeCharacterClickListener(listener: () -> Unit) {
        this.onChangeCharacterListener = listener
    }

    fun setOnTimbreSelectedListener(listener: (CharacterDetailModel) -> Unit) {
        this.onTimbreSelectedListener = listener
    }

    fun setOnCreationTimbreSelectedListener(listener: (CreationCharacterInfoSelection) -> Unit) {
        this.onCreationTimbreSelectedListener = listener
    }

    /**
     * Changing the apply type picks the default timbre again and rebuilds only the button row,
     * leaving name, avatar and tags as they are. Passing the current type returns early, so a
     * manual pick is kept. At most one of the two let blocks runs, since only one source can be
     * set.
     */
    fun setTimbreApplyType(applyType: TimbreApplyTypeEnum) {
        if (timbreApplyType == applyType) return
        timbreApplyType = applyType
        characterDetail?.let {
            selectedTimbreId = defaultTimbreId(it)
            bindTimbres(it)
        }
        creationSelection?.let {
            selectedTimbreId = CreationCharacterHelper.getTimbreId(it)
            bindCreationTimbres(it)
        }
    }

    fun setCharacterDetail(detail: CharacterDetailModel?) {
        creationSelection = null
        characterDetail = detail
        // Null detail gives 0 and refresh then shows the empty state; otherwise defaultTimbreId
        // chooses the id.
        selectedTimbreId = detail?.let(::defaultTimbreId) ?: 0L
        refresh()
    }

    fun setCreationSelection(selection: CreationCharacterInfoSelection?) {
        characterDetail = null
        creationSelection = selection
        selectedTimbreId = selection?.let { CreationCharacterHelper.getTimbreId(it) } ?: 0L
        refresh()
    }

    /**
     * The list is always stored, but it is redrawn at once only while no source is set; otherwise
     * the next showEmptyState picks it up.
     */
    fun setEmptyCharacters(list: List<CharacterModel>?) {
        emptyCharacters = list.orEmpty()
        if (characterDetail == null && creationSelection == null) {
            showEmptyState()
        }
    }

    /**
     * Keeps emptyCharacters and all listeners; only the chosen source and selection are cleared.
     */
    fun reset() {
        characterDetail = null
        creationSelection = null
        selectedTimbreId = 0L
        showEmptyState()
    }

    /**
     * Priority order: creation selection, then character detail, then the empty state when both
     * are null.
     */
    fun refresh() {
        creationSelection?.let {
            bindCreationSelection(it)
            return
        }

        val detail = characterDetail ?: run {
            showEmptyState()
            return
        }

        showSelectedCharacter()
        binding.tvName.text = detail.name.ifBlank {
            context.getString(R.string.text_common_selectcharacterheaderview_text_004)
        }

        if (detail.avatarUrl.isNotBlank()) {
            ImageLoader2.getInstance().displayImage(
                detail.avatarUrl,
                binding.ivAvatar,
                avatarOption
            )
        } else {
            binding.ivAvatar.setImageResource(R.drawable.icon_defult_timbre)
        }

        setTags(detail.tags.map { it.name })
        bindTimbres(detail)

        // findSelectedTimbre reads selectedTimbreId at click time, so after a tap on another
        // button the trial plays that timbre; with no match it falls back to the first timbre, and
        // with no timbres a tap does nothing.
        binding.layoutTrial.setOnClickListener {
            val selected = findSelectedTimbre(detail)
            if (selected != null) {
                playPreview(detail, selected)
            }
        }
    }

    private fun showSelectedCharacter() {
        binding.groupSelectedCharacter.visibility = View.VISIBLE
        binding.layoutEmptyCharacter.visibility = View.GONE
        binding.layoutEmptyAvatars.showSelectedCharacter()
        // Selected layout is 194dp tall and the empty layout 102dp; both go through
        // setHeaderHeight.
        setHeaderHeight(194)
    }

    private fun showEmptyState() {
        showEmptyCharacter()
        binding.layoutEmptyAvatars.setAvatarList(emptyCharacters)
        binding.layoutEmptyAvatars.showEmptyCharacter()
        binding.tvName.text = context.getString(R.string.text_common_selectcharacterheaderview_text_004)
        binding.ivAvatar.setImageResource(R.drawable.icon_defult_timbre)
        setTags(emptyList())
        // The empty row holds one disabled placeholder button with no click action.
        binding.layoutTimbres.removeAllViews()
        addTimbreButton(
            text = context.getString(R.string.text_common_selectcharacterheaderview_text_005),
            selected = false,
            enabled = false
        )
        // Drops the trial click action and playingKey, so later playback events leave this header
        // idle; the shared player itself is not paused.
        binding.layoutTrial.setOnClickListener(null)
        playingKey = null
        updateTrialState(false)
    }

    private fun showEmptyCharacter() {
        binding.groupSelectedCharacter.visibility = View.GONE
        binding.layoutEmptyCharacter.visibility = View.VISIBLE
        setHeaderHeight(102)
    }

    private fun bindCreationSelection(selection: CreationCharacterInfoSelection) {
        showSelectedCharacter()
        val info = selection.info
        // characterName may be null; orEmpty then ifBlank gives the same fallback text the detail
        // path uses.
        binding.tvName.text = info.characterName.orEmpty()
            .ifBlank { context.getString(R.string.text_common_selectcharacterheaderview_text_004) }
        val avatarUrl = info.characterAvatar.orEmpty()
        if (avatarUrl.isNotBlank()) {
            ImageLoader2.getInstance().displayImage(
                avatarUrl,
                binding.ivAvatar,
                avatarOption
            )
        } else {
            binding.ivAvatar.setImageResource(R.drawable.icon_defult_timbre)
        }
        // Creation tags are already strings, while the detail path maps tag objects to their names
        // first.
        setTags(info.tags.orEmpty())
        bindCreationTimbres(selection)
        binding.layoutTrial.setOnClickListener {
            val selectedTimbre = findSelectedCreationTimbre(selection)
            if (selectedTimbre != null) {
                playCreationPreview(selection, selectedTimbre)
            }
        }
    }

    private fun setTags(tags: List<String>) {
        binding.layoutTags.removeAllViews()
        // Only the first two tags are shown: for ["a","b","c"] it shows a and b, and only b gets
        // the left margin of DEFAULT_SPACING dp.
        tags.take(2).forEachIndexed { index, tag ->
            val textView = TextView(context).apply {
                text = tag
                gravity = Gravity.CENTER
                setTextColor(normalTextColor)
                textSize = 12f
                setBackgroundResource(R.drawable.bg_select_character_tag)
                setPadding(CommonUtils.dpToPx(context, 6), 0, CommonUtils.dpToPx(context, 6), 0)
                maxLines = 1
            }
            val params = LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                CommonUtils.dpToPx(context, 22)
            )
            if (index > 0) {
                params.leftMargin = CommonUtils.dpToPx(context, DEFAULT_SPACING)
            }
            binding.layoutTags.addView(textView, params)
        }
    }

    private fun bindTimbres(detail: CharacterDetailModel) {
        binding.layoutTimbres.removeAllViews()
        val timbres = buildDisplayTimbres(detail)
        // No timbres gives a single disabled button with the text_006 string instead of an empty
        // row.
        if (timbres.isEmpty()) {
            addTimbreButton(
                text = context.getString(R.string.text_common_selectcharacterheaderview_text_006),
                selected = false,
                enabled = false
            )
            return
        }
        timbres.forEachIndexed { index, timbre ->
            val displayTitle = timbre.title.ifBlank {
                context.getString(R.string.text_common_selectcharacterheaderview_text_007, index + 1)
            }
            val selected = timbre.timbreId > 0L && timbre.timbreId == selectedTimbreId
            addTimbreButton(
                text = displayTitle,
                selected = selected,
                enabled = true,
                onClick = {
                    selectTimbre(detail, timbre)
                }
            )
        }
    }

    private fun bindCreationTimbres(selection: CreationCharacterInfoSelection) {
        binding.layoutTimbres.removeAllViews()
        val timbres = buildCreationTimbres(selection)
        if (timbres.isEmpty()) {
            addTimbreButton(
                text = context.getString(R.string.text_common_selectcharacterheaderview_text_006),
                selected = false,
                enabled = false
            )
            return
        }
        timbres.forEachIndexed { index, timbre ->
            val displayTitle = timbre.title.ifBlank {
                context.getString(R.string.text_common_selectcharacterheaderview_text_007, index + 1)
            }
            // Same highlight rule as bindTimbres: an id above 0 that equals selectedTimbreId.
            val selected = timbre.timbreId > 0L && timbre.timbreId == selectedTimbreId
            addTimbreButton(
                text = displayTitle,
                selected = selected,
                enabled = true,
                onClick = {
                    selectCreationTimbre(selection, timbre)
                }
            )
        }
    }

    private fun addTimbreButton(
        text: String,
        selected: Boolean,
        enabled: Boolean,
        onClick: (() -> Unit)? = null
    ) {
        // Placeholder buttons pass no onClick and are disabled, so a tap on them does nothing.
        val textView = MediumTextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            isEnabled = enabled
            setTextColor(if (selected) selectedTextColor else normalTextColor)
            textSize = 12f
            setBackgroundResource(
                if (selected) R.drawable.bg_select_character_timbre_selected
                else R.drawable.bg_select_character_timbre_normal
            )
            setPadding(CommonUtils.dpToPx(context, 16), 0, CommonUtils.dpToPx(context, 16), 0)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setOnClickListener {
                onClick?.invoke()
            }
        }
        val params = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            CommonUtils.dpToPx(context, 34)
        ).apply {
            // Every button, including the last, gets a 10dp right margin.
            rightMargin = CommonUtils.dpToPx(context, 10)
        }
        binding.layoutTimbres.addView(textView, params)
    }

    /**
     * Order matters: update the id, swap in the model returned by withSelectedTimbreId, rebuild
     * the row so the highlight moves, play the preview, then hand the updated model to the
     * listener. Tapping the already selected button while its preview plays pauses it, because
     * playPreview finds the same key already playing.
     */
    private fun selectTimbre(detail: CharacterDetailModel, timbre: DisplayTimbre) {
        selectedTimbreId = timbre.timbreId
        characterDetail = detail.withSelectedTimbreId(timbre.timbreId, timbreApplyType)
        bindTimbres(characterDetail ?: detail)
        playPreview(characterDetail ?: detail, timbre)
        onTimbreSelectedListener?.invoke(characterDetail ?: detail)
    }

    private fun selectCreationTimbre(selection: CreationCharacterInfoSelection, timbre: DisplayTimbre) {
        // buildCreationTimbres always fills source, so this return only satisfies the nullable
        // type.
        val selectedTimbre = timbre.source ?: return
        creationSelection = selection.copy(selectedTimbre = selectedTimbre)
        selectedTimbreId = timbre.timbreId
        bindCreationTimbres(creationSelection ?: selection)
        // Passes the original selection; tracking reads only selection.info, which the copy above
        // leaves unchanged.
        playCreationPreview(selection, timbre)
        onCreationTimbreSelectedListener?.invoke(creationSelection ?: selection)
    }

    private fun playPreview(detail: CharacterDetailModel, timbre: DisplayTimbre) {
        val url = timbre.previewUrl
        // A blank URL skips both tracking and playback and leaves playingKey at its old value.
        if (url.isBlank()) return
        // Tracking fires on every tap that reaches here, including one that pauses.
        ApplyTrialTracker.trackTimbreTrial(
            applyType = timbreApplyType,
            timbreId = timbre.timbreId,
            timbreName = timbre.title,
            menu = ApplyTrialTracker.resolveSourceLabel(
                detail.isOfficial,
                detail.isRedeemedCharacter
            ),
            pageContent = detail.id,
            source = detail.name
        )
        // Identifies this preview in the shared player so a second tap pauses it
        val playerKey = "select-character-${detail.id}-${timbre.timbreId}-$url"
        // Set before the check so the playback listener compares against this key; for id 12,
        // timbre 5 and url U the key is "select-character-12-5-U", so the same timbre with a new
        // URL counts as a different preview.
        playingKey = playerKey
        if (player.isPlaying() && player.getPlayerId() == playingKey) {
            player.pause()
        } else {
            player.playAudio(context, url, playerKey)
        }
    }

    private fun playCreationPreview(
        selection: CreationCharacterInfoSelection,
        timbre: DisplayTimbre
    ) {
        val url = timbre.previewUrl
        if (url.isBlank()) return
        ApplyTrialTracker.trackTimbreTrial(
            applyType = timbreApplyType,
            timbreId = timbre.timbreId,
            timbreName = timbre.title,
            menu = ApplyTrialTracker.resolveSourceLabel(
                CreationCharacterHelper.resolveResponseType(selection.info) == CreationCharacterType.OFFICIAL,
                selection.info.isRedeemedCharacter
            ),
            pageContent = selection.info.characterId,
            source = selection.info.characterName
        )
        // Same key format as playPreview, so a pause in one path works the same way as in the
        // other.
        val playerKey = "select-character-${selection.info.characterId}-${timbre.timbreId}-$url"
        playingKey = playerKey
        if (player.isPlaying() && player.getPlayerId() == playingKey) {
            player.pause()
        } else {
            player.playAudio(context, url, playerKey)
        }
    }

    private fun buildDisplayTimbres(detail: CharacterDetailModel): List<DisplayTimbre> {
        // A null timbres list gives an empty result, which bindTimbres shows as the disabled
        // placeholder.
        return detail.timbres?.map { timbre ->
            val id = timbre.timbreId
            val name = timbre.timbreName
            val previewAudioUrl = timbre.previewAudioUrl
            val previewUrl = previewAudioUrl.ifBlank { timbre.previewAudioUrl }
            DisplayTimbre(
                timbreId = id,
                title = name,
                previewUrl = previewUrl
            )
        } ?: emptyList()
    }

    private fun buildCreationTimbres(selection: CreationCharacterInfoSelection): List<DisplayTimbre> {
        return selection.info.timbres.orEmpty().map { timbre ->
            DisplayTimbre(
                timbreId = CreationCharacterHelper.parseTimbreId(timbre),
                title = timbre.timbreName.orEmpty(),
                previewUrl = timbre.url.orEmpty(),
                source = timbre
            )
        }
    }

    private fun defaultTimbreId(detail: CharacterDetailModel): Long {
        // Example: effective id 0 with timbres [7, 9] gives 7; with no timbres it gives 0.
        return detail.getEffectiveTimbreId(timbreApplyType).takeIf { it > 0L }
            ?: buildDisplayTimbres(detail).firstOrNull()?.timbreId
            ?: 0L
    }

    private fun findSelectedTimbre(detail: CharacterDetailModel): DisplayTimbre? {
        val timbres = buildDisplayTimbres(detail)
        // Falls back to the first timbre even when nothing is highlighted, e.g. selectedTimbreId 0
        // with timbres [7, 9] plays 7.
        return timbres.firstOrNull { it.timbreId > 0L && it.timbreId == selectedTimbreId }
            ?: timbres.firstOrNull()
    }

    private fun findSelectedCreationTimbre(
        selection: CreationCharacterInfoSelection
    ): DisplayTimbre? {
        val timbres = buildCreationTimbres(selection)
        return timbres.firstOrNull { it.timbreId > 0L && it.timbreId == selectedTimbreId }
            ?: timbres.firstOrNull()
    }

    /**
     * The static icon and the animation swap visibility and the label changes colour; play is
     * called only when the animation is not already running, so repeated PLAYING callbacks do not
     * restart it.
     */
    private fun updateTrialState(playing: Boolean) {
        binding.ivTrialIcon.visibility = if (playing) View.GONE else View.VISIBLE
        binding.pagTrial.visibility = if (playing) View.VISIBLE else View.GONE
        binding.tvTrial.setTextColor(
            ContextCompat.getColor(
                context,
                if (playing) R.color.color_204eff else R.color.color_44597b
            )
        )
        if (playing) {
            if (!binding.pagTrial.isPlaying()) {
                binding.pagTrial.play()
            }
        } else {
            binding.pagTrial.stop()
        }
    }

    private fun setHeaderHeight(heightDp: Int) {
        val heightPx = CommonUtils.dpToPx(context, heightDp)
        // Both minimumHeight and the root's height are set, so the header keeps the new height.
        minimumHeight = heightPx
        binding.root.layoutParams = binding.root.layoutParams.apply { height = heightPx }
        requestLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first keeps a repeated attach from adding the listener twice; the line below
        // then syncs the trial state with playback that may have changed while detached.
        player.removeListener(playbackListener)
        player.addListener(playbackListener)
        updateTrialState(player.isPlaying() && player.getPlayerId() == playingKey)
    }

    override fun onDetachedFromWindow() {
        // Stops only the animation; audio already playing in the shared player keeps running.
        player.removeListener(playbackListener)
        binding.pagTrial.stop()
        super.onDetachedFromWindow()
    }

    companion object {
        /**
         * Gap in dp between tags.
         */
        private const val DEFAULT_SPACING = 8

        /**
         * Placeholder and error both use the default timbre icon, and avatars are cropped to a
         * circle.
         */
        private fun createDefaultAvatarOptions(): ImageLoaderOptions {
            return ImageLoaderOptions.Builder()
                .placeholder(R.drawable.icon_defult_timbre)
                .error(R.drawable.icon_defult_timbre)
                .circleCrop()
                .build()
        }
    }
}
