/*
 * Binds each CharacterModel into a row of the timbre dialog list: avatar, name, a use button, a
 * favourite toggle for official characters, up to two tags, and a try-listen row with a switch
 * control. Taps are forwarded to the constructor callbacks, and each tap is wrapped in a
 * ClickReporter setPendingView and reportPendingClick pair. Where an optional extra callback is
 * given, it runs before its main callback. Tag visibility depends on measured widths, so
 * bindTagTexts first lays the tags out as INVISIBLE, measures them in a one-shot pre-draw pass,
 * and stores the outcome in visibilityCache. Later binds with the same content then skip
 * measuring. Playing state is read from isCharacterPlaying on each bind and is not stored here.
 */
package com.ralrotec.ivoice.timbre.views.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.RecyclerView
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import com.ralrotec.ivoice.common.business.timbre.TimbreNameView
import com.drakeet.multitype.ItemViewBinder as RecyclerViewDelegate
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.utils.TimbreTrackerHelper
import com.dorvinia.cylavik.library.ImageLoaderOptions
import com.dorvinia.cylavik.library.ImageLoader2
import org.libpag.PAGView
import density.DensityUtils
import app.click.ClickReporter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The three nullable extra callbacks default to null and are skipped when absent. onSwitchClick
 * receives the reading row view together with the model.
 */
class CharacterDialogItemDelegate(
    private val onUseClick: (CharacterModel) -> Unit,
    private val onCollectClick: (CharacterModel) -> Unit,
    private val onPlayClick: (CharacterModel) -> Unit,
    private val onSwitchClick: (View, CharacterModel) -> Unit,
    private val isCharacterPlaying: (CharacterModel) -> Boolean,
    private val isCharacterExpanded: (CharacterModel) -> Boolean,
    private val onUseExtra: ((CharacterModel) -> Unit)? = null,
    private val onPlayExtra: ((CharacterModel) -> Unit)? = null,
    private val onSwitchExtra: ((CharacterModel) -> Unit)? = null,
) : RecyclerViewDelegate<CharacterModel, CharacterDialogItemDelegate.CharacterViewHolder>() {

    /**
     * Built on first use and shared by every holder of this delegate; the 20dp corner radius is
     * converted to pixels for the current screen density.
     */
    private val imageOption: ImageLoaderOptions by lazy {
        BlockTracer2.enter(8345)
        ImageLoaderOptions.Builder().centerCrop().roundCorner(DensityUtils.dpToPx(20f)).build().also { BlockTracer2.exit(8345) }
    }
    /**
     * Formats creation timestamps as a year, month and day string with the CHINA locale; one
     * instance is shared by all holders of this delegate.
     */
    private val myCharacterDateFormatter: SimpleDateFormat by lazy {
        BlockTracer2.enter(8347)
        SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).also { BlockTracer2.exit(8347) }
    }
    /**
     * Shared by all holders. It maps exact tag content to its measured outcome, so each distinct
     * key is measured at most once; entries are only ever added.
     */
    private val visibilityCache = mutableMapOf<TagVisibilityKey, TagVisibilityState>()

    /**
     * The whole bind runs in the holder, so each recycled holder keeps its own lastTagKey.
     */
    override fun onBindViewHolder(holder: CharacterViewHolder, item: CharacterModel) {
        BlockTracer2.enter(8352)
        holder.bindCharacter(item)
        BlockTracer2.exit(8352)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; the parent only supplies
     * the layout params.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CharacterViewHolder {
        BlockTracer2.enter(8351)
        val view = inflater.inflate(
            R.layout.layout_item_timbre_dialog_character,
            parent,
            false
        )
        return CharacterViewHolder(view).also { BlockTracer2.exit(8351) }
    }

    /**
     * Declared inner so it can reach the delegate's callbacks, the shared image options and date
     * formatter, and visibilityCache.
     */
    inner class CharacterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Tags most recently bound to this holder, or null when the tag area was hidden. The
         * pre-draw callback compares against it to drop measurements for an item the holder no
         * longer shows.
         */
        private var lastTagKey: TagVisibilityKey? = null
        private val avatarView: ImageView = view.findViewById(R.id.ivAvatar)
        private val collectView: ImageView = view.findViewById(R.id.ivCollect)
        private val nameView: MediumTextView = view.findViewById(R.id.tvName)
        private val useView: MediumTextView = view.findViewById(R.id.tvUse)
        private val tagsLayout: LinearLayout = view.findViewById(R.id.layoutTags)
        private val firstTagView: TextView = view.findViewById(R.id.tvTagFirst)
        private val secondTagView: TextView = view.findViewById(R.id.tvTagSecond)
        private val readingRow: LinearLayout = view.findViewById(R.id.layoutReadingRow)
        private val playZone: LinearLayout = view.findViewById(R.id.layoutPlayZone)
        private val playArea: LinearLayout = view.findViewById(R.id.layoutPlayArea)
        private val readingPlayIcon: ImageView = view.findViewById(R.id.ivReadingPlay)
        private val readingPlayAnim: PAGView = view.findViewById(R.id.pagReadingPlay)
        // the row's reading name is a TimbreNameView (CharacterAdapter reads it so too): its name text is this one
        private val readingNameView: MediumTextView = view.findViewById<TimbreNameView>(R.id.tvReadingName).tvTimbreName
        private val switchLayout: LinearLayout = view.findViewById(R.id.layoutSwitch)
        private val switchText: TextView = view.findViewById(R.id.tvSwitch)
        private val switchArrow: ImageView = view.findViewById(R.id.ivSwitchArrow)

        /**
         * The path and repeat count are set once per holder; stop() leaves the animation idle
         * until bindPlayZone plays it for a playing character.
         */
        init {
            readingPlayAnim.setPath("assets://timbre_play_horizontal.pag")
            readingPlayAnim.setRepeatCount(Int.MAX_VALUE)
            readingPlayAnim.stop()
        }

        fun bindCharacter(model: CharacterModel) {
            BlockTracer2.enter(8330)
            nameView.text = model.name
            useView.text = "使用"
            ImageLoader2.get().load(model.avatarUrl, avatarView, imageOption)
            bindTags(model)
            bindCollectButton(model)
            bindPlayZone(model)

            // Avatar and whole-row listeners are cleared on every bind, so only the use,
            // favourite, play and switch views react to taps.
            avatarView.setOnClickListener(null)
            avatarView.setOnLongClickListener(null)
            itemView.setOnClickListener(null)
            itemView.setOnLongClickListener(null)

            // Order inside the listener: register the pending view, run onUseExtra, then
            // onUseClick, and only then report the click.
            useView.setOnClickListener {
                ClickReporter.setPendingView(it)
                onUseExtra?.invoke(model)
                onUseClick(model)
                ClickReporter.reportPendingClick(0)
            }
            BlockTracer2.exit(8330)
        }

        /**
         * Only official characters show the toggle. The icon reflects isFavorite at bind time, so
         * it changes only when the item is bound again.
         */
        private fun bindCollectButton(model: CharacterModel) {
            BlockTracer2.enter(8332)
            collectView.visibility = if (model.isOfficial) View.VISIBLE else View.GONE
            if (!model.isOfficial) {
                BlockTracer2.exit(8332)
                return
            }
            collectView.setImageResource(
                if (model.isFavorite) R.drawable.ic_character_collect_on else R.drawable.ic_character_collect_off
            )
            collectView.setOnClickListener {
                ClickReporter.setPendingView(it)
                // The tracker call runs before onCollectClick, so it sees the model before the
                // callback has acted on it.
                TimbreTrackerHelper.trackDialogOpen(model)
                onCollectClick(model)
                ClickReporter.reportPendingClick(0)
            }
            BlockTracer2.exit(8332)
        }

        /**
         * Playing state is queried once per bind. The static icon and the looping animation are
         * shown one at a time, and a playing row also colours the timbre name color_204eff instead
         * of color_44597b. The row changes only when it is rebound.
         */
        private fun bindPlayZone(model: CharacterModel) {
            BlockTracer2.enter(8333)
            val isPlaying = isCharacterPlaying(model)
            readingPlayIcon.visibility = if (isPlaying) View.GONE else View.VISIBLE
            readingPlayIcon.setImageResource(R.drawable.ic_timbre_dialog_try_listen)
            readingPlayAnim.visibility = if (isPlaying) View.VISIBLE else View.GONE
            if (isPlaying) {
                readingPlayAnim.play()
            } else {
                readingPlayAnim.stop()
            }

            // When there is no default timbre, the name shows empty text, but the row still
            // accepts play taps.
            val timbreName = model.defaultTimbre?.timbreName ?: ""
            readingNameView.text = timbreName
            readingNameView.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    if (isPlaying) R.color.color_204eff else R.color.color_44597b
                )
            )

            switchLayout.visibility = View.VISIBLE
            switchText.text = "切换"
            switchArrow.setImageResource(R.drawable.ic_timbre_dialog_arrow_down)

            // One listener instance is shared by four views, so a tap anywhere in the reading area
            // behaves the same.
            val playClickListener = View.OnClickListener {
                ClickReporter.setPendingView(it)
                onPlayExtra?.invoke(model)
                onPlayClick(model)
                ClickReporter.reportPendingClick(0)
            }
            // 通过 tag 记录当前角色 id
            readingRow.tag = model.id
            readingPlayIcon.setOnClickListener(playClickListener)
            readingNameView.setOnClickListener(playClickListener)
            playZone.setOnClickListener(playClickListener)
            playArea.setOnClickListener(playClickListener)
            // The switch listener passes readingRow rather than the tapped view, so the callee
            // receives the row whose tag holds the model id.
            switchLayout.setOnClickListener {
                ClickReporter.setPendingView(it)
                onSwitchExtra?.invoke(model)
                onSwitchClick(readingRow, model)
                ClickReporter.reportPendingClick(0)
            }
            BlockTracer2.exit(8333)
        }

        /**
         * Official characters show up to two trimmed, non-empty tag names: for example, tags "  ",
         * "Warm ", "Calm" and "Deep" become "Warm" and "Calm". Non-official characters show only
         * their creation date in the first slot, with the second slot left empty.
         */
        private fun bindTags(model: CharacterModel) {
            BlockTracer2.enter(8331)
            if (!model.isOfficial) {
                val tagName = formatCreateTime(model)
                if (tagName.isBlank()) {
                    // Clearing lastTagKey makes any pre-draw callback still pending from an
                    // earlier bind return without applying its state.
                    lastTagKey = null
                    tagsLayout.visibility = View.GONE
                    BlockTracer2.exit(8331)
                    return
                }
                bindTagTexts(model, tagName, "")
                BlockTracer2.exit(8331)
                return
            }
            val tags = model.tags
                .map { it.name.trim() }
                .filter { it.isNotEmpty() }
                .take(2)

            if (tags.isEmpty()) {
                lastTagKey = null
                tagsLayout.visibility = View.GONE
                BlockTracer2.exit(8331)
                return
            }

            val firstTag = tags.firstOrNull().orEmpty()
            val secondTag = tags.getOrNull(1).orEmpty()
            bindTagTexts(model, firstTag, secondTag)
            BlockTracer2.exit(8331)
        }

        /**
         * Timestamps of zero or below count as missing. Formatting failures are caught by
         * runCatching and also yield an empty string, which bindTags treats as no tag.
         */
        private fun formatCreateTime(model: CharacterModel): String {
            BlockTracer2.enter(8335)
            val createTime = model.createTime
            if (createTime <= 0L) {
                BlockTracer2.exit(8335)
                return ""
            }
            val result = runCatching { myCharacterDateFormatter.format(Date(createTime)) }.getOrDefault("")
            BlockTracer2.exit(8335)
            return result
        }

        private fun bindTagTexts(model: CharacterModel, firstTag: String, secondTag: String) {
            BlockTracer2.enter(8334)
            // The key holds the id and both texts, so the same character with changed tags is
            // measured again.
            val tagKey = TagVisibilityKey(model.id, firstTag, secondTag)
            lastTagKey = tagKey

            firstTagView.text = firstTag
            secondTagView.text = secondTag

            // On a cache hit the stored state is applied at once, with no INVISIBLE placeholder
            // and no measuring pass.
            visibilityCache[tagKey]?.let { cachedState ->
                applyTagVisibility(cachedState)
                BlockTracer2.exit(8334)
                return
            }

            // 先以 INVISIBLE 占位，测量后再决定最终可见性
            tagsLayout.visibility = View.INVISIBLE
            firstTagView.visibility = View.VISIBLE
            secondTagView.visibility = if (secondTag.isNotEmpty()) View.VISIBLE else View.GONE

            // 绘制前按 tagsLayout 的宽度测量标签
            OneShotPreDrawListener.add(tagsLayout) {
                // 检查 Tag 是否变化
                if (lastTagKey != tagKey) {
                    return@add
                }

                val visibilityState = computeTagVisibility()
                visibilityCache[tagKey] = visibilityState
                applyTagVisibility(visibilityState)
            }
            BlockTracer2.exit(8334)
        }

        // 以 tagsLayout 的宽度为参考，判断标签是否放得下
        private fun computeTagVisibility(): TagVisibilityState {
            // Worked case: layout width 300, first tag 120, margin 8, second tag 150 gives a total
            // of 278, which fits, so both tags show. A second tag of 190 gives 318, so only the
            // second tag is hidden. A zero-width layout, or a first tag of zero width or wider
            // than the layout, hides the whole area.
            BlockTracer2.enter(8336)
            val layoutWidth = tagsLayout.width
            if (layoutWidth <= 0) {
                BlockTracer2.exit(8336)
                return TagVisibilityState(showLayout = false, showSecondTag = false)
            }

            val firstWidth = measureTextWidth(firstTagView)

            if (firstWidth <= 0 || firstWidth > layoutWidth) {
                BlockTracer2.exit(8336)
                return TagVisibilityState(showLayout = false, showSecondTag = false)
            }

            // This relies on bindTagTexts having set the second tag to GONE when it is empty, so
            // visibility here means that a second tag exists.
            if (secondTagView.visibility != View.VISIBLE) {
                BlockTracer2.exit(8336)
                return TagVisibilityState(showLayout = true, showSecondTag = false)
            }

            val secondWidth = measureTextWidth(secondTagView)
            // The gap between the tags is the second tag's start margin, or 0 when its params are
            // not LinearLayout params.
            val margin = (secondTagView.layoutParams as? LinearLayout.LayoutParams)?.marginStart ?: 0
            val totalWidth = firstWidth + margin + secondWidth
            val showSecond = totalWidth <= layoutWidth
            BlockTracer2.exit(8336)
            return TagVisibilityState(showLayout = true, showSecondTag = showSecond)
        }

        /**
         * Hidden parts become GONE rather than INVISIBLE, so they take no space; this replaces the
         * INVISIBLE placeholder set in bindTagTexts.
         */
        private fun applyTagVisibility(state: TagVisibilityState) {
            BlockTracer2.enter(8337)
            // 根据 showLayout 状态决定是 VISIBLE 还是 GONE
            tagsLayout.visibility = if (state.showLayout) View.VISIBLE else View.GONE
            firstTagView.visibility = if (state.showLayout) View.VISIBLE else View.GONE
            secondTagView.visibility = if (state.showLayout && state.showSecondTag) View.VISIBLE else View.GONE
            BlockTracer2.exit(8337)
        }

        /**
         * Measuring with UNSPECIFIED in both directions gives the width the text wants with no
         * limit, which may exceed tagsLayout.width. The result replaces the view's measured size
         * only until the next layout pass.
         */
        private fun measureTextWidth(textView: TextView): Int {
            BlockTracer2.enter(8338)
            textView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val measuredWidth = textView.measuredWidth
            BlockTracer2.exit(8338)
            return measuredWidth
        }
    }

    /**
     * Data-class equality lets an identical tag set on a later bind hit the cache.
     */
    private data class TagVisibilityKey(
        val characterId: Long,
        val firstTag: String,
        val secondTag: String
    )

    /**
     * showSecondTag takes effect only when showLayout is true.
     */
    private data class TagVisibilityState(
        val showLayout: Boolean,
        val showSecondTag: Boolean
    )
}

/** A favourite tap in the dialog list. */
private fun TimbreTrackerHelper.trackDialogOpen(model: CharacterModel?) = trackDialogFavoriteClick(model)
