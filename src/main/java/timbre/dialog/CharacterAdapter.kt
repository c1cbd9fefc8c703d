/*
 * Binds character rows in a dialog list, each showing an avatar, a name, a use button, a favourite
 * toggle, a tag line and a reading row that plays a sample and offers a switch. The adapter owns
 * no selection or playback state. It asks the host through the isCharacterPlaying predicate and
 * reports taps through the callbacks it was built with. Tag fit is measured once per character and
 * tag text, after the first layout pass, and then cached in the adapter's shared map, so later
 * binds of the same row apply the cached result straight away. Each tap handler marks its view
 * with ClickReporter, runs the optional pre-callback and then the main callback, and reports the
 * pending click last.
 */
package timbre.dialog

import com.drakeet.multitype.ItemViewBinder as BaseMultiTypeAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickReporter
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.timbre.TimbreNameView
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.utils.TimbreTrackerHelper
import com.dorvinia.cylavik.library.ImageLoaderOptions
import com.dorvinia.cylavik.library.ImageLoader2
import app.common.ResourceUtils
import org.libpag.PAGView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import density.DensityUtils

/**
 * Every callback gets the bound CharacterModel. The switch callback also gets the reading row,
 * whose tag holds the character id. The pre-callbacks are optional and run before their main
 * callbacks.
 */
class CharacterAdapter(
    private val onUseClick: (CharacterModel) -> Unit,
    private val onCollectClick: (CharacterModel) -> Unit,
    private val onPlayClick: (CharacterModel) -> Unit,
    private val onSwitchClick: (View, CharacterModel) -> Unit,
    private val isCharacterPlaying: (CharacterModel) -> Boolean,
    private val isCharacterExpanded: (CharacterModel) -> Boolean,
    private val onPreUseClick: ((CharacterModel) -> Unit)? = null,
    private val onPrePlayClick: ((CharacterModel) -> Unit)? = null,
    private val onPreSwitchClick: ((CharacterModel) -> Unit)? = null,
) : BaseMultiTypeAdapter<CharacterModel, CharacterAdapter.CharacterViewHolder>() {

    /** The mine page's names: reading is the timbre switch, and a pending character is expanded. */
    constructor(
        onCharacterClicked: (CharacterModel) -> Unit,
        onFavoriteClicked: (CharacterModel) -> Unit,
        onPlayClicked: (CharacterModel) -> Unit,
        onReadingClicked: (View, CharacterModel) -> Unit,
        isCharacterPlaying: (CharacterModel) -> Boolean,
        isCharacterPending: (CharacterModel) -> Boolean,
    ) : this(
        onUseClick = onCharacterClicked,
        onCollectClick = onFavoriteClicked,
        onPlayClick = onPlayClicked,
        onSwitchClick = onReadingClicked,
        isCharacterPlaying = isCharacterPlaying,
        isCharacterExpanded = isCharacterPending,
    )

    /**
     * Fit results shared by all holders, keyed by character id and both tag texts, so an edited
     * tag or reordered tags get a fresh measurement.
     */
    private val tagVisibility = mutableMapOf<TagVisibilityKey, TagVisibilityState>()
    /**
     * Turns creation times into a year-month-day label with fixed unit characters. It is created
     * lazily and only for non-official characters without a signature.
     */
    private val dateFormat by lazy { SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA) }
    /**
     * Shared options for every avatar load: the image is center-cropped and its corners are
     * rounded by 20dp converted to pixels.
     */
    private val imageOptions by lazy {
        ImageLoaderOptions.Builder()
            .centerCrop()
            .roundCorner(DensityUtils.dpToPx(20f))
            .build()
    }

    /**
     * The cached outcome of a fit check: whether the tag line shows at all and whether the second
     * tag also fits.
     */
    private data class TagVisibilityState(
        val showLayout: Boolean,
        val showSecondTag: Boolean
    )

    /**
     * Identifies one measured tag line. For non-official characters secondTag is always empty and
     * firstTag holds the subtitle.
     */
    private data class TagVisibilityKey(
        val characterId: Long,
        val firstTag: String,
        val secondTag: String
    )

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CharacterViewHolder {
        val view = inflater.inflate(R.layout.layout_item_timbre_dialog_character, parent, false)
        return CharacterViewHolder(view)
    }

    override fun onBindViewHolder(holder: CharacterViewHolder, item: CharacterModel) {
        holder.bind(item)
    }

    /**
     * Holds the row's views, found once per holder. Because holders are recycled, every bind
     * resets visibility, text and listeners.
     */
    inner class CharacterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val avatarView = view.findViewById<ImageView>(R.id.ivAvatar)
        private val collectView = view.findViewById<ImageView>(R.id.ivCollect)
        private val nameView = view.findViewById<MediumTextView>(R.id.tvName)
        private val useButton = view.findViewById<MediumTextView>(R.id.tvUse)
        private val tagsLayout = view.findViewById<LinearLayout>(R.id.layoutTags)
        private val firstTagView = view.findViewById<TextView>(R.id.tvTagFirst)
        private val secondTagView = view.findViewById<TextView>(R.id.tvTagSecond)
        private val playZone = view.findViewById<LinearLayout>(R.id.layoutPlayZone)
        private val playArea = view.findViewById<LinearLayout>(R.id.layoutPlayArea)
        private val readingRow = view.findViewById<LinearLayout>(R.id.layoutReadingRow)
        private val readingPlayIcon = view.findViewById<ImageView>(R.id.ivReadingPlay)
        private val readingPag = view.findViewById<PAGView>(R.id.pagReadingPlay)
        private val readingNameView = view.findViewById<TimbreNameView>(R.id.tvReadingName)
        private val switchLayout = view.findViewById<LinearLayout>(R.id.layoutSwitch)
        private val switchText = view.findViewById<TextView>(R.id.tvSwitch)
        private val switchArrow = view.findViewById<ImageView>(R.id.ivSwitchArrow)

        /**
         * The key of the latest bind, or null when the tag line is hidden. Pending measurements
         * compare against it so that a stale result is dropped.
         */
        private var currentTagKey: TagVisibilityKey? = null

        init {
            // Loads the playing animation once per holder and sets it to repeat without practical
            // end. It stays stopped until a bind finds the character playing.
            readingPag.setPath("assets://timbre_play_horizontal.pag")
            readingPag.setRepeatCount(Int.MAX_VALUE)
            readingPag.stop()
        }

        /**
         * Fills the row and its tags first, then clears listeners and attaches the use action. The
         * order inside the click handler lets ClickReporter see the pending view while the
         * callbacks run.
         */
        fun bind(character: CharacterModel) {
            nameView.text = character.name
            useButton.text = ResourceUtils.getString(R.string.text_timbre_layout_item_timbre_category_content_text_001)
            ImageLoader2.getInstance().displayImage(character.avatarUrl, avatarView, imageOptions)
            bindTagLine(character)
            bindCollect(character)
            bindReadingState(character)

            // Listeners on the avatar and the whole row are cleared, so a recycled row keeps no
            // handler from an earlier item. Only the explicit controls react to taps.
            avatarView.setOnClickListener(null)
            avatarView.setOnLongClickListener(null)
            itemView.setOnClickListener(null)
            itemView.setOnLongClickListener(null)

            useButton.setOnClickListener {
                ClickReporter.setPendingView(it)
                onPreUseClick?.invoke(character)
                onUseClick(character)
                ClickReporter.reportPendingClick(0)
            }
        }

        /**
         * Only official characters show the favourite icon. For others the view is hidden and its
         * old listener is left in place but cannot be reached.
         */
        private fun bindCollect(character: CharacterModel) {
            val isOfficial = character.isOfficial
            collectView.visibility = if (isOfficial) View.VISIBLE else View.GONE
            if (!isOfficial) return

            collectView.setImageResource(
                if (character.isFavorite) {
                    R.drawable.ic_character_collect_on
                } else {
                    R.drawable.ic_character_collect_off
                }
            )
            // The favourite tap is tracked before onCollectClick runs, so the event records the
            // item as it was bound, before any change.
            collectView.setOnClickListener {
                ClickReporter.setPendingView(it)
                TimbreTrackerHelper.trackCollectClick(character)
                onCollectClick(character)
                ClickReporter.reportPendingClick(0)
            }
        }

        /**
         * Play state comes from the host on every bind, so a playing row shows the looping
         * animation and blue name text. Any other row shows the static try-listen icon and grey
         * text.
         */
        private fun bindReadingState(character: CharacterModel) {
            val playing = isCharacterPlaying(character)
            readingPlayIcon.visibility = if (playing) View.GONE else View.VISIBLE
            readingPlayIcon.setImageResource(R.drawable.ic_timbre_dialog_try_listen)
            readingPag.visibility = if (playing) View.VISIBLE else View.GONE
            if (playing) {
                readingPag.play()
            } else {
                readingPag.stop()
            }
            // Without a default timbre the name view gets an empty name and zero in place of the
            // price level.
            val timbre = character.defaultTimbre
            readingNameView.bindTimbreInfo(
                timbreName = timbre?.timbreName ?: "",
                timbreId = timbre?.priceLevel ?: 0,
                pricingConfig = CommonMembershipAppLike.pricingConfigState().value
            )
            readingNameView.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    if (playing) R.color.color_204eff else R.color.color_44597b
                )
            )
            switchLayout.visibility = View.VISIBLE
            switchText.text = ResourceUtils.getString(R.string.text_timbre_layout_item_timbre_dialog_character_text_001)
            switchArrow.setImageResource(R.drawable.ic_timbre_dialog_arrow_down)

            // One listener serves the play icon, the name, the play zone and the play area, so a
            // tap on any of them plays this character.
            val playClickListener = View.OnClickListener {
                ClickReporter.setPendingView(it)
                onPrePlayClick?.invoke(character)
                onPlayClick(character)
                ClickReporter.reportPendingClick(0)
            }
            // The reading row carries the character id in its tag and is the view passed to
            // onSwitchClick, for example as the place to anchor a popup.
            readingRow.tag = character.id
            readingPlayIcon.setOnClickListener(playClickListener)
            readingNameView.setOnClickListener(playClickListener)
            playZone.setOnClickListener(playClickListener)
            playArea.setOnClickListener(playClickListener)
            switchLayout.setOnClickListener {
                ClickReporter.setPendingView(it)
                onPreSwitchClick?.invoke(character)
                onSwitchClick(readingRow, character)
                ClickReporter.reportPendingClick(0)
            }
        }

        /**
         * Picks the tag text. A non-official character shows one subtitle. An official one shows
         * up to two trimmed, non-empty tags; for example [" ", "Warm", "Calm", "Deep"] becomes
         * "Warm" and "Calm". With nothing to show, the line is hidden and the key is cleared.
         */
        private fun bindTagLine(character: CharacterModel) {
            val isOfficial = character.isOfficial

            if (!isOfficial) {
                val subtitle = resolveSubtitle(character)
                if (subtitle.isBlank()) {
                    currentTagKey = null
                    tagsLayout.visibility = View.GONE
                    return
                }
                bindTags(character, subtitle, "")
                return
            }

            val officialTags = character.tags
                .map { it.name.trim() }
                .filter { it.isNotEmpty() }
                .take(2)

            if (officialTags.isEmpty()) {
                currentTagKey = null
                tagsLayout.visibility = View.GONE
                return
            }
            bindTags(character, officialTags.firstOrNull().orEmpty(), officialTags.getOrNull(1).orEmpty())
        }

        /**
         * Applies a cached fit result at once. Otherwise the line is laid out invisibly and
         * measured before the first draw.
         */
        private fun bindTags(character: CharacterModel, firstTag: String, secondTag: String) {
            val key = TagVisibilityKey(character.id, firstTag, secondTag)
            currentTagKey = key
            firstTagView.text = firstTag
            secondTagView.text = secondTag
            val state = tagVisibility[key]
            if (state != null) {
                applyTagVisibility(state)
            } else {
                // INVISIBLE, unlike GONE, keeps the container in layout, so it has a real width
                // when the pre-draw callback measures it.
                tagsLayout.visibility = View.INVISIBLE
                firstTagView.visibility = View.VISIBLE
                // An empty second tag is set to GONE here. measureTagVisibility reads that and
                // skips the width check for it.
                secondTagView.visibility = if (secondTag.isNotEmpty()) View.VISIBLE else View.GONE
                // Measure once the layout has a width, cache the result, and skip it if the holder was rebound meanwhile.
                OneShotPreDrawListener.add(tagsLayout) {
                    if (currentTagKey == key) {
                        val computed = measureTagVisibility()
                        tagVisibility[key] = computed
                        applyTagVisibility(computed)
                    }
                }
            }
        }

        /**
         * Hiding the layout also hides both tags. The second tag shows only when the layout shows
         * and it fits.
         */
        private fun applyTagVisibility(state: TagVisibilityState) {
            tagsLayout.visibility = if (state.showLayout) View.VISIBLE else View.GONE
            firstTagView.visibility = if (state.showLayout) View.VISIBLE else View.GONE
            secondTagView.visibility = if (state.showLayout && state.showSecondTag) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        private fun formatCreateTime(character: CharacterModel): String {
            val createTime = character.createTime
            // A zero or negative time gives no label. A formatting failure also gives an empty
            // string rather than an exception.
            if (createTime <= 0L) return ""
            return runCatching { dateFormat.format(Date(createTime)) }.getOrDefault("")
        }

        private fun resolveSubtitle(character: CharacterModel): String {
            val signature = formatSignature(character.signature)
            if (signature.isNotBlank()) return signature
            return formatCreateTime(character)
        }

        private fun formatSignature(signature: String): String {
            val text = signature.trim()
            if (text.isEmpty()) return ""
            return "@$text"
        }

        /**
         * Decides the fit from the container width. The line is hidden when that width is zero or
         * less, or when the first tag alone is too wide; bindTags caches that result too. Both
         * tags show when first + margin + second <= width: 120 + 8 + 150 = 278 fits in 300, but
         * 120 + 8 + 200 = 328 does not, so only the first shows.
         */
        private fun measureTagVisibility(): TagVisibilityState {
            val containerWidth = tagsLayout.width
            if (containerWidth <= 0) {
                return TagVisibilityState(showLayout = false, showSecondTag = false)
            }

            val firstWidth = measureTextWidth(firstTagView)
            if (firstWidth <= 0 || firstWidth > containerWidth) {
                return TagVisibilityState(showLayout = false, showSecondTag = false)
            }

            if (secondTagView.visibility != View.VISIBLE) {
                return TagVisibilityState(showLayout = true, showSecondTag = false)
            }

            val secondWidth = measureTextWidth(secondTagView)
            // The second tag's start margin counts toward the total; it is zero if the params are
            // not LinearLayout params.
            val startMargin = (secondTagView.layoutParams as? LinearLayout.LayoutParams)
                ?.marginStart ?: 0
            val showSecondTag = firstWidth + startMargin + secondWidth <= containerWidth
            return TagVisibilityState(showLayout = true, showSecondTag = showSecondTag)
        }

        /**
         * Measures with UNSPECIFIED on both axes, which gives the text's natural unclipped width
         * and not the width the layout assigned.
         */
        private fun measureTextWidth(textView: TextView): Int {
            textView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            return textView.measuredWidth
        }

    }
}

/** A favourite tap in the dialog list. */
private fun TimbreTrackerHelper.trackCollectClick(model: CharacterModel?) = trackDialogFavoriteClick(model)

/** The pricing config the level icons are drawn from. */
private fun CommonMembershipAppLike.pricingConfigState() = pricingConfigFlow()
