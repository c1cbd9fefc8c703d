/*
 * Lists the user's favourited official characters in a two-column grid. The data manager is chosen
 * lazily: the facade's timbre view model if it implements ICharacterDataManager, otherwise this
 * activity's own TimbreDataManagerViewModel. Each resume asks that manager for favourite official
 * characters. observeData collects its character flow while the activity is at least STARTED and
 * maps the loading, success and failed states to a hidden, list or empty view. When an update
 * differs from the shown list by exactly one removed item, only that removal is animated; any
 * other change replaces the whole list.
 */
package com.ralrotec.ivoice.timbre.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ralrotec.ivoice.common.view.widget.EmptyLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.TimbreFeatureFacade
import app.timbre.binding.TimbreCollectedBinding
import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.viewmodels.TimbreDataManagerViewModel
import com.ralrotec.ivoice.timbre.views.adapter.CharacterCategoryItemDelegate
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.flowBind as flowBindWithState
import app.common.ResourceUtils
import decoration.SpaceItemDecoration
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.MultiTypeAdapter

class TimbreCollectedActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, TimbreCollectedActivity::class.java))
        }
    }

    /**
     * Assigned in onCreate before anything else touches the views.
     */
    private lateinit var binding: TimbreCollectedBinding
    private var mFullScreen = false
    private val adapter by lazy { createAdapter() }
    private val viewModel by lazy { createViewModel() }
    /**
     * The lazy fallback means viewModel is created only when the facade does not supply an
     * ICharacterDataManager.
     */
    private val dataManager by lazy { createDataManager() }

    override var isFullScreen: Boolean
        get() = mFullScreen
        set(fullScreen) {
        mFullScreen = fullScreen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = TimbreCollectedBinding.inflate(layoutInflater)
        // rootView is assigned before super.onCreate, so it is already set while the base class's
        // onCreate runs.
        rootView = binding.root
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        StatusBarUtils.makeStatusBarTransparent(this)
        StatusBarUtils.setActivityLightStatusBar(this)

        setupViews()
        observeData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list is requested again when the user returns, for example
        // from a character page.
        dataManager.requestFavoriteOfficialCharacters(true, null)
    }

    private fun createAdapter(): MultiTypeAdapter = MultiTypeAdapter()

    private fun createViewModel(): TimbreDataManagerViewModel {
        return ViewModelProvider(this).get(TimbreDataManagerViewModel::class.java)
    }

    private fun createDataManager(): ICharacterDataManager {
        // The safe cast also falls back when the facade returns null.
        return TimbreFeatureFacade.getTimbreViewModel() as? ICharacterDataManager ?: viewModel
    }

    private fun setupViews() {
        binding.ivBack.setOnClickListener { onCloseClick(it) }
        binding.tvTitle.setText(ResourceUtils.getString(R.string.text_timbre_activity_timbre_collected_text_001))
        binding.emptyLayout.setEmptyContent(ResourceUtils.getString(R.string.timbre_collected_empty_tip), null, null)
        // This category is built locally with id -1 only to configure the delegate; it does not
        // come from the loaded data.
        val category = TimbreCategoryModel(
            id = -1L,
            tagName = ResourceUtils.getString(R.string.text_timbre_layout_item_timbre_collected_header_text_001),
            isMySelfTag = false
        )
        val characterItemDelegate = CharacterCategoryItemDelegate(
            category = category,
            showType = TimbreShowTypeEnum.ACTIVITY,
            onCharacterClicked = { _, _, character, _ ->
                TimbreFeatureFacade.startCharacterPage(this, character)
            },
            onCharacterFavoriteClicked = { character ->
                dataManager.setCharacterFavorite(
                    characterId = character.id,
                    needTip = true,
                    isFromPlayer = false,
                    isFavorite = character.isFavorite
                )
            }
        )
        binding.rvCollected.adapter = adapter.also {
            it.register(CharacterModel::class.java, characterItemDelegate)
        }
        binding.rvCollected.layoutManager = GridLayoutManager(this, 2)
        // Ten dp is converted to pixels and used for both spacing arguments of the 2-span
        // decoration.
        val spaceDp = CommonUtils.viewDpToPxInt(binding.rvCollected, 10)
        binding.rvCollected.addItemDecoration(
            SpaceItemDecoration(2, spaceDp, spaceDp)
        )
        val itemAnimator: SimpleItemAnimator = DefaultItemAnimator()
        // With change animations off, rebinding an item, such as after a favourite toggle, does
        // not cross-fade.
        itemAnimator.setSupportsChangeAnimations(false)
        binding.rvCollected.itemAnimator = itemAnimator
    }

    private fun observeData() {
        flowBindWithState(dataManager.observeTimbreCharacters(), this, Lifecycle.State.STARTED) { status ->
            when (status.status) {
                RepStatus.LOADING -> showLoading()
                RepStatus.SUCCESS -> {
                    // Null data counts as an empty list. Non-official or non-favourite entries are
                    // dropped, and distinctBy keeps the first entry per id, so [A(1), B(2), A'(1)]
                    // becomes [A, B].
                    val characters = (status.data ?: emptyList())
                        .filter { it.isOfficial && it.isFavorite }
                        .distinctBy { it.id }
                    renderCollectedList(characters)
                }
                // A failure shows the empty layout; any other status leaves the views unchanged.
                RepStatus.FAILED -> {
                    showEmpty()
                }
                else -> {}
            }
        }
    }

    private fun renderCollectedList(characters: List<CharacterModel>) {
        binding.clEmptyLayout.visibility = View.GONE
        binding.rvCollected.visibility = View.VISIBLE

        // After an animated single removal, an empty list means the last item just went. The empty
        // layout is shown only after 220 ms, giving the removal animation time to run.
        if (removeDeletedCharacter(characters)) {
            if (characters.isEmpty()) {
                binding.rvCollected.postDelayed({ checkEmptyDelayed() }, 220)
            }
            return
        }
        // The list was made visible above, so an empty result has to switch to the empty view
        // here.
        if (characters.isEmpty()) {
            showEmpty()
            return
        }

        // Any change that is not a single clean removal falls through to a full rebind.
        adapter.items = characters.toList()
        adapter.notifyDataSetChanged()
    }

    private fun showLoading() {
        binding.rvCollected.visibility = View.GONE
        binding.clEmptyLayout.visibility = View.GONE
    }

    private fun showEmpty() {
        binding.rvCollected.visibility = View.GONE
        binding.clEmptyLayout.visibility = View.VISIBLE
    }

    // When exactly one character was removed and the rest kept their order, animate only that removal.
    private fun removeDeletedCharacter(characters: List<CharacterModel>): Boolean {
        val currentCharacters = adapter.items.filterIsInstance<CharacterModel>()
        // The new list must be exactly one shorter, for example 5 shown and 4 new.
        if (currentCharacters.size != characters.size + 1) {
            return false
        }

        // Picks the first shown character whose id is absent from the new list.
        val removed = currentCharacters.firstOrNull { current ->
            characters.none { it.id == current.id }
        } ?: return false
        val remained = currentCharacters.filterNot { it.id == removed.id }.map { it.id }
        val expect = characters.map { it.id }
        // The remaining ids must match the new ids in order. Shown [1,2,3] and new [1,3] passes
        // with 2 removed, while new [3,1] fails and causes a full refresh.
        if (remained != expect) {
            return false
        }

        // The position is looked up in adapter.items, not the filtered list, because
        // notifyItemRemoved needs the adapter position.
        val index = adapter.items.indexOfFirst { it is CharacterModel && it.id == removed.id }
        if (index == -1) {
            return false
        }
        adapter.items = characters.toList()
        adapter.notifyItemRemoved(index)
        return true
    }

    private fun checkEmptyDelayed() {
        // Checked again because a newer emission may have filled the adapter during the 220 ms
        // delay.
        if (adapter.itemCount == 0) {
            showEmpty()
        }
    }

    private fun onCloseClick(view: View) {
        finish()
    }
}

/**
 * Forwards to showTip with the same arguments; this screen passes no button text or listener.
 */
private fun EmptyLayout.setEmptyContent(tip: String?, buttonText: String?, listener: View.OnClickListener?) =
    showTip(tip, buttonText, listener)

/** Sets the character's favourite state from isFavorite, its state before the tap, to the other. */
private fun ICharacterDataManager.setCharacterFavorite(
    characterId: Long,
    needTip: Boolean,
    isFromPlayer: Boolean,
    isFavorite: Boolean
) = updateCharacter(characterId, needTip, !isFavorite, null)
