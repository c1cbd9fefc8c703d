/*
 * Shows a stack of horizontal character lists, one per recommended group, and reports group
 * clicks, character clicks and character exposures. bindGroups rebuilds the whole container. Each
 * group gets its own inflated row and adapter, and its list, bean and characters are kept in
 * groupBindings so an exposure scan can map visible positions back to characters. Every list also
 * carries a disallow-intercept touch listener tracked in scrollListenerPairs, which is removed on
 * detach or rebind and re-added on attach. Scans are queued through one shared runnable after
 * binding, attaching and every scroll, and are deduplicated against a key set supplied by
 * exposureKeysProvider.
 */
package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.TimbreFeatureFacade
import app.ui.binding.LinearContainerBinding
import app.ui.binding.RecyclerListBinding2
import app.ui.binding.RoundedImageBinding2
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.RecommendGroupCharactersActivity
import com.ralrotec.ivoice.common.models.CharacterListItemModel
import com.ralrotec.ivoice.common.models.HomeRecommendGroupBean
import com.ralrotec.ivoice.utils.setSafeClickListener
import com.ralrotec.ivoice.utils.tracker.EventReporter
import com.ralrotec.ivoice.utils.tracker.HomePageExposureScanHelper
import com.ralrotec.ivoice.views.addDisallowInterceptListener
import com.ralrotec.ivoice.views.removeDisallowInterceptListener
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import app.home.MainHomeRecommendGroupsModel

class MainHomeRecommendGroupsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * One entry per bound group. scanGroupExposure reads the recycler's visible positions and
     * indexes the same characters list the adapter shows, so the two stay aligned.
     */
    data class GroupCharacterBinding(
        val recyclerView: RecyclerView,
        val group: HomeRecommendGroupBean,
        val characters: List<CharacterListItemModel>
    )

    init {
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    private val binding = LinearContainerBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Each listener is stored with the recycler it was added to, so unbindScrollListeners can
     * remove it from that exact view.
     */
    private val scrollListenerPairs = mutableListOf<Pair<RecyclerView, RecyclerView.OnItemTouchListener>>()
    private val groupBindings = mutableListOf<GroupCharacterBinding>()
    /**
     * Supplies the set of keys already reported. The layout holds no keys itself, so deduplication
     * lasts only as long as the caller keeps returning the same set.
     */
    var exposureKeysProvider: (() -> MutableSet<String>)? = null
    /**
     * Kept as a single instance so that removeCallbacks on detach refers to the same runnable that
     * was queued.
     */
    private val exposureScanRunnable = Runnable {
        scanGroupExposure()
    }
    /**
     * Built at most once per layout and shared by every avatar bound in all groups.
     */
    private val avatarImageOptionLazy = lazy {
        ImageLoaderOptions.Builder()
            .placeholder(R.mipmap.ic_not_find)
            .error(R.mipmap.ic_not_find)
            .centerCrop()
            .build()
    }

    fun bindGroups(model: MainHomeRecommendGroupsModel) {
        // Listeners are removed before groupBindings and the views are cleared, because bindGroup
        // adds a fresh pair for each new list and the old recyclers would otherwise keep theirs.
        unbindScrollListeners()
        groupBindings.clear()
        binding.containerLayout.removeAllViews()
        model.groups.forEach { groupBean ->
            val groupBinding = RecyclerListBinding2.inflate(
                LayoutInflater.from(context),
                binding.containerLayout,
                false
            )
            bindGroup(groupBinding, groupBean)
            binding.containerLayout.addView(groupBinding.root)
        }
        registerExposureScan()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // bindGroup already adds listeners, so a layout bound while attached has a non-empty list
        // and nothing is added twice. After a detach the list was cleared, so the listeners are
        // rebuilt from groupBindings.
        if (scrollListenerPairs.isEmpty()) {
            groupBindings.forEach { groupBinding ->
                val recyclerView = groupBinding.recyclerView
                scrollListenerPairs.add(recyclerView to recyclerView.addDisallowInterceptListener())
            }
        }
        registerExposureScan()
    }

    override fun onDetachedFromWindow() {
        // Removes the pending scan so it cannot run after detach. The disallow-intercept listeners
        // are added again when the view is reattached.
        unbindScrollListeners()
        removeCallbacks(exposureScanRunnable)
        super.onDetachedFromWindow()
    }

    fun bindGroup(binding: RecyclerListBinding2, group: HomeRecommendGroupBean) {
        binding.footerText.text = group.recommendText
        binding.llMore.isVisible = group.hasMore
        binding.llMore.setSafeClickListener {
            trackGroupClick(group)
            // The click is tracked even when groupId is zero or negative, but navigation only
            // happens for a positive id. For example, groupId 0 reports the click and opens
            // nothing.
            if (group.groupId > 0L) {
                RecommendGroupCharactersActivity.start(context, group.groupId, group.recommendText)
            }
        }

        val characters = group.characters

        val adapter = GroupCharacterAdapter(group = group, characters = characters)
        binding.rvGroupCharacters.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
            isNestedScrollingEnabled = false
            clipToPadding = false
            val scrollListener = addDisallowInterceptListener()
            scrollListenerPairs.add(this to scrollListener)
            // Every scroll step requests another scan, so characters that scroll into view get
            // reported.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    registerExposureScan()
                }
            })
        }
        groupBindings.add(
            GroupCharacterBinding(
                recyclerView = binding.rvGroupCharacters,
                group = group,
                characters = characters
            )
        )
    }

    fun getExposedKeys(): MutableSet<String> {
        // Without a provider, each call returns a new empty set, so the add in scanGroupExposure
        // always succeeds and the same character is reported on every scan.
        return exposureKeysProvider?.invoke() ?: mutableSetOf()
    }

    fun unbindScrollListeners() {
        scrollListenerPairs.forEach { (recyclerView, listener) ->
            recyclerView.removeDisallowInterceptListener(listener)
        }
        scrollListenerPairs.clear()
    }

    fun scanGroupExposure() {
        groupBindings.forEach { groupBinding ->
            val group = groupBinding.group
            val groupName = group.recommendText.trim()
            // Groups whose name is empty or only whitespace are not scanned at all.
            if (groupName.isEmpty()) return@forEach

            HomePageExposureScanHelper.scanExposure(
                groupBinding.recyclerView,
                HomePageExposureScanHelper.ExposureAxis.HORIZONTAL
            ) { position, _ ->
                val character = groupBinding.characters.getOrNull(position) ?: return@scanExposure
                // Each key is reported only once while it stays in the exposed key set
                val exposureKey = "EE2026060907:推荐角色:${groupName}:${character.characterId}"
                // add returns false when the key is already in the set, which ends this position
                // before reporting. The key includes the trimmed group name and the character id,
                // so the same character in two groups is reported once per group.
                if (!getExposedKeys().add(exposureKey)) return@scanExposure
                EventReporter.reportCharacterEvent(
                    groupName,
                    character.characterId,
                    character.name,
                    group.groupId.toString(),
                    position,
                    character.reportJson
                )
            }
        }
    }

    fun registerExposureScan() {
        // Called after binding, on attach and on each scroll, and every call passes the same
        // runnable.
        HomePageExposureScanHelper.postExposureScan(this, exposureScanRunnable)
    }

    inner class GroupCharacterAdapter(
        private val group: HomeRecommendGroupBean,
        private val characters: List<CharacterListItemModel>
    ) : RecyclerView.Adapter<GroupCharacterAdapter.CharacterViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CharacterViewHolder {
            val binding = RoundedImageBinding2.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return CharacterViewHolder(binding)
        }

        override fun getItemCount(): Int = characters.size

        override fun onBindViewHolder(holder: CharacterViewHolder, position: Int) {
            holder.bindCharacterItem(characters[position], position)
        }

        inner class CharacterViewHolder(
            val itemBinding: RoundedImageBinding2
        ) : RecyclerView.ViewHolder(itemBinding.root) {

            fun bindCharacterItem(character: CharacterListItemModel, position: Int) {
                itemBinding.tvCharacterName.text = character.name
                ImageLoader2.getInstance().displayImage(
                    character.avatarUrl,
                    itemBinding.ivCharacterAvatar,
                    getAvatarImageOption()
                )

                // The click is reported before the character page opens, and the page is started
                // with the clicked view's context.
                val onCharacterClick: (View) -> Unit = {
                    onCharacterClicked(character, group, position)
                    TimbreFeatureFacade.startCharacterPage(
                        it.context,
                        CharacterListItemModel.toCharacterModel(character)
                    )
                }
                // The same handler is set on the row, the avatar and the name, so a tap on any of
                // them behaves the same way.
                itemBinding.root.setSafeClickListener { onCharacterClick(it) }
                itemBinding.ivCharacterAvatar.setSafeClickListener { onCharacterClick(it) }
                itemBinding.tvCharacterName.setSafeClickListener { onCharacterClick(it) }
            }
        }
    }

    private fun getAvatarImageOption(): ImageLoaderOptions {
        return avatarImageOptionLazy.value
    }

    fun onCharacterClicked(
        character: CharacterListItemModel,
        group: HomeRecommendGroupBean,
        position: Int
    ) {
        // Uses the untrimmed recommendText, unlike the exposure key, which trims it.
        EventReporter.reportGroupElementDuration(
            groupName = group.recommendText,
            characterId = character.characterId,
            characterName = character.name,
            groupId = group.groupId.toString(),
            position = position,
            reportJson = character.reportJson
        )
    }

    fun trackGroupClick(
        group: HomeRecommendGroupBean
    ) {
        // Reports the group with its id as the business id and with no order status.
        EventReporter.reportGroupElement(
            groupName = group.recommendText,
            element_business_id = group.groupId.toString(),
            orderStatus = null
        )
    }
}
