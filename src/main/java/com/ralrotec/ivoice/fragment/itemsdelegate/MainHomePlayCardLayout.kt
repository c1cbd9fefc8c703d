/*
 * Shows play cards in a two-column grid, reports each card's exposure once per key set, and passes
 * card clicks outward. bindModel replaces the adapter's cards. Binding, scrolling, attaching and
 * onExposed all schedule a scan through HomePageExposureScanHelper with one shared runnable, and
 * detaching cancels it. For each index the scan gives back, the code looks up the card, skips
 * missing cards, blank titles and keys already in reportedKeys, and reports the rest. A click goes
 * from CardViewHolder through the adapter's listener to onCardClickListener.
 */
package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.models.PlayCardBean
import com.ralrotec.ivoice.utils.tracker.EventReporter
import com.ralrotec.ivoice.utils.tracker.HomePageExposureScanHelper
import com.dorvinia.cylavik.library.ImageLoaderOptions
import com.dorvinia.cylavik.library.ImageLoader2
import app.ui.binding.ImageItemBinding
import app.ui.binding.RecyclerListBinding
import app.home.MainHomeCardGroupModel

class MainHomePlayCardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Property initializers run before the init block below, so the adapter exists when init
     * attaches it to the RecyclerView.
     */
    private val cardAdapter = CardAdapter()
    /**
     * All holders share these options, which are built on the first bind that has a non-blank
     * image URL.
     */
    private val imageOption by lazy { createImageOption() }
    private val binding: RecyclerListBinding
    var onCardClickListener: ((PlayCardBean) -> Unit)? = null
    /**
     * The same instance goes to every schedule call and to removeCallbacks on detach.
     */
    private val exposureScanRunnable = Runnable { startExposureScan() }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // Every scroll event schedules a scan; the scroll deltas are not used.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scheduleExposureScan()
        }
    }

    // Without a provider a fresh set is returned, so nothing is remembered between scans
    val reportedKeys: MutableSet<String>
        get() = exposureKeysProvider?.invoke() ?: LinkedHashSet()

    /**
     * The scan reads reportedKeys once per card, so deduplication across scans holds only when
     * this returns the same set each time.
     */
    var exposureKeysProvider: (() -> MutableSet<String>)? = null

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // Inflating with attachToRoot true adds the list layout as a child of this LinearLayout.
        binding = RecyclerListBinding.inflate(LayoutInflater.from(context), this, true)
        binding.rvPlayCards.layoutManager = GridLayoutManager(context, 2)
        binding.rvPlayCards.adapter = cardAdapter
        binding.rvPlayCards.itemAnimator = null
        binding.rvPlayCards.addOnScrollListener(scrollListener)
        // The lambda reads onCardClickListener at click time, so a listener set after construction
        // still takes effect.
        cardAdapter.setOnCardClickListener { card ->
            onCardClickListener?.invoke(card)
        }
    }

    /**
     * The whole card list is replaced, and an empty list clears the grid; a scan is scheduled
     * because the new cards may already be on screen.
     */
    fun bindModel(model: MainHomeCardGroupModel) {
        cardAdapter.setCards(model.cards)
        scheduleExposureScan()
    }

    private fun startExposureScan() {
        HomePageExposureScanHelper.scan(
            parent = binding.rvPlayCards,
            axis = HomePageExposureScanHelper.ExposureAxis.VERTICAL,
        ) { index, _ ->
            val card = cardAdapter.getCard(index) ?: return@scan
            // The trimmed title goes into both the key and the report, so " Rain " and "Rain"
            // count as the same title.
            val title = card.imageTitle.trim()
            if (title.isBlank()) {
                return@scan
            }
            // Each card/title pair is reported only once per key set
            val reportKey = "EE2026060903:${card.cardId}:$title"
            // add returns false when the key is already in the set, and that skips the report.
            if (!reportedKeys.add(reportKey)) {
                return@scan
            }
            EventReporter.reportPlayExposure(card.actionUrl, card.cardId, title)
        }
    }

    private fun scheduleExposureScan() {
        HomePageExposureScanHelper.schedule(this, exposureScanRunnable)
    }

    /** The home list's exposure pass. */
    fun onExposed() = scheduleExposureScan()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scheduleExposureScan()
    }

    override fun onDetachedFromWindow() {
        // Cancels the shared runnable if it is still pending on this view, so no scan runs after
        // detach.
        removeCallbacks(exposureScanRunnable)
        super.onDetachedFromWindow()
    }

    /**
     * The property onCardClickListener already produces a JVM setter named setOnCardClickListener
     * with the same signature, so this function needs a different JVM name.
     */
    @JvmName("setCardClickListener")
    fun setOnCardClickListener(listener: (PlayCardBean) -> Unit) {
        onCardClickListener = listener
    }

    /**
     * Inner so it can construct CardViewHolder, which is itself inner.
     */
    inner class CardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val cards = mutableListOf<PlayCardBean>()
        private var clickListener: ((PlayCardBean) -> Unit)? = null

        /**
         * The cards are copied into the adapter's own list, so later changes to the caller's list
         * do not reach the grid until setCards is called again.
         */
        fun setCards(list: List<PlayCardBean>) {
            cards.clear()
            cards.addAll(list)
            notifyDataSetChanged()
        }

        fun getCard(position: Int): PlayCardBean? = cards.getOrNull(position)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = ImageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return CardViewHolder(binding)
        }

        /**
         * The cast holds because onCreateViewHolder only ever creates CardViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as CardViewHolder).bind(cards[position], clickListener)
        }

        override fun getItemCount(): Int = cards.size

        fun setOnCardClickListener(listener: ((PlayCardBean) -> Unit)?) {
            clickListener = listener
        }
    }

    /**
     * Inner so bind can use the outer imageOption.
     */
    inner class CardViewHolder(private val binding: ImageItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(bean: PlayCardBean, listener: ((PlayCardBean) -> Unit)?) {
            // A blank URL falls back to a fixed drawable resource instead of loading.
            if (bean.imageUrl.isNotBlank()) {
                ImageLoader2.getInstance().displayImage(bean.imageUrl, binding.imageView, imageOption)
            } else {
                binding.imageView.setImageResource(2131231077)
            }
            // The click listener is set again on every bind, so a recycled holder reports the card
            // it shows now.
            binding.layout.setOnClickListener {
                listener?.invoke(bean)
            }
        }
    }

    companion object {
        /**
         * Center-crop options, built once through the lazy imageOption.
         */
        private fun createImageOption(): ImageLoaderOptions {
            return ImageLoaderOptions.Builder().centerCrop().build()
        }
    }
}
