/*
 * Shows recommended character tags in a horizontal strip, and a tap tracks a click and opens the
 * timbre search with the tag name as the starting query. bindModel passes the tags to TagAdapter.
 * Each TagViewHolder shows a name and sends the tag and the tapped view back through the
 * constructor lambda to onTagClicked. That method drops fast repeat taps and blank names before it
 * tracks and launches.
 */
package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.views.TimbreSearchActivity
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.tracker.EventTracker
import app.ui.binding.ImageTextBinding
import app.ui.binding.RecyclerViewBinding
import app.home.MainHomeRecommendCharacterTagsModel
import app.home.RecommendCharacterKeyModel

class MainHomeRecommendCharacterTagsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: RecyclerViewBinding
    /**
     * The click lambda is handed to the adapter here, before init attaches the adapter to the
     * RecyclerView.
     */
    private val tagAdapter = TagAdapter { tag, view ->
        onTagClicked(tag, view)
    }

    init {
        // Full width, with the height taken from the content.
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding =RecyclerViewBinding.inflate(LayoutInflater.from(context), this)
        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = tagAdapter
        // With nested scrolling off, the horizontal strip does not scroll together with an
        // enclosing scrolling parent.
        binding.recyclerView.isNestedScrollingEnabled = false
    }

    fun bindModel(model: MainHomeRecommendCharacterTagsModel) {
        tagAdapter.setTags(model.tags)
    }

    private fun onTagClicked(tag: RecommendCharacterKeyModel, view: View) {
        // A tap that FastClickGuard flags returns before any tracking or navigation.
        if (FastClickGuard.isFastDoubleClick(view)) {
            return
        }
        // For example, "  Knight " becomes "Knight" for both tracking and search, and a name made
        // only of whitespace is ignored.
        val keywords = tag.name.trim()
        if (keywords.isBlank()) {
            return
        }
        EventTracker.trackAppClick(
            actionId = "AC2026050813",
            pageId = "推荐页",
            itemId = "角色词条",
            carrierId = keywords,
        )
        // The search opens with the same trimmed keyword that was just tracked.
        TimbreSearchActivity.launch(context, null, null, TimbreShowTypeEnum.ACTIVITY, null, initialSearchQuery = keywords)
    }

    class TagAdapter(
        private val onItemClick: (RecommendCharacterKeyModel, View) -> Unit,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * This keeps the caller's list reference without copying it, so changes to that list show
         * only after a rebind or a notify call.
         */
        private var tags: List<RecommendCharacterKeyModel> = emptyList()

        fun setTags(list: List<RecommendCharacterKeyModel>) {
            tags = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val binding = ImageTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return TagViewHolder(binding, onItemClick)
        }

        /**
         * The cast holds because onCreateViewHolder only creates TagViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as TagViewHolder).bind(tags[position])
        }

        override fun getItemCount(): Int = tags.size
    }

    class TagViewHolder(
        private val binding: ImageTextBinding,
        private val onItemClick: (RecommendCharacterKeyModel, View) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(tag: RecommendCharacterKeyModel) {
            // The untrimmed name is shown, while onTagClicked trims it.
            binding.titleText.text = tag.name
            // The listener is set again on every bind, so a recycled holder reports its current
            // tag; it is the tapped root view, which is used for the fast-click check.
            binding.root.setOnClickListener {
                onItemClick(tag, it)
            }
        }
    }

    companion object
}
