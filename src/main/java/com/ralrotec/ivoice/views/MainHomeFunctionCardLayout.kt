/*
 * Shows home function cards in a two-column grid, forwards card taps to a listener and reports
 * each card title's exposure. bindModel filters the CardListState through CardListMapper, hands
 * the visible cards to the private adapter and schedules an exposure scan. Scrolling, attaching
 * and onExposed also schedule that scan. The queued runnable registers a vertical scan whose
 * callback looks cards up by position and reports a title only if its key is new to the set from
 * exposureKeysProvider. Detaching removes the pending runnable.
 */
package com.ralrotec.ivoice.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickReporter
import app.home.CardListState
import app.home.FunctionCardBean2
import app.ui.binding.ConstraintAutoFitBinding
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.utils.tracker.EventReporter
import com.ralrotec.ivoice.utils.tracker.HomePageExposureScanHelper
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions

class MainHomeFunctionCardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Invoked on every read of exposedKeys, so callers can share one set of reported keys across
     * several instances of this layout.
     */
    var exposureKeysProvider: (() -> MutableSet<String>)? = null
    private var cardClickListener: ((FunctionCardBean2) -> Unit)? = null

    /** The card click listener under the name the function card row sets it by. */
    var onCardClickListener: ((FunctionCardBean2) -> Unit)?
        get() = cardClickListener
        /**
         * Without this name the setter would compile to setOnCardClickListener(Function1),
         * clashing with the method of the same signature below.
         */
        @JvmName("assignOnCardClickListener")
        set(value) {
            cardClickListener = value
        }

    private val recyclerView: RecyclerView
    private val adapter = CardAdapter()
    private val exposureRunnable = Runnable { registerExposureScan() }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scheduleExposureScan()
        }
    }

    private val imageOption by lazy {
        ImageLoaderOptions.Builder()
            .defaults()
            .build()
    }

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
        )
        LayoutInflater.from(context).inflate(R.layout.v_home_card_list, this, true)
        recyclerView = findViewById(R.id.rv_home_cards)
        // Two columns.
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null
        recyclerView.addOnScrollListener(scrollListener)
        // The adapter gets a lambda that reads cardClickListener when a tap happens. A listener
        // set after init, by either setter, therefore reaches holders that were already bound.
        adapter.cardClickListener = { card -> cardClickListener?.invoke(card) }
    }

    fun setOnCardClickListener(listener: (FunctionCardBean2) -> Unit) {
        cardClickListener = listener
    }

    fun bindModel(model: CardListState) {
        val showCards = CardListMapper.visibleCards(model.cards, model.expanded)
        adapter.setCards(showCards)
        scheduleExposureScan()
    }

    private fun registerExposureScan() {
        HomePageExposureScanHelper.registerScan(
            recyclerView = recyclerView,
            axis = HomePageExposureScanHelper.ExposureAxis.VERTICAL,
        ) { pos, _ ->
            val bean = adapter.getCard(pos) ?: return@registerScan
            // Titles are trimmed before keying, so "  Scan " and "Scan" both map to the key
            // "EE2026060901:Scan".
            val title = bean.mediumTitle.trim()
            if (title.isEmpty()) return@registerScan
            // Each card title is reported only once per shared key set
            val key = "EE2026060901:$title"
            // add returns false when the key is already present, which stops a repeat report.
            if (!exposedKeys.add(key)) return@registerScan
            EventReporter.reportBasicFunctionButton(title)
        }
    }

    private fun scheduleExposureScan() {
        HomePageExposureScanHelper.scheduleScan(this, exposureRunnable)
    }

    /** The home list's exposure pass. */
    fun onExposed() = scheduleExposureScan()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scheduleExposureScan()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(exposureRunnable)
        super.onDetachedFromWindow()
    }

    /**
     * When no provider is set, a new empty set is created on each read, so nothing is remembered
     * between scans.
     */
    private val exposedKeys: MutableSet<String>
        get() = (exposureKeysProvider?.invoke() ?: mutableSetOf<String>())

    class CardViewHolder(
        val binding: ConstraintAutoFitBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        private val imageOptions by lazy {
            ImageLoaderOptions.Builder()
                .defaults()
                .build()
        }

        fun bind(
            cardBean: FunctionCardBean2,
            listener: ((FunctionCardBean2) -> Unit)?,
        ) {
            binding.mediumTitle.text = cardBean.mediumTitle
            val subTitle = cardBean.subTitle
            // A blank subtitle collapses its view with GONE instead of leaving an empty gap.
            binding.tvSubTitle.visibility = if (subTitle.isNotBlank()) View.VISIBLE else View.GONE
            binding.tvSubTitle.text = subTitle

            if (cardBean.resUrl.isNotBlank()) {
                ImageLoader2.getInstance().load(
                    cardBean.resUrl,
                    binding.imageView,
                    imageOptions
                )
            } else {
                // Clears the image so a recycled holder does not keep the previous card's picture.
                binding.imageView.setImageDrawable(null)
            }

            // The listener is replaced on every bind, so it always captures the card currently
            // shown. The pending view is set before the card listener runs, and the report is made
            // after it.
            binding.layout.setOnClickListener { view ->
                ClickReporter.setPendingView(view)
                listener?.invoke(cardBean)
                ClickReporter.reportPendingClick(0)
            }
        }
    }

    private class CardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val cards = ArrayList<FunctionCardBean2>()

        fun setCards(list: List<FunctionCardBean2>) {
            cards.clear()
            cards.addAll(list)
            // Every item is rebound because no finer change range is computed.
            notifyDataSetChanged()
        }

        fun createCardHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
            val binding = ConstraintAutoFitBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false,
            )
            return CardViewHolder(binding)
        }

        fun bindCardHolder(holder: CardViewHolder, position: Int) {
            // The listener is the forwarding lambda set in init, read at bind time.
            holder.bind(cards[position], cardClickListener)
        }

        fun getCard(position: Int): FunctionCardBean2? {
            // Returns null for a position outside the list, so the exposure callback skips
            // positions left over from an older card list.
            return cards.getOrNull(position)
        }

        var cardClickListener: ((FunctionCardBean2) -> Unit)? = null

        override fun getItemCount(): Int = cards.size

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return createCardHolder(parent, viewType)
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            // The cast holds because onCreateViewHolder only ever builds CardViewHolder.
            bindCardHolder(holder as CardViewHolder, position)
        }
    }

    companion object {
        const val GRID_SPACING_DP = 8
    }
}
