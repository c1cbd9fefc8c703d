/*
 * Shows up to four clone cards in a scroll view, one per fixed card key, and reports clicks and
 * exposures for them. bindModel indexes the model's cards by key, shows or hides each slot and
 * wires its click to onCardClickListener. Each click is wrapped in ClickReporter's pending-view
 * and report calls. Binding, scrolling, attaching and onExposed all pass the same runnable to
 * HomePageExposureScanHelper.schedule. When that runnable runs, it reports each visible, bound
 * card whose resolved button name is not empty, and detaching removes it from the view's queue.
 */
package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.ui.binding.FrameRoundedImageBinding
import app.ui.binding.RoundedImageBinding
import app.ui.binding.ScrollableTagsBinding
import app.click.ClickReporter
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.utils.tracker.EventReporter
import com.ralrotec.ivoice.utils.tracker.HomePageExposureScanHelper
import com.dorvinia.cylavik.library.ImageLoaderOptions
import com.dorvinia.cylavik.library.ImageLoader2
import app.home.CloneCardBean2
import app.home.MainHomeCardsModel

class MainHomeCloneCardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding = ScrollableTagsBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    /**
     * Supplies the set of exposure keys passed to each report. When it is null, each call gets a
     * new empty set, so nothing is shared between scans.
     */
    var exposureKeysProvider: (() -> Set<String>)? = null
    /**
     * Kept as one instance so that removeCallbacks on detach matches what was scheduled.
     */
    private val exposureScanRunnable = Runnable { reportVisibleExposures() }
    /**
     * Pairs each slot's root view with its card key; reportVisibleExposures walks this list in
     * order.
     */
    private val cloneSlots by lazy {
        listOf(
            binding.cloneCardCreateByRecord.root to "CREATE_BY_RECORD",
            binding.cloneCardCreateByFile.root to "CREATE_BY_FILE",
            binding.cloneCardUpgradeByRecord.root to "UPGRADE_BY_RECORD",
            binding.cloneCardUpgradeByFile.root to "UPGRADE_BY_FILE"
        )
    }
    private val imageOption by lazy {
        ImageLoaderOptions.Builder().centerCrop().build()
    }

    /**
     * Replaced on each bindModel and read by the exposure scan to find each slot's card.
     */
    private var cloneItemsByKey: Map<String, CloneCardBean2> = emptyMap()

    var onCardClickListener: ((CloneCardBean2) -> Unit)? = null

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        binding.scrollView.setOnScrollChangeListener {
                _, _, _, _, _ ->
            scheduleExposureScan()
        }
    }

    fun bindModel(model: MainHomeCardsModel) {
        // associateBy keeps the last card when two cards share a key. Cards whose keys match none
        // of the four slots are never shown.
        cloneItemsByKey = model.cards.associateBy { it.cardKey }
        bindCreateCard("CREATE_BY_RECORD", binding.cloneCardCreateByRecord, cloneItemsByKey)
        bindCreateCard("CREATE_BY_FILE", binding.cloneCardCreateByFile, cloneItemsByKey)
        bindUpgradeCard("UPGRADE_BY_RECORD", binding.cloneCardUpgradeByRecord, cloneItemsByKey)
        bindUpgradeCard("UPGRADE_BY_FILE", binding.cloneCardUpgradeByFile, cloneItemsByKey)
        scheduleExposureScan()
    }

    private fun bindCloneCard(
        cardKey: String,
        itemView: View,
        iconImageView: ImageView,
        cloneItemsByKey: Map<String, CloneCardBean2>
    ) {
        val card = cloneItemsByKey[cardKey]
        // A slot without a card is hidden and loses its click listener, so a rebind with fewer
        // cards clears the old state.
        if (card == null) {
            itemView.visibility = View.GONE
            itemView.setOnClickListener(null)
            return
        }

        itemView.visibility = View.VISIBLE
        // A blank icon URL falls back to the bundled recording-clone drawable.
        if (card.iconUrl.isNotBlank()) {
            ImageLoader2.getInstance().displayImage(card.iconUrl, iconImageView, imageOption)
        } else {
            iconImageView.setImageResource(R.drawable.i_new_recording_clone)
        }
        itemView.setOnClickListener { clickedView ->
            onCloneCardClick(card, clickedView)
        }
    }

    private fun bindCreateCard(
        cardKey: String,
        binding: RoundedImageBinding,
        cloneItemsByKey: Map<String, CloneCardBean2>
    ) {
        bindCloneCard(
            cardKey = cardKey,
            itemView = binding.root,
            iconImageView = binding.ivCloneCardIcon,
            cloneItemsByKey = cloneItemsByKey
        )
    }

    private fun bindUpgradeCard(
        cardKey: String,
        binding: FrameRoundedImageBinding,
        cloneItemsByKey: Map<String, CloneCardBean2>
    ) {
        bindCloneCard(
            cardKey = cardKey,
            itemView = binding.root,
            iconImageView = binding.ivCloneCardIcon,
            cloneItemsByKey = cloneItemsByKey
        )
    }

    /**
     * The property onCardClickListener already yields a JVM setter with this name and signature,
     * so this function is renamed for the JVM to avoid a clash.
     */
    @JvmName("setCardClickListener")
    fun setOnCardClickListener(listener: (CloneCardBean2) -> Unit) {
        onCardClickListener = listener
    }

    private fun onCloneCardClick(card: CloneCardBean2, clickedView: View) {
        ClickReporter.setPendingView(clickedView)
        // The click is still reported when no listener is set.
        onCardClickListener?.invoke(card)
        ClickReporter.reportPendingClick(0)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scheduleExposureScan()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(exposureScanRunnable)
        super.onDetachedFromWindow()
    }

    private fun getExposureKeys(): Set<String> = exposureKeysProvider?.invoke() ?: LinkedHashSet()

    private fun scheduleExposureScan() {
        HomePageExposureScanHelper.schedule(this, exposureScanRunnable)
    }

    /** The home list's exposure pass. */
    fun onExposed() = scheduleExposureScan()

    private fun reportVisibleExposures() {
        // Hidden slots and slots with no bound card are skipped.
        cloneSlots.forEach { (view, cardKey) ->
            if (view.visibility != View.VISIBLE) return@forEach
            val card = cloneItemsByKey[cardKey] ?: return@forEach
            val buttonName = EventReporter.resolveButtonName(
                cardKey = cardKey,
                buttonName = card.buttonName
            )
            // An empty resolved button name skips the slot, so no exposure is reported for it.
            if (buttonName.isEmpty()) return@forEach

            // The exposure id joins a fixed prefix with the card key, which keeps each slot's id
            // distinct. The lambda holds the actual event report, and the helper also gets the
            // view, the key set and the horizontal axis.
            HomePageExposureScanHelper.reportHorizontal(
                view,
                "EE2026060902:$cardKey",
                getExposureKeys(),
                HomePageExposureScanHelper.ExposureAxis.HORIZONTAL
            ) {
                EventReporter.reportCloneFunctionButtonExposure(buttonName)
            }
        }
    }

}
