/*
 * Shows the user's own characters or their collected official characters, as a two-column grid in
 * a page or as a dialog list. observeData collects the character list and the favorites while the
 * page is resumed and stores them in characterList or collectedList. refreshContent then picks the
 * loading, error, empty or list view for the page kind. In dialog mode a reading control opens a
 * PopupWindow of timbres loaded per character, and chosen timbres are kept in the parent-scoped
 * CharacterTimbreCacheViewModel. renderVersion, pendingCharacterId and the pending* fields keep a
 * late load from reaching a newer popup.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import app.audio.TimbrePlayerManager
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import app.click.ClickReporter
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.R as CommonR
import com.ralrotec.ivoice.common.business.event.SwitchMainTabEvent
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.timbre.viewmodel.CharacterDetailTexts
import com.ralrotec.ivoice.common.business.timbre.viewmodel.ICharacterDataManager
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.CharacterTimbre
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.view.widget.EmptyLayout
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.utils.TimbreTrackerHelper
import com.ralrotec.ivoice.timbre.viewmodels.CharacterTimbreCacheViewModel
import com.ralrotec.ivoice.timbre.viewmodels.DefaultTimbreDataManagerViewModel
import com.ralrotec.ivoice.timbre.views.CharacterMineActivity
import com.ralrotec.ivoice.timbre.views.TimbreLibActivity
import com.ralrotec.ivoice.timbre.views.adapter.CharacterCategoryItemDelegate
import com.ralrotec.ivoice.utils.ToastUtils
import display.dp
import com.ralrotec.ivoice.utils.bindFlowWithState as observeFlow
import app.timbre.binding.TimbreMinePageBinding
import org.greenrobot.eventbus.EventBus
import app.filepicker.FilePickerLauncherProvider
import app.filepicker.FilePickerCloneHolder as FilePickerLauncherWrapper
import app.picker.FilePickerDelegate
import app.ui.presenter.FragmentFilePresenter
import loadmore.LoadMoreFooter
import loadmore.LoadMoreFooterDelegate
import kotlinx.coroutines.launch
import app.home.toCreationSelection
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.MultiTypeAdapter
import playback.PlaybackListener
import animation.PopupPositioner
import animation.ViewAnimationUtils as ReadingPopupAnimator
import app.common.ResourceUtils as ResUtil
import skeleton.SkeletonBean
import timbre.dialog.CharacterAdapter
import timbre.dialog.AddCloneTimbreDelegate as PopupHolder
import timbre.dialog.TimbreDialogReadingOptionAdapter
import com.ralrotec.ivoice.timbre.views.adapter.TimbreListAdapter
import timbre.dialog.TimbreEmptyAdapter
import app.TimbreFeatureFacade
import app.CloneWayDialogHost
import kotlin.math.min
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import com.ralrotec.ivoice.common.view.widget.recyclerview.MskSwipeRefreshLayout
import app.base.LifecycleDelegateFragment
import app.ui.presenter.FragmentPresenter
import com.ralrotec.ivoice.timbre.viewmodels.TimbreDataManagerViewModel

class TimbreMinePageFragment : LifecycleDelegateFragment(), PlaybackListener, FilePickerLauncherProvider {

    companion object {
        /**
         * Packs the page kind, show type, apply type, open source and initial selection into the
         * arguments, under the keys onViewCreated reads; nothing else is set on the instance.
         */
        fun newInstance(
            isCollectedPage: Boolean,
            showType: TimbreShowTypeEnum,
            applyType: TimbreApplyTypeEnum?,
            dialogOpenSource: TimbreDialogOpenSourceEnum?,
            initialSelectedCharacterId: Long,
            initialSelectedTimbreId: Long,
        ): TimbreMinePageFragment {
            BlockTracer2.enter(8650)
            val rep = TimbreMinePageFragment().apply {
                arguments = bundleOf(
                    "key_is_collected_page" to isCollectedPage,
                    "key_show_type" to showType.value,
                    "key_source_apply_type" to applyType,
                    "key_source_dialog_open_source" to dialogOpenSource,
                    "key_initial_selected_character_id" to initialSelectedCharacterId,
                    "key_initial_selected_timbre_id" to initialSelectedTimbreId,
                )
            }
            BlockTracer2.exit(8650)
            return rep
        }
    }

    /**
     * Non-null between onCreateView and onDestroyView. getBinding throws outside that window, so
     * asynchronous callbacks test binding first.
     */
    private var binding: TimbreMinePageBinding? = null

    /**
     * Chooses the favorites over the user's own characters for data, rendering and tracking.
     */
    private var isCollectedPage: Boolean = false

    /**
     * Initial selection from the arguments. applyDialogSelectedTimbre uses it when no timbre is
     * cached for the character.
     */
    private var initialCharacterId: Long = 0L

    private var initialTimbreId: Long = 0L

    private var showType: TimbreShowTypeEnum = TimbreShowTypeEnum.ACTIVITY

    /**
     * READ when the arguments carry no apply type.
     */
    private var applyType: TimbreApplyTypeEnum = TimbreApplyTypeEnum.READ

    private var dialogOpenSource: TimbreDialogOpenSourceEnum = TimbreDialogOpenSourceEnum.READ

    /**
     * Status of the last character-list emission. It starts as TERMINATE, which refreshByStatus
     * treats as neither loading nor failure.
     */
    private var repStatus: RepStatus = RepStatus.TERMINATE

    /**
     * True after the first successful list. From then on, loading and failure keep the last list
     * on screen.
     */
    private var hasLoadedData: Boolean = false

    /**
     * Character whose popup was last requested. Dismiss and failed loads clear it, so late loads
     * for it are dropped. The dialog row delegate also reads it to mark the row as pending.
     */
    private var pendingCharacterId: Long? = null

    /**
     * Character the popup currently shows; previews and selections from the popup act on it.
     */
    private var renderedCharacterId: Long? = null

    /**
     * Incremented by each toggle; hasActualChanges refuses a render that carries an older value.
     */
    private var renderVersion: Long = 0L

    /**
     * Version of the last options render. hasActualChanges refuses a loading pass once the options
     * for its version are shown.
     */
    private var lastRenderVersion: Long = 0L

    /**
     * Options parked while the loading popup was still being positioned, together with the
     * character and version they belong to.
     */
    private var pendingAnchorCharacterId: Long? = null

    private var pendingRenderVersion: Long = 0L

    private var pendingOptions: List<CharacterTimbre>? = null

    /**
     * Created on first use by getOrCreatePopup and then reused; onDestroyView dismisses it and
     * drops the reference.
     */
    private var readingPopup: PopupWindow? = null

    private var timbreOptionsAdapter: TimbreDialogReadingOptionAdapter? = null

    private var readingOptionsRecycler: RecyclerView? = null

    private var loadingSkeleton: View? = null

    private var popupPanel: View? = null

    /**
     * Receives the tab name and the dialog selection built from the character.
     */
    private var onCharacterSelectedListener: ((String, Any) -> Unit)? = null

    /**
     * Popup layout settings for PopupPositioner's positioning and scrolling calls.
     */
    private val popupLayoutParams: PopupPositioner.Config = PopupPositioner.Config(172, 16, 3, 8, 8, 40, 180L)

    private val adapterLazy = lazy {
        BlockTracer2.enter(8759)
        val created = MultiTypeAdapter()
        BlockTracer2.exit(8759)
        created
    }

    /**
     * Holds the timbres chosen per character. It is scoped to the parent fragment, so sub-pages
     * under one parent share it, and requireParentFragment throws when the page has no parent.
     */
    private val timbreViewModelLazy: Lazy<CharacterTimbreCacheViewModel> =
        viewModels<CharacterTimbreCacheViewModel>(ownerProducer = {
            BlockTracer2.enter(8760)
            val owner = requireParentFragment()
            BlockTracer2.exit(8760)
            owner
        })

    /**
     * Also scoped to the parent; used for dialog data, placeholders and option loads.
     */
    private val dataManagerViewModelLazy: Lazy<DefaultTimbreDataManagerViewModel> =
        viewModels<DefaultTimbreDataManagerViewModel>(ownerProducer = {
            BlockTracer2.enter(8761)
            val owner = requireParentFragment()
            BlockTracer2.exit(8761)
            owner
        })

    /**
     * The factory's view model when it implements ICharacterDataManager, null otherwise.
     */
    private val dataManagerLazy = lazy {
        BlockTracer2.enter(8762)
        val manager = TimbreFeatureFacade.getTimbreViewModel() as? ICharacterDataManager
        BlockTracer2.exit(8762)
        manager
    }

    /**
     * Last successful list of the user's characters, with create entries removed and dialog
     * selections applied.
     */
    private var characterList: List<CharacterModel> = emptyList()

    /**
     * Favorite official characters, one per id, with dialog selections applied.
     */
    private var collectedList: List<CharacterModel> = emptyList()

    /**
     * Reading options per character. An empty entry is stored for a character without options, but
     * it is never returned from the cache.
     */
    private val dialogOptionsCache: MutableMap<Long, List<CharacterTimbre>> = LinkedHashMap()

    /**
     * Screen bounds of each row as last measured. The dismiss listener drops the rendered
     * character's entry, and onDestroyView clears them all.
     */
    private val anchorBoundsCache: MutableMap<Long, Rect> = LinkedHashMap()

    /**
     * File picker presenter, created with this page as both fragment and launcher provider;
     * registered in onViewCreated.
     */
    private val filePickerDelegateLazy = lazy {
        BlockTracer2.enter(8763)
        val delegate = FilePickerDelegate.create(this, this)
        BlockTracer2.exit(8763)
        delegate
    }

    private val adapter: MultiTypeAdapter
        get() {
            BlockTracer2.enter(8677)
            val value = adapterLazy.value
            BlockTracer2.exit(8677)
            return value
        }

    val timbreViewModel: CharacterTimbreCacheViewModel
        get() {
            BlockTracer2.enter(8678)
            val value = timbreViewModelLazy.value
            BlockTracer2.exit(8678)
            return value
        }

    private fun getBinding(): TimbreMinePageBinding {
        BlockTracer2.enter(8676)
        val current = binding!!
        BlockTracer2.exit(8676)
        return current
    }

    fun getDialogDataManager(): DefaultTimbreDataManagerViewModel {
        BlockTracer2.enter(8679)
        val m = dataManagerViewModelLazy.value
        BlockTracer2.exit(8679)
        return m
    }

    fun getRepositoryDataManager(): ICharacterDataManager? {
        BlockTracer2.enter(8680)
        val value = dataManagerLazy.value
        BlockTracer2.exit(8680)
        return value
    }

    /**
     * Dialog pages always use the shared view model. Other pages use the factory's view model, the
     * one TimbreMineFragment loads, and fall back to the shared view model when it does not
     * implement ICharacterDataManager, because the as? cast yields null.
     */
    fun getDataManager(): ICharacterDataManager {
        BlockTracer2.enter(8681)
        val r: ICharacterDataManager =
            if (showType == TimbreShowTypeEnum.DIALOG) getDialogDataManager() else (getRepositoryDataManager() ?: getDialogDataManager())
        BlockTracer2.exit(8681)
        return r
    }

    fun setOnCharacterSelectedListener(listener: (String, Any) -> Unit) {
        BlockTracer2.enter(8682)
        onCharacterSelectedListener = listener
        BlockTracer2.exit(8682)
    }

    /** Joins the file picker's presenter to this page's lifecycle. */
    private fun registerDelegate(presenter: FragmentPresenter) = addDelegate(presenter)

    /** The selection the dialog hands on for a character of this page. */
    private fun toDialogCharacter(character: CharacterModel) = character.toCreationSelection()

    fun getFilePickerDelegate(): FragmentFilePresenter {
        BlockTracer2.enter(8683)
        val value = filePickerDelegateLazy.value
        BlockTracer2.exit(8683)
        return value
    }

    /**
     * The launcher holder comes from the file picker presenter.
     */
    override fun getFilePickerLauncherWrapper(): FilePickerLauncherWrapper {
        BlockTracer2.enter(8684)
        val wrapper = getFilePickerDelegate().getLauncherWrapper()
        BlockTracer2.exit(8684)
        return wrapper
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        BlockTracer2.enter(8686)
        binding = TimbreMinePageBinding.inflate(inflater, container, false)
        val root = getBinding().root
        BlockTracer2.exit(8686)
        return root
    }

    /**
     * Reads the arguments, registers the file picker, builds the list, starts observing and
     * renders once. Before the first emission repStatus is TERMINATE and both lists are empty, so
     * this first render shows the page kind's empty state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        BlockTracer2.enter(8687)
        super.onViewCreated(view, savedInstanceState)
        isCollectedPage = arguments?.getBoolean("key_is_collected_page", false) ?: false
        val options = TimbreShowTypeEnum.fromValue(
            arguments?.getInt("key_show_type") ?: TimbreShowTypeEnum.ACTIVITY.value,
        )
        showType = options ?: TimbreShowTypeEnum.ACTIVITY
        // A missing or unreadable apply type becomes READ. API 33 and later use the typed
        // getSerializable.
        applyType = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getSerializable("key_source_apply_type", TimbreApplyTypeEnum::class.java)
            } else {
                args.getSerializable("key_source_apply_type") as? TimbreApplyTypeEnum
            }
        } ?: TimbreApplyTypeEnum.READ
        // The open source gets the same READ fallback.
        dialogOpenSource = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getSerializable("key_source_dialog_open_source", TimbreDialogOpenSourceEnum::class.java)
            } else {
                args.getSerializable("key_source_dialog_open_source") as? TimbreDialogOpenSourceEnum
            }
        } ?: TimbreDialogOpenSourceEnum.READ
        initialCharacterId = arguments?.getLong("key_initial_selected_character_id", 0L) ?: 0L
        initialTimbreId = arguments?.getLong("key_initial_selected_timbre_id", 0L) ?: 0L
        registerDelegate(getFilePickerDelegate())
        setupRecyclerAndAdapter()
        observeData()
        observePricingConfig()
        refreshContent()
        BlockTracer2.exit(8687)
    }

    /**
     * Builds the list once per view. Dialog mode uses CharacterAdapter rows in a single column;
     * activity mode uses CharacterCategoryItemDelegate in a two-column grid. In both modes, create
     * entries go to the PopupHolder delegate.
     */
    fun setupRecyclerAndAdapter() {
        BlockTracer2.enter(8689)
        val isDialog = showType == TimbreShowTypeEnum.DIALOG
        // PopupHolder gets 0 in dialog mode or -6 otherwise, and -8 as its second value. A tap on
        // it opens the library or the clone entry.
        val horizontalOffset = if (isDialog) 0 else -6
        val popupHolder = PopupHolder(horizontalOffset, -8) {
            BlockTracer2.enter(8764)
            showLibraryOrNothing()
            BlockTracer2.exit(8764)
        }
        val delegate = if (isDialog) CharacterAdapter(
            onCharacterClicked = { character ->
                BlockTracer2.enter(8765)
                handleDialogCharacterClick(character)
                BlockTracer2.exit(8765)
            },
            onFavoriteClicked = { character ->
                BlockTracer2.enter(8766)
                getDataManager().toggleFavorite(character.id, true, !character.isFavorite, character.isFavorite)
                BlockTracer2.exit(8766)
            },
            onPlayClicked = { character ->
                BlockTracer2.enter(8767)
                previewCharacter(character)
                BlockTracer2.exit(8767)
            },
            onReadingClicked = { anchor, character ->
                BlockTracer2.enter(8768)
                toggleDialogReadingPopup(anchor, character)
                BlockTracer2.exit(8768)
            },
            isCharacterPlaying = { character ->
                BlockTracer2.enter(8769)
                val playing = isPlayingCharacter(character)
                BlockTracer2.exit(8769)
                playing
            },
            isCharacterPending = { character ->
                BlockTracer2.enter(8770)
                val pending = pendingCharacterId == character.id
                BlockTracer2.exit(8770)
                pending
            },
        ) else CharacterCategoryItemDelegate(
            category = TimbreCategoryFactory.createSubTabCategoryItemModel(
                isCollectedPage,
                getString(R.string.timbre_mine_sub_tab_collected),
            ),
            showType = showType,
            onCharacterClicked = { _, _, character, _ ->
                BlockTracer2.enter(8771)
                applyCharacter(character)
                BlockTracer2.exit(8771)
            },
            onCharacterFavoriteClicked = { character ->
                BlockTracer2.enter(8772)
                getDataManager().toggleFavorite(character.id, true, !character.isFavorite, character.isFavorite)
                BlockTracer2.exit(8772)
            },
        )
        val mineRefresh = getBinding().mineSwipeRefreshLayout
        val isActivity = showType == TimbreShowTypeEnum.ACTIVITY
        // Pull-to-refresh exists only in ACTIVITY mode and reloads the current list.
        mineRefresh.setRefreshEnabled(isActivity)
        if (isActivity) {
            // Activity 场景下保留下拉刷新
            mineRefresh.setOnRefreshListener {
                BlockTracer2.enter(8773)
                reloadCurrentList()
                BlockTracer2.exit(8773)
            }
        }
        // Load-more is off in every mode.
        mineRefresh.setLoadMoreEnabled(false)
        // Items animate in and out, but changes rebind without the crossfade.
        mineRefresh.recyclerView.itemAnimator = DefaultItemAnimator().apply {
            supportsChangeAnimations = false
        }
        // 创建入口走第一个 delegate，其余角色走第二个
        adapter.registerOneToMany(CharacterModel::class.java)
            .to(popupHolder, delegate)
            .withLinker { _, item ->
                BlockTracer2.enter(8774)
                val index = if (!item.isCreateEnter) 1 else 0
                BlockTracer2.exit(8774)
                index
            }
        // SkeletonBean rows bind through TimbreEmptyAdapter in dialog mode and through
        // TimbreListAdapter otherwise.
        adapter.register(
            SkeletonBean::class.java,
            if (isDialog) TimbreEmptyAdapter() else TimbreListAdapter(),
        )
        adapter.register(
            LoadMoreFooter::class.java,
            LoadMoreFooterDelegate(),
        )
        mineRefresh.setAdapter(adapter)
        val recyclerView = mineRefresh.recyclerView
        // Older listeners are cleared so that only this page's scroll listener remains.
        recyclerView.clearOnScrollListeners()
        // In dialog mode any non-idle scroll state closes the reading popup.
        recyclerView.addOnScrollListener(ScrollStateListener(isDialog, this))
        if (isDialog) {
            disableSwipeEffects(getBinding().mineSwipeRefreshLayout)
            setupSwipeAnimation(recyclerView)
            // Dialog spacing: 32dp between character rows, 6dp below a create entry, and 12dp side
            // insets for the create entry.
            recyclerView.addItemDecoration(
                VerticalSpacingDecoration(
                    mineRefresh.dp(32),
                    mineRefresh.dp(6),
                    mineRefresh.dp(12),
                ),
            )
            mineRefresh.layoutManager = LinearLayoutManager(mineRefresh.context)
        } else {
            // Grid gaps of 10dp in each direction, plus 1dp under the create entry.
            val spacing = mineRefresh.dp(10)
            val createEntryBottom = mineRefresh.dp(1)
            recyclerView.addItemDecoration(
                GridSpacingDecoration(2, spacing, spacing, createEntryBottom),
            )
            mineRefresh.layoutManager =
                GridLayoutManager(mineRefresh.context, 2).apply {
                    spanSizeLookup =
                        object : GridLayoutManager.SpanSizeLookup() {
                            override fun getSpanSize(position: Int): Int {
                                BlockTracer2.enter(8655)
                                val item = this@TimbreMinePageFragment.adapter.items.getOrNull(position)
                                // The footer and the create entry span both columns; each
                                // character takes one.
                                val r = if (item !is LoadMoreFooter && !(item is CharacterModel && item.isCreateEnter)) 1 else 2
                                BlockTracer2.exit(8655)
                                return r
                            }
                        }
                }
        }
        BlockTracer2.exit(8689)
    }

    /**
     * Observes two flows from the same data manager. The character list updates characterList on
     * success and re-renders only the created page. The favorites flow updates collectedList and
     * re-renders only the collected page.
     */
    fun observeData() {
        BlockTracer2.enter(8690)
        val characterFlow = getDataManager().characterListFlow()
        val minActiveState = Lifecycle.State.RESUMED
        observeFlow(characterFlow, minActiveState) { resource ->
            BlockTracer2.enter(8657)
            // Stored before the when, so refreshByStatus sees this emission's status.
            repStatus = resource.status
            when (resource.status) {
                RepStatus.SUCCESS -> {
                    hasLoadedData = true
                    val list = resource.data.orEmpty()
                        .filterNot { it.isCreateEnter }
                    characterList = withSelectedTimbres(list)
                }

                // Non-success states keep the last list; refreshByStatus decides what to show from
                // repStatus.
                RepStatus.FAILED, RepStatus.LOADING, RepStatus.TERMINATE -> Unit
            }
            // The created page ends its refresh indicator once the flow leaves LOADING.
            if (!isCollectedPage) {
                refreshContent()
                if (resource.status != RepStatus.LOADING) {
                    getBinding().mineSwipeRefreshLayout.finishRefresh()
                }
            }
            BlockTracer2.exit(8657)
        }
        observeFlow(getDataManager().favoriteCharactersFlow(), minActiveState) { resource ->
            BlockTracer2.enter(8660)
            if (resource.status == RepStatus.SUCCESS) {
                // Only official favorites count, and duplicates by id are dropped.
                val list = resource.data.orEmpty()
                    .filter { it.isOfficial && it.isFavorite }.distinctBy { it.id }
                collectedList = withSelectedTimbres(list)
            }
            // The collected page re-renders and ends its refresh indicator on every emission
            // except LOADING.
            if (isCollectedPage && resource.status != RepStatus.LOADING) {
                refreshContent()
                getBinding().mineSwipeRefreshLayout.finishRefresh()
            }
            BlockTracer2.exit(8660)
        }
        BlockTracer2.exit(8690)
    }

    /**
     * Dialog mode only: every non-null pricing config rebinds the rows and the popup options.
     */
    fun observePricingConfig() {
        BlockTracer2.enter(8688)
        if (showType != TimbreShowTypeEnum.DIALOG) {
            BlockTracer2.exit(8688)
            return
        }
        observeFlow(
            CommonMembershipAppLike.pricingConfigFlow(),
            Lifecycle.State.RESUMED,
        ) { pricingConfig ->
            BlockTracer2.enter(8663)
            if (binding != null && pricingConfig != null) {
                adapter.notifyDataSetChanged()
                timbreOptionsAdapter?.notifyDataSetChanged()
            }
            BlockTracer2.exit(8663)
        }
        BlockTracer2.exit(8688)
    }

    /**
     * Does nothing without a view; otherwise renders the list for the page kind.
     */
    private fun refreshContent() {
        BlockTracer2.enter(8691)
        if (binding == null) {
            BlockTracer2.exit(8691)
            return
        }
        if (isCollectedPage) {
            refreshCollectedList()
        } else {
            refreshByStatus()
        }
        BlockTracer2.exit(8691)
    }

    /**
     * Checks in order: loading before the first success shows placeholders, failure before the
     * first success shows the error view, an empty list shows the create prompt, and anything else
     * shows the list. Example: a reload that fails after one success keeps showing the old
     * characterList.
     */
    fun refreshByStatus() {
        BlockTracer2.enter(8692)
        when {
            repStatus == RepStatus.LOADING && !hasLoadedData -> showLoadingList()
            repStatus == RepStatus.FAILED && !hasLoadedData -> showFailedState()
            characterList.isEmpty() -> showEmptyCreateState()
            else -> showCreatedList(characterList)
        }
        BlockTracer2.exit(8692)
    }

    /**
     * When the new favorites are the shown ones minus one, that row animates out. If that leaves
     * no favorites, the empty state follows 220ms later, and only if no character row has come
     * back meanwhile.
     */
    fun refreshCollectedList() {
        BlockTracer2.enter(8693)
        if (removeCreateEntryIfEmpty(collectedList)) {
            if (collectedList.isEmpty()) {
                // The delay lets the removal animation play before the empty layout replaces the
                // list.
                getBinding().mineSwipeRefreshLayout.recyclerView.postDelayed({
                    BlockTracer2.enter(8775)
                    if (binding != null && adapter.items.none { it is CharacterModel }) {
                        showCollectedEmptyState()
                    }
                    BlockTracer2.exit(8775)
                }, 220L)
            }
            BlockTracer2.exit(8693)
            return
        }
        if (collectedList.isEmpty()) {
            showCollectedEmptyState()
            BlockTracer2.exit(8693)
            return
        }
        showCollectedList(collectedList)
        BlockTracer2.exit(8693)
    }

    /**
     * Shows placeholder rows from the dialog data manager, set with scroll-to-top.
     */
    fun showLoadingList() {
        BlockTracer2.enter(8694)
        getBinding().clEmptyLayout.visibility = View.GONE
        getBinding().mineSwipeRefreshLayout.visibility = View.VISIBLE
        getBinding().mineSwipeRefreshLayout.setData(
            getDialogDataManager().loadingPlaceholders(),
            true,
            false,
        )
        BlockTracer2.exit(8694)
    }

    /**
     * The create entry comes first, then the characters, then the footer. The popup closes if its
     * character has left the list.
     */
    fun showCreatedList(list: List<CharacterModel>) {
        BlockTracer2.enter(8695)
        getBinding().clEmptyLayout.visibility = View.GONE
        getBinding().mineSwipeRefreshLayout.visibility = View.VISIBLE
        val listWithAdd = withCreateEntryAndFooter(list)
        refreshCharacterListOnDialog(list)
        getBinding().mineSwipeRefreshLayout.setData(
            listWithAdd,
            true,
            false,
        )
        BlockTracer2.exit(8695)
    }

    /**
     * Favorites followed by the footer, with no create entry.
     */
    fun showCollectedList(list: List<CharacterModel>) {
        BlockTracer2.enter(8696)
        getBinding().clEmptyLayout.visibility = View.GONE
        getBinding().mineSwipeRefreshLayout.visibility = View.VISIBLE
        val listWithAdd = appendFooter(list)
        refreshCharacterListOnDialog(list)
        getBinding().mineSwipeRefreshLayout.setData(
            listWithAdd,
            true,
            false,
        )
        BlockTracer2.exit(8696)
    }

    /**
     * Button style shared by the empty states: white text, 20dp side padding, 14sp medium text,
     * 10dp above.
     */
    fun createEmptyButtonConfig(): EmptyLayout.RenderStyle {
        BlockTracer2.enter(8697)
        val r = EmptyLayout.RenderStyle(
            buttonBackgroundRes = R.drawable.bg_empty_primary_action_button,
            buttonTextColorRes = android.R.color.white,
            buttonPaddingHorizontalDp = 20,
            buttonPaddingVerticalDp = 0,
            buttonTextSizeSp = 14f,
            buttonTopMarginDp = 10,
            useMediumButtonText = true,
        )
        BlockTracer2.exit(8697)
        return r
    }

    /**
     * Empty created list: a tip plus a create button that opens the library or the clone entry.
     */
    fun showEmptyCreateState() {
        BlockTracer2.enter(8698)
        val emptyTip = getString(R.string.timbre_mine_empty_tip)
        showEmptyLayout(
            emptyTip,
            getString(R.string.timbre_mine_empty_create_button),
            createEmptyButtonConfig(),
        ) {
            BlockTracer2.enter(8776)
            showLibraryPage()
            BlockTracer2.exit(8776)
        }
        BlockTracer2.exit(8698)
    }

    /**
     * The go-to-square button appears only in ACTIVITY mode; in dialog mode the tip stands alone.
     */
    fun showCollectedEmptyState() {
        BlockTracer2.enter(8699)
        val buttonText =
            if (showType == TimbreShowTypeEnum.ACTIVITY) {
                getString(R.string.timbre_collected_empty_go_square_button)
            } else {
                null
            }
        val tip = getString(R.string.timbre_collected_empty_tip)
        val buttonStyle = if (buttonText != null) createEmptyButtonConfig() else null
        val onButtonClick: (() -> Unit)? = if (buttonText != null) {
            {
                BlockTracer2.enter(8777)
                backToSquare()
                BlockTracer2.exit(8777)
            }
        } else {
            null
        }
        showEmptyLayout(tip, buttonText, buttonStyle, onButtonClick)
        BlockTracer2.exit(8699)
    }

    /**
     * Closes the popup, stops the list's loading and swaps in the empty layout.
     */
    fun showEmptyLayout(
        tip: String,
        buttonText: String?,
        buttonStyle: EmptyLayout.RenderStyle?,
        onButtonClick: (() -> Unit)?,
    ) {
        BlockTracer2.enter(8700)
        dismissPopup()
        getBinding().mineSwipeRefreshLayout.stopLoading()
        getBinding().mineSwipeRefreshLayout.visibility = View.GONE
        getBinding().clEmptyLayout.visibility = View.VISIBLE
        // The button gets a listener only when it has text and an action.
        val clickListenerOrNull = if (buttonText.isNullOrEmpty() || onButtonClick == null) {
            null
        } else {
            View.OnClickListener { view ->
                BlockTracer2.enter(8778)
                ClickReporter.onClickStart(view)
                onButtonClick()
                ClickReporter.onClickEnd(0)
                BlockTracer2.exit(8778)
            }
        }
        getBinding().emptyLayout.setWidget(
            tip,
            buttonText,
            buttonStyle,
            clickListenerOrNull,
        )
        if (!buttonText.isNullOrEmpty()) {
            adjustEmptyButton()
        }
        BlockTracer2.exit(8700)
    }

    /**
     * Sets the empty button to 186dp wide and to the dp_52 dimension high; nothing happens when
     * the layout has no btn view.
     */
    fun adjustEmptyButton() {
        BlockTracer2.enter(8701)
        val desiredWidth = getBinding().emptyLayout.dp(186)
        val desiredHeight = resources.getDimensionPixelSize(CommonR.dimen.dp_52)
        val button = getBinding().emptyLayout.findViewById<View>(CommonR.id.btn)
        if (button != null) {
            val params = button.layoutParams
            params.width = desiredWidth
            params.height = desiredHeight
            button.layoutParams = params
        }
        BlockTracer2.exit(8701)
    }

    /**
     * When openTimbreLibPageSkipLoginIfNeeds reports it took over, nothing else runs. Otherwise
     * the clone entry opens, with a label that depends on the show type.
     */
    fun showLibraryPage() {
        BlockTracer2.enter(8702)
        if (TimbreLibFragment.openTimbreLibPageSkipLoginIfNeeds(context)) {
            BlockTracer2.exit(8702)
            return
        }
        CloneWayDialogHost.openCloneEntry(
            this,
            if (showType == TimbreShowTypeEnum.ACTIVITY) "音色库" else "音色半弹窗",
            0L,
        )
        BlockTracer2.exit(8702)
    }

    /**
     * Finishes the host only when it is the mine or the library activity, then posts a
     * SwitchMainTabEvent on the default EventBus; other hosts stay open.
     */
    fun backToSquare() {
        BlockTracer2.enter(8703)
        val activity = activity
        if (activity is CharacterMineActivity || activity is TimbreLibActivity) {
            (activity as BaseActivity).finish()
        }
        EventBus.getDefault().post(SwitchMainTabEvent(1))
        BlockTracer2.exit(8703)
    }

    /**
     * Returns true only when the shown characters are the new list plus one, in the same order.
     * Example: shown A, B, C and new A, C remove B's row with an animation and reset the items to
     * A, C plus the footer. Anything else returns false and the caller renders normally.
     */
    fun removeCreateEntryIfEmpty(list: List<CharacterModel>): Boolean {
        BlockTracer2.enter(8704)
        val existing = adapter.items.filterIsInstance<CharacterModel>()
        if (existing.size != list.size + 1) {
            BlockTracer2.exit(8704)
            return false
        }
        // The removed row is the first shown character missing from the new list.
        val removedEntry = existing.firstOrNull { item -> list.none { it.id == item.id } }
        if (removedEntry == null) {
            BlockTracer2.exit(8704)
            return false
        }
        val withoutEntry = existing.filter { it.id != removedEntry.id }
        if (withoutEntry.map { it.id } != list.map { it.id }) {
            BlockTracer2.exit(8704)
            return false
        }
        val entryIndex = adapter.items.indexOfFirst { it is CharacterModel && it.id == removedEntry.id }
        if (entryIndex == -1) {
            BlockTracer2.exit(8704)
            return false
        }
        // The items are replaced before notifyItemRemoved, so the adapter's count already matches
        // the removal.
        adapter.items = appendFooter(list).toMutableList()
        adapter.notifyItemRemoved(entryIndex)
        BlockTracer2.exit(8704)
        return true
    }

    fun appendFooter(list: List<CharacterModel>): List<Any> {
        BlockTracer2.enter(8705)
        val items = buildList<Any>(list.size + 1) {
            addAll(list)
            add(createAddItem())
        }
        BlockTracer2.exit(8705)
        return items
    }

    /**
     * Capacity covers the create entry and the footer.
     */
    fun withCreateEntryAndFooter(list: List<CharacterModel>): List<Any> {
        BlockTracer2.enter(8706)
        val items = buildList<Any>(list.size + 2) {
            add(CharacterModel(name = getString(R.string.timbre_mine_empty_create_button), isCreateEnter = true))
            addAll(list)
            add(createAddItem())
        }
        BlockTracer2.exit(8706)
        return items
    }

    /**
     * Footer height is 20 in dialog mode and 6 otherwise.
     */
    fun createAddItem(): LoadMoreFooter {
        BlockTracer2.enter(8707)
        val footer = LoadMoreFooter(height = if (showType == TimbreShowTypeEnum.DIALOG) 20 else 6)
        BlockTracer2.exit(8707)
        return footer
    }

    /**
     * Error view whose retry reloads the user's characters; only the created page reaches it,
     * through refreshByStatus.
     */
    fun showFailedState() {
        BlockTracer2.enter(8708)
        dismissPopup()
        getBinding().mineSwipeRefreshLayout.stopLoading()
        getBinding().mineSwipeRefreshLayout.visibility = View.GONE
        getBinding().clEmptyLayout.visibility = View.VISIBLE
        getBinding().emptyLayout.setErrorWidget(
            ResUtil.getString(R.string.text_timbre_timbrecategorycontentfragment_empty_001),
            ResUtil.getString(R.string.text_timbre_clonetextdelegate_empty_002),
            View.OnClickListener { view ->
                BlockTracer2.enter(8779)
                ClickReporter.onClickStart(view)
                getDataManager().loadMyCharacters()
                ClickReporter.onClickEnd(0)
                BlockTracer2.exit(8779)
            },
        )
        BlockTracer2.exit(8708)
    }

    /**
     * Outside dialog mode the row opens the character detail. In dialog mode the character is
     * applied with its default timbre selected, but only when that timbre has a preview url.
     * Tracking, stopping playback and closing the popup come first.
     */
    fun handleDialogCharacterClick(character: CharacterModel) {
        BlockTracer2.enter(8709)
        if (showType != TimbreShowTypeEnum.DIALOG) {
            applyCharacter(character)
            BlockTracer2.exit(8709)
            return
        }
        val context = context
        if (context == null) {
            BlockTracer2.exit(8709)
            return
        }
        val selected = character.withSelectedTimbre(character.defaultTimbre)
        val previewAudioUrl = selected.defaultTimbre?.previewAudioUrl
        if (previewAudioUrl.isNullOrBlank()) {
            ToastUtils.show(context, getString(R.string.timbre_preview_offline_toast))
            BlockTracer2.exit(8709)
            return
        }
        TimbreTrackerHelper.trackReadingApply("我的", getTrackingTabName(), dialogOpenSource, selected)
        TimbrePlayerManager.stop()
        dismissPopup()
        applyCharacter(selected)
        BlockTracer2.exit(8709)
    }

    /**
     * Plays or pauses the row's preview in dialog mode, using the url from
     * applyDialogSelectedTimbre.
     */
    fun previewCharacter(character: CharacterModel) {
        BlockTracer2.enter(8710)
        if (showType != TimbreShowTypeEnum.DIALOG) {
            BlockTracer2.exit(8710)
            return
        }
        val context = context
        if (context == null) {
            BlockTracer2.exit(8710)
            return
        }
        val resolved = applyDialogSelectedTimbre(character)
        val previewAudioUrl = resolved.defaultTimbre?.previewAudioUrl ?: ""
        if (previewAudioUrl.isBlank()) {
            ToastUtils.show(context, getString(R.string.timbre_preview_offline_toast))
            BlockTracer2.exit(8710)
            return
        }
        // Example: character 12 with timbre id 0 plays under dialog-reading-12-12; a second tap
        // while that key plays pauses it.
        val timbreId = resolved.defaultTimbre?.timbreId?.takeIf { it > 0L } ?: resolved.id
        val key = buildPreviewKey(resolved.id, timbreId)
        if (TimbrePlayerManager.isPlaying() && TimbrePlayerManager.currentSource() == key) {
            TimbrePlayerManager.pause()
        } else {
            TimbrePlayerManager.play(context, previewAudioUrl, key)
            TimbreTrackerHelper.trackReadingPreview("我的", getTrackingTabName(), dialogOpenSource, resolved)
        }
        refreshPlaybackState()
        BlockTracer2.exit(8710)
    }

    /**
     * Handles a reading-control tap in dialog mode. A tap on the character whose popup is open
     * closes it. Any other tap takes the next render version, forgets parked options, shows the
     * skeleton unless options are cached, and loads the options in the view's lifecycle scope.
     */
    fun toggleDialogReadingPopup(anchor: View, character: CharacterModel) {
        BlockTracer2.enter(8711)
        if (showType != TimbreShowTypeEnum.DIALOG) {
            BlockTracer2.exit(8711)
            return
        }
        val characterId = character.id
        // Bounds are refreshed before any early return.
        anchorBoundsCache[characterId] = getAnchorBounds(anchor)
        if (renderedCharacterId == characterId && readingPopup?.isShowing == true) {
            dismissPopup()
            BlockTracer2.exit(8711)
            return
        }
        pendingCharacterId = characterId
        val currentRenderVersion = renderVersion + 1L
        renderVersion = currentRenderVersion
        pendingAnchorCharacterId = null
        pendingRenderVersion = 0L
        pendingOptions = null

        val hasCachedOptions = !dialogOptionsCache[characterId].isNullOrEmpty()
        if (!hasCachedOptions) {
            showReadingPopup(anchor, characterId, currentRenderVersion, keepLoading = true)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            BlockTracer2.enter(8672)
            val options = loadReadingOptions(character)
            // Ignored when the view is gone or another character became pending, which also covers
            // a dismiss in the meantime.
            if (binding == null || pendingCharacterId != characterId) {
                BlockTracer2.exit(8672)
                return@launch
            }
            // With no playable option, the request ends with the offline toast.
            if (options.isEmpty()) {
                pendingCharacterId = null
                dismissPopup()
                ToastUtils.show(requireContext(), getString(R.string.timbre_preview_offline_toast))
                BlockTracer2.exit(8672)
                return@launch
            }
            // No skeleton was shown, so the cached options render directly, with the positioning
            // step.
            if (hasCachedOptions) {
                showReadingPopup(anchor, characterId, currentRenderVersion, options)
                BlockTracer2.exit(8672)
                return@launch
            }
            // The skeleton is already placed for this character, so the options replace it without
            // another positioning step.
            if (readingPopup?.isShowing == true && renderedCharacterId == characterId) {
                showReadingPopupDefault(anchor, characterId, currentRenderVersion, options)
                BlockTracer2.exit(8672)
                return@launch
            }
            // 弹窗还在加载骨架时，先暂存结果，等滚动定位完成后再展示
            pendingAnchorCharacterId = characterId
            pendingRenderVersion = currentRenderVersion
            pendingOptions = options
            BlockTracer2.exit(8672)
        }
        BlockTracer2.exit(8711)
    }

    /**
     * Keeps only timbres with a positive id and a preview url. An empty result is stored but
     * skipped by the lookup, so the next tap fetches again.
     */
    private suspend fun loadReadingOptions(
        character: CharacterModel,
    ): List<CharacterTimbre> {
        BlockTracer2.enter(8712)
        val cached = dialogOptionsCache[character.id]
        if (!cached.isNullOrEmpty()) {
            BlockTracer2.exit(8712)
            return cached
        }
        val response = getDialogDataManager().fetchReadingTimbres(character, applyType)
        val options = response.filter { it.timbreId > 0L && !it.previewAudioUrl.isBlank() }
        if (options.isNotEmpty()) {
            dialogOptionsCache[character.id] = options
            BlockTracer2.exit(8712)
            return options
        }
        dialogOptionsCache[character.id] = emptyList()
        BlockTracer2.exit(8712)
        return emptyList()
    }

    /**
     * One render pass: the skeleton when keepLoading is set, otherwise the options.
     * hasActualChanges must accept it. On a closed popup the list shows without animation. Over a
     * visible skeleton, the popup is resized first and the list is shown with animation when that
     * finishes.
     */
    fun showReadingPopupDefault(
        anchor: View,
        characterId: Long,
        renderVersion: Long,
        options: List<CharacterTimbre> = emptyList(),
        keepLoading: Boolean = false,
    ) {
        BlockTracer2.enter(8713)
        if (!hasActualChanges(characterId, renderVersion, keepLoading)) {
            BlockTracer2.exit(8713)
            return
        }
        val popup = getOrCreatePopup()
        renderedCharacterId = characterId
        if (!keepLoading) {
            lastRenderVersion = renderVersion
        }
        val wasLoadingVisible =
            !keepLoading && popup.isShowing && loadingSkeleton?.visibility == View.VISIBLE
        if (keepLoading) {
            ReadingPopupAnimator.showLoading(loadingSkeleton, readingOptionsRecycler)
        } else {
            // False when the character has left the list; the pass stops there.
            if (!bindPopupOptions(characterId, options)) {
                BlockTracer2.exit(8713)
                return
            }
            if (!wasLoadingVisible) {
                setPopupHighlight(popup.isShowing)
            }
            val targetRecycler = readingOptionsRecycler
            if (targetRecycler != null) {
                targetRecycler.stopScroll()
                targetRecycler.scrollToPosition(0)
                // Scrolls to the top a second time after layout, since the new options may not be
                // placed yet.
                targetRecycler.post {
                    BlockTracer2.enter(8780)
                    targetRecycler.scrollToPosition(0)
                    BlockTracer2.exit(8780)
                }
            }
        }
        // Cached bounds take priority. The width follows the anchor, with 240dp as the fallback.
        val anchorBounds = anchorBoundsCache[characterId] ?: getAnchorBounds(anchor)
        val targetWidth =
            anchorBounds.width().takeIf { it > 0 } ?: getBinding().root.dp(240)
        // The height comes from computePopupWidth. Example: 2 options give min(172, 47 + 2 × 51 =
        // 149) = 149dp, and the skeleton counts as one row, 98dp.
        updatePopupWithWidth(
            popup,
            anchorBounds,
            targetWidth,
            computePopupWidth(keepLoading, options.size),
            keepLoading,
        ) {
            BlockTracer2.enter(8781)
            if (!keepLoading && wasLoadingVisible) {
                setPopupHighlight(true)
            }
            BlockTracer2.exit(8781)
        }
        // Options that finished loading during positioning are shown now.
        if (keepLoading) {
            showPendingPopup(anchor, characterId, renderVersion)
        }
        BlockTracer2.exit(8713)
    }

    /**
     * Positions the list for the popup first, then renders against the resolved reading row. An
     * anchor outside any list renders directly.
     */
    fun showReadingPopup(
        anchor: View,
        characterId: Long,
        renderVersion: Long,
        options: List<CharacterTimbre> = emptyList(),
        keepLoading: Boolean = false,
    ) {
        BlockTracer2.enter(8715)
        val recycler = findRecyclerParent(anchor)
        if (recycler == null) {
            showReadingPopupDefault(anchor, characterId, renderVersion, options, keepLoading)
            BlockTracer2.exit(8715)
            return
        }
        scrollRecyclerForDialogPopupIfNeeded(
            recycler,
            anchor,
            characterId,
            computePopupWidth(keepLoading, options.size),
        ) { resolvedAnchor ->
            BlockTracer2.enter(8782)
            // The version is checked again after positioning, so a pass that became outdated
            // meanwhile is skipped.
            if (hasActualChanges(characterId, renderVersion, keepLoading)) {
                showReadingPopupDefault(resolvedAnchor, characterId, renderVersion, options, keepLoading)
            }
            BlockTracer2.exit(8782)
        }
        BlockTracer2.exit(8715)
    }

    /**
     * A pass is accepted only while the view exists, its character is pending and its version is
     * the newest. A loading pass is also refused once options for that version have rendered, so a
     * late skeleton never covers them. Example: version 7 options render and lastRenderVersion
     * becomes 7, so a version-7 loading pass is then refused.
     */
    fun hasActualChanges(
        characterId: Long,
        renderVersion: Long,
        keepLoading: Boolean,
    ): Boolean {
        BlockTracer2.enter(8717)
        if (binding != null && pendingCharacterId == characterId) {
            if (renderVersion != this.renderVersion) {
                BlockTracer2.exit(8717)
                return false
            }
            if (keepLoading && lastRenderVersion >= renderVersion) {
                BlockTracer2.exit(8717)
                return false
            }
            BlockTracer2.exit(8717)
            return true
        }
        BlockTracer2.exit(8717)
        return false
    }

    fun isActivityCollected(): Boolean {
        return showType == TimbreShowTypeEnum.ACTIVITY && isCollectedPage
    }

    /**
     * Consumes parked options only when character and version match exactly, and clears them first
     * so they render once.
     */
    fun showPendingPopup(anchor: View, characterId: Long, renderVersion: Long) {
        BlockTracer2.enter(8718)
        val options = pendingOptions
        if (options == null) {
            BlockTracer2.exit(8718)
            return
        }
        if (pendingAnchorCharacterId != characterId) {
            BlockTracer2.exit(8718)
            return
        }
        if (pendingRenderVersion != renderVersion) {
            BlockTracer2.exit(8718)
            return
        }
        pendingAnchorCharacterId = null
        pendingRenderVersion = 0L
        pendingOptions = null
        showReadingPopupDefault(anchor, characterId, renderVersion, options)
        BlockTracer2.exit(8718)
    }

    /**
     * Passes the options along with the selected timbre id (cached choice applied) and the id now
     * playing for this character, so the popup marks both.
     */
    fun bindPopupOptions(characterId: Long, options: List<CharacterTimbre>): Boolean {
        BlockTracer2.enter(8719)
        val character = findCharacterById(characterId)
        if (character == null) {
            BlockTracer2.exit(8719)
            return false
        }
        val resolved = applyDialogSelectedTimbre(character)
        val selectedTimbreId = resolved.selectedTimbreId()
        val playingTimbreId = getPlayingTimbreId(characterId)
        timbreOptionsAdapter?.submitOptions(options, selectedTimbreId, playingTimbreId)
        BlockTracer2.exit(8719)
        return true
    }

    fun setPopupHighlight(animate: Boolean) {
        BlockTracer2.enter(8720)
        ReadingPopupAnimator.showContent(loadingSkeleton, readingOptionsRecycler, animate)
        BlockTracer2.exit(8720)
    }

    /**
     * Inflates the reading popup once, with its option list, skeleton, collapse button and panel.
     * It is focusable and starts at 240dp by 172dp. A transparent background together with outside
     * touch lets a tap outside close it.
     */
    fun getOrCreatePopup(): PopupWindow {
        BlockTracer2.enter(8721)
        val existing = readingPopup
        if (existing != null) {
            BlockTracer2.exit(8721)
            return existing
        }
        val panel = layoutInflater.inflate(R.layout.layout_timbre_dialog_reading_popup, null)
        val recycler = panel.findViewById<RecyclerView>(R.id.rvReadingOptions)
        val skeleton = panel.findViewById<View>(R.id.layoutLoadingSkeleton)
        val collapse = panel.findViewById<View>(R.id.layoutCollapse)
        val popupPanel = panel.findViewById<View>(R.id.layoutDialogReadingPopupPanel)
        val optionsAdapter = TimbreDialogReadingOptionAdapter()
        optionsAdapter.setOnPreviewClickListener { timbre ->
            BlockTracer2.enter(8783)
            previewTimbreFromPopup(timbre)
            BlockTracer2.exit(8783)
        }
        optionsAdapter.setOnApplyClickListener { timbre ->
            BlockTracer2.enter(8784)
            selectTimbreFromPopup(timbre)
            BlockTracer2.exit(8784)
        }
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.adapter = optionsAdapter
        readingOptionsRecycler = recycler
        loadingSkeleton = skeleton
        this.popupPanel = popupPanel
        collapse.setOnClickListener { view ->
            BlockTracer2.enter(8785)
            ClickReporter.onClickStart(view)
            dismissPopup()
            ClickReporter.onClickEnd(0)
            BlockTracer2.exit(8785)
        }
        val initWidth = getBinding().root.dp(240)
        val initHeight = getBinding().root.dp(172)
        val popup = PopupWindow(panel, initWidth, initHeight, true)
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popup.isOutsideTouchable = true
        // On dismiss, both character ids are cleared so loads in flight are dropped. The row
        // bounds are forgotten, and the list and skeleton are reset.
        popup.setOnDismissListener {
            BlockTracer2.enter(8786)
            val characterId = renderedCharacterId
            renderedCharacterId = null
            pendingCharacterId = null
            if (characterId != null) {
                anchorBoundsCache.remove(characterId)
            }
            readingOptionsRecycler?.scrollToPosition(0)
            // 收起动画复位
            ReadingPopupAnimator.reset(loadingSkeleton, readingOptionsRecycler)
            BlockTracer2.exit(8786)
        }
        timbreOptionsAdapter = optionsAdapter
        readingPopup = popup
        BlockTracer2.exit(8721)
        return popup
    }

    fun updatePopupPosition(popup: PopupWindow, anchorBounds: Rect, width: Int, height: Int) {
        BlockTracer2.enter(8722)
        PopupPositioner.updatePosition(
            getBinding().root,
            popup,
            anchorBounds,
            width,
            height,
            buildPopupDecorationPadding(),
            popupLayoutParams,
        )
        BlockTracer2.exit(8722)
    }

    /**
     * Changes layout params only when the size differs.
     */
    fun updatePanelSize(width: Int, height: Int) {
        BlockTracer2.enter(8723)
        val params = popupPanel?.layoutParams
        if (params == null) {
            BlockTracer2.exit(8723)
            return
        }
        if (params.width == width && params.height == height) {
            BlockTracer2.exit(8723)
            return
        }
        params.width = width
        params.height = height
        popupPanel?.layoutParams = params
        BlockTracer2.exit(8723)
    }

    /**
     * Animates only when the popup is showing, keepLoading is off, and the panel has a positive
     * height different from the target. Every other case sizes and positions the popup at once.
     * Each animation frame resizes the panel and repositions the popup.
     */
    fun updatePopupWithWidth(
        popup: PopupWindow,
        anchorBounds: Rect,
        width: Int,
        height: Int,
        keepLoading: Boolean,
        onComplete: (() -> Unit)?,
    ) {
        BlockTracer2.enter(8724)
        val currentHeight = popupPanel?.layoutParams?.height ?: 0
        if (!(popup.isShowing && !keepLoading && currentHeight > 0 && currentHeight != height)) {
            updatePanelSize(width, height)
            updatePopupPosition(popup, anchorBounds, width, height)
            onComplete?.invoke()
            BlockTracer2.exit(8724)
            return
        }
        // 已展示的弹窗高度变化时做过渡动画，每帧同步面板尺寸和位置
        ReadingPopupAnimator.animateHeight(popupPanel, currentHeight, height, { animatedHeight ->
            BlockTracer2.enter(8787)
            updatePanelSize(width, animatedHeight)
            updatePopupPosition(popup, anchorBounds, width, animatedHeight)
            BlockTracer2.exit(8787)
        }, onComplete)
        BlockTracer2.exit(8724)
    }

    /**
     * Its callers use the result as the popup height: 47dp plus 51dp per option, where the
     * skeleton and zero options count as one row, capped at 172dp.
     */
    fun computePopupWidth(keepLoading: Boolean, optionCount: Int): Int {
        BlockTracer2.enter(8726)
        val base = getBinding().root.dp(172)
        val header = getBinding().root.dp(47)
        val r = min(
            base,
            header + getBinding().root.dp(51) * if (!keepLoading) optionCount.coerceAtLeast(1) else 1,
        )
        BlockTracer2.exit(8726)
        return r
    }

    /**
     * Shadow padding around the popup of 12dp, 20dp and 3dp, rebuilt on every call.
     */
    fun buildPopupDecorationPadding(): PopupPositioner.ShadowPadding {
        BlockTracer2.enter(8727)
        val horizontal = getBinding().root.dp(12)
        val vertical = getBinding().root.dp(20)
        val blur = getBinding().root.dp(3)
        val r = PopupPositioner.ShadowPadding(horizontal, vertical, blur)
        BlockTracer2.exit(8727)
        return r
    }

    /**
     * Hands positioning to PopupPositioner.scrollToFitPopup. The validity lambda stops the work
     * when the view is gone or another character is pending. New bounds replace the cached ones,
     * and onAnchorResolved receives the anchor to use.
     */
    fun scrollRecyclerForDialogPopupIfNeeded(
        recyclerView: RecyclerView,
        anchor: View,
        characterId: Long,
        popupHeight: Int,
        onAnchorResolved: (View) -> Unit,
    ) {
        BlockTracer2.enter(8728)
        PopupPositioner.scrollToFitPopup(
            getBinding().root,
            recyclerView,
            anchor,
            characterId,
            popupHeight,
            popupLayoutParams,
            buildPopupDecorationPadding(),
            {
                BlockTracer2.enter(8788)
                val same = binding != null && pendingCharacterId == characterId
                BlockTracer2.exit(8788)
                same
            },
            { bounds: Rect ->
                BlockTracer2.enter(8789)
                anchorBoundsCache[characterId] = bounds
                BlockTracer2.exit(8789)
            },
            this::findReadingRowAnchor,
            onAnchorResolved,
        )
        BlockTracer2.exit(8728)
    }

    /**
     * Resolves the reading row of this character's item; the lambda gives the character's adapter
     * position, or -1 when it is absent.
     */
    private fun findReadingRowAnchor(recyclerView: RecyclerView, anchor: View, characterId: Long): View {
        BlockTracer2.enter(8729)
        val r = PopupPositioner.resolveRowAnchor(
            recyclerView,
            anchor,
            characterId,
            R.id.layoutReadingRow,
        ) { id: Long ->
            BlockTracer2.enter(8790)
            val index = adapter.items.indexOfFirst { it is CharacterModel && it.id == id }
            BlockTracer2.exit(8790)
            index
        }
        BlockTracer2.exit(8729)
        return r
    }

    fun getAnchorBounds(anchor: View): Rect {
        BlockTracer2.enter(8730)
        val r = PopupPositioner.getBoundsOnScreen(anchor)
        BlockTracer2.exit(8730)
        return r
    }

    fun findRecyclerParent(anchor: View): RecyclerView? {
        BlockTracer2.enter(8731)
        val r = PopupPositioner.findParentRecyclerView(anchor)
        BlockTracer2.exit(8731)
        return r
    }

    fun disableSwipeEffects(view: View) {
        BlockTracer2.enter(8732)
        PopupPositioner.disableOverScroll(view)
        BlockTracer2.exit(8732)
    }

    fun setupSwipeAnimation(recyclerView: RecyclerView) {
        BlockTracer2.enter(8733)
        PopupPositioner.attachScrollBehavior(recyclerView, 100)
        BlockTracer2.exit(8733)
    }

    /**
     * Dismissing runs the dismiss listener, which clears the pending and rendered characters.
     */
    private fun dismissPopup() {
        BlockTracer2.enter(8734)
        readingPopup?.dismiss()
        BlockTracer2.exit(8734)
    }

    /**
     * Acts on the rendered character, and a blank url shows the offline toast. The same key while
     * playing pauses; any other key plays and is reported.
     */
    fun previewTimbreFromPopup(timbre: CharacterTimbre) {
        BlockTracer2.enter(8735)
        val characterId = renderedCharacterId
        if (characterId == null) {
            BlockTracer2.exit(8735)
            return
        }
        val character = findCharacterById(characterId)
        if (character == null) {
            BlockTracer2.exit(8735)
            return
        }
        if (timbre.previewAudioUrl.isBlank()) {
            ToastUtils.show(requireContext(), getString(R.string.timbre_preview_offline_toast))
            BlockTracer2.exit(8735)
            return
        }
        val key = buildPreviewKey(characterId, timbre.timbreId)
        if (TimbrePlayerManager.isPlaying() && TimbrePlayerManager.currentSource() == key) {
            TimbrePlayerManager.pause()
        } else {
            TimbrePlayerManager.play(requireContext(), timbre.previewAudioUrl, key)
            TimbreTrackerHelper.trackReadingPreview("我的", getTrackingTabName(), dialogOpenSource, character)
        }
        refreshPlaybackState()
        BlockTracer2.exit(8735)
    }

    /**
     * Saves the choice in the shared cache, updates the row and reports it, then stops playback,
     * closes the popup and applies the character.
     */
    fun selectTimbreFromPopup(timbre: CharacterTimbre) {
        BlockTracer2.enter(8736)
        val characterId = renderedCharacterId
        if (characterId == null) {
            BlockTracer2.exit(8736)
            return
        }
        val character = findCharacterById(characterId)
        if (character == null) {
            BlockTracer2.exit(8736)
            return
        }
        val selected = character.withSelectedTimbre(timbre)
        saveSelectedTimbre(selected)
        replaceCharacter(selected)
        TimbreTrackerHelper.trackReadingApply("我的", getTrackingTabName(), dialogOpenSource, selected)
        TimbrePlayerManager.stop()
        dismissPopup()
        applyCharacter(selected)
        BlockTracer2.exit(8736)
    }

    /**
     * A character without a selected timbre is not saved.
     */
    fun saveSelectedTimbre(character: CharacterModel) {
        BlockTracer2.enter(8737)
        val selectedTimbre = character.selectedTimbre
        if (selectedTimbre == null) {
            BlockTracer2.exit(8737)
            return
        }
        timbreViewModel.saveSelectedTimbre(character.id, selectedTimbre)
        BlockTracer2.exit(8737)
    }

    /**
     * Rebinds only the changed row; ids not in the list are ignored.
     */
    fun replaceCharacter(updated: CharacterModel) {
        BlockTracer2.enter(8738)
        val currentItems = adapter.items
        val index = currentItems.indexOfFirst { it is CharacterModel && it.id == updated.id }
        if (index < 0) {
            BlockTracer2.exit(8738)
            return
        }
        val mutableItems = currentItems.toMutableList()
        mutableItems[index] = updated
        adapter.items = mutableItems
        adapter.notifyItemChanged(index)
        BlockTracer2.exit(8738)
    }

    fun findCharacterById(characterId: Long): CharacterModel? {
        BlockTracer2.enter(8739)
        val r =
            adapter.items.firstOrNull { it is CharacterModel && it.id == characterId } as? CharacterModel
        BlockTracer2.exit(8739)
        return r
    }

    /**
     * Dialog mode only; each character gets its cached or initial timbre.
     */
    private fun withSelectedTimbres(list: List<CharacterModel>): List<CharacterModel> {
        BlockTracer2.enter(8740)
        if (showType != TimbreShowTypeEnum.DIALOG) {
            BlockTracer2.exit(8740)
            return list
        }
        val r = list.map { applyDialogSelectedTimbre(it) }
        BlockTracer2.exit(8740)
        return r
    }

    /**
     * Order: a timbre cached for the character, then the initial timbre from the arguments for the
     * initial character, else the character unchanged. Ids of 0 or below and non-dialog pages are
     * returned as they are.
     */
    fun applyDialogSelectedTimbre(character: CharacterModel): CharacterModel {
        BlockTracer2.enter(8741)
        if (showType == TimbreShowTypeEnum.DIALOG && character.id > 0L) {
            val timbre = timbreViewModel.getSelectedTimbre(character.id)
            if (timbre != null) {
                val r = character.withSelectedTimbre(timbre)
                BlockTracer2.exit(8741)
                return r
            }
            if (character.id == initialCharacterId && initialTimbreId > 0L) {
                val r = character.withSelectedTimbre(CharacterTimbre(initialTimbreId))
                BlockTracer2.exit(8741)
                return r
            }
            BlockTracer2.exit(8741)
            return character
        }
        BlockTracer2.exit(8741)
        return character
    }

    /**
     * Closes the popup when its pending character is not in the new list.
     */
    fun refreshCharacterListOnDialog(characters: List<CharacterModel>) {
        BlockTracer2.enter(8742)
        if (showType != TimbreShowTypeEnum.DIALOG) {
            BlockTracer2.exit(8742)
            return
        }
        val pending = pendingCharacterId
        if (pending != null) {
            if (characters.none { it.id == pending }) {
                dismissPopup()
            }
        }
        BlockTracer2.exit(8742)
    }

    /**
     * Dialog mode only: rebinds the rows for their play icons and sends the playing timbre id to
     * the popup.
     */
    fun refreshPlaybackState() {
        BlockTracer2.enter(8743)
        if (binding == null || showType != TimbreShowTypeEnum.DIALOG) {
            BlockTracer2.exit(8743)
            return
        }
        adapter.notifyDataSetChanged()
        val characterId = renderedCharacterId
        if (characterId != null) {
            timbreOptionsAdapter?.updatePlayingTimbreId(getPlayingTimbreId(characterId))
        }
        BlockTracer2.exit(8743)
    }

    /**
     * Compares the player's key with the key previewCharacter uses for the row.
     */
    fun isPlayingCharacter(character: CharacterModel): Boolean {
        BlockTracer2.enter(8744)
        if (!TimbrePlayerManager.isPlaying()) {
            BlockTracer2.exit(8744)
            return false
        }
        val timbreId = character.defaultTimbre?.timbreId?.takeIf { it > 0L } ?: character.id
        val r = TimbrePlayerManager.currentSource() == buildPreviewKey(character.id, timbreId)
        BlockTracer2.exit(8744)
        return r
    }

    /**
     * Parses keys of the form dialog-reading-<character>-<timbre>. Example: dialog-reading-12-34
     * while playing gives 34 for character 12. The result is 0 when nothing plays, when the key
     * has another form or more than two parts (a minus sign in an id adds a part), or when it
     * belongs to another character.
     */
    fun getPlayingTimbreId(characterId: Long): Long {
        BlockTracer2.enter(8745)
        val source = TimbrePlayerManager.currentSource() ?: ""
        if (!source.startsWith("dialog-reading-")) {
            BlockTracer2.exit(8745)
            return 0L
        }
        val segments = source.substringAfter("dialog-reading-").split("-")
        if (segments.size != 2) {
            BlockTracer2.exit(8745)
            return 0L
        }
        val sourceCharacterId = segments[0].toLongOrNull()
        if (sourceCharacterId == null) {
            BlockTracer2.exit(8745)
            return 0L
        }
        if (sourceCharacterId == characterId && TimbrePlayerManager.isPlaying()) {
            val r = segments[1].toLongOrNull() ?: 0L
            BlockTracer2.exit(8745)
            return r
        }
        BlockTracer2.exit(8745)
        return 0L
    }

    // 预览播放的来源标识：dialog-reading-<角色 id>-<音色 id>
    fun buildPreviewKey(characterId: Long, timbreId: Long): String {
        BlockTracer2.enter(8746)
        val key = "dialog-reading-$characterId-$timbreId"
        BlockTracer2.exit(8746)
        return key
    }

    /**
     * ACTIVITY opens the character detail. DIALOG hands the tab name and the creation selection to
     * the listener while the view exists.
     */
    fun applyCharacter(character: CharacterModel) {
        BlockTracer2.enter(8747)
        when (showType) {
            TimbreShowTypeEnum.ACTIVITY -> {
                TimbreFeatureFacade.openCharacterDetail(requireContext(), character)
            }

            TimbreShowTypeEnum.DIALOG -> {
                if (binding == null) {
                    BlockTracer2.exit(8747)
                    return
                }
                onCharacterSelectedListener?.invoke(getTrackingTabName(), toDialogCharacter(character))
            }
        }
        BlockTracer2.exit(8747)
    }

    /**
     * Sub-tab name from the resources, used in tracking and as the listener's first argument.
     */
    fun getTrackingTabName(): String {
        BlockTracer2.enter(8748)
        val r = if (isCollectedPage) getString(R.string.timbre_mine_sub_tab_collected)
        else getString(R.string.timbre_mine_sub_tab_my)
        BlockTracer2.exit(8748)
        return r
    }

    /**
     * Only dialog pages and the collected activity page report an exposure.
     */
    fun trackPageExposure() {
        BlockTracer2.enter(8749)
        when {
            showType == TimbreShowTypeEnum.DIALOG -> {
                // 半弹窗我的：上报音色半弹窗我的弹窗
                TimbreTrackerHelper.trackDialogPageExposure("我的", getTrackingTabName(), dialogOpenSource)
            }

            isActivityCollected() -> {
                // Activity 我的-收藏
                TimbreTrackerHelper.trackCollectedPageExposure()
            }

            else -> Unit
        }
        BlockTracer2.exit(8749)
    }

    /**
     * Same flow as showLibraryPage; the create entry delegate calls it.
     */
    fun showLibraryOrNothing() {
        BlockTracer2.enter(8750)
        if (TimbreLibFragment.openTimbreLibPageSkipLoginIfNeeds(context)) {
            BlockTracer2.exit(8750)
            return
        }
        CloneWayDialogHost.openCloneEntry(
            this,
            if (showType == TimbreShowTypeEnum.ACTIVITY) "音色库" else "音色半弹窗",
            0L,
        )
        BlockTracer2.exit(8750)
    }

    fun scrollListToTop() {
        BlockTracer2.enter(8751)
        binding?.mineSwipeRefreshLayout?.recyclerView?.smoothScrollToPosition(0)
        BlockTracer2.exit(8751)
    }

    /**
     * Removes the row locally with a toast, then reloads the list from its source.
     */
    fun refreshAfterDelete(characterId: Long) {
        BlockTracer2.enter(8752)
        removeCharacter(characterId)
        reloadCurrentList()
        BlockTracer2.exit(8752)
    }

    /**
     * Collected pages reload the favorites, passing the apply type only in dialog mode; created
     * pages reload the user's characters.
     */
    fun reloadCurrentList() {
        BlockTracer2.enter(8753)
        if (isCollectedPage) {
            val targetSource =
                if (showType == TimbreShowTypeEnum.DIALOG) applyType else null
            getDataManager().loadFavorites(true, targetSource, true)
        } else {
            getDataManager().loadMyCharacters()
        }
        BlockTracer2.exit(8753)
    }

    /**
     * Removes one real character by id, with an animation and a toast. Ids of 0 or below and ids
     * not in the list return false without a toast.
     */
    fun removeCharacter(characterId: Long): Boolean {
        BlockTracer2.enter(8754)
        if (characterId <= 0L) {
            BlockTracer2.exit(8754)
            return false
        }
        val targetIndex = adapter.items.indexOfFirst {
            it is CharacterModel && !it.isCreateEnter && it.id == characterId
        }
        if (targetIndex == -1) {
            BlockTracer2.exit(8754)
            return false
        }
        val mutableItems = adapter.items.toMutableList()
        mutableItems.removeAt(targetIndex)
        adapter.items = mutableItems
        adapter.notifyItemRemoved(targetIndex)
        ToastUtils.show(requireContext(), CharacterDetailTexts.getCharacterDetailRequestResultText())
        BlockTracer2.exit(8754)
        return true
    }

    /**
     * Renders first, then reports the exposure; dialog mode also subscribes to playback.
     */
    override fun onResume() {
        BlockTracer2.enter(8755)
        super.onResume()
        refreshContent()
        trackPageExposure()
        if (showType == TimbreShowTypeEnum.DIALOG) {
            TimbrePlayerManager.addPlaybackListener(this)
            refreshPlaybackState()
        }
        BlockTracer2.exit(8755)
    }

    /**
     * Dialog mode unsubscribes and closes the popup. Playback stops in every mode after super.
     */
    override fun onPause() {
        BlockTracer2.enter(8756)
        if (showType == TimbreShowTypeEnum.DIALOG) {
            TimbrePlayerManager.removePlaybackListener(this)
            dismissPopup()
        }
        super.onPause()
        if (TimbrePlayerManager.isPlaying()) {
            TimbrePlayerManager.stop()
        }
        BlockTracer2.exit(8756)
    }

    override fun onChangeState(state: PlaybackState) {
        BlockTracer2.enter(8757)
        refreshPlaybackState()
        BlockTracer2.exit(8757)
    }

    override fun onProgress(position: Long, duration: Long) {}

    /**
     * The dismiss listener is cleared before dismissing, so it does not run during teardown;
     * binding is dropped after super.
     */
    override fun onDestroyView() {
        BlockTracer2.enter(8758)
        TimbrePlayerManager.removePlaybackListener(this)
        readingPopup?.setOnDismissListener(null)
        readingPopup?.dismiss()
        readingPopup = null
        timbreOptionsAdapter = null
        anchorBoundsCache.clear()
        super.onDestroyView()
        binding = null
        BlockTracer2.exit(8758)
    }

    /**
     * Gaps for the dialog list. The create entry gets side insets only and the first item gets
     * nothing. Every other item gets createEntrySpacing above it when it follows a create entry,
     * and itemSpacing otherwise.
     */
    class VerticalSpacingDecoration(
        val itemSpacing: Int,
        val createEntrySpacing: Int,
        val createEntryHorizontalInset: Int,
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            BlockTracer2.enter(8652)
            outRect.set(0, 0, 0, 0)
            val adapter = parent.adapter as? MultiTypeAdapter
            if (adapter == null) {
                BlockTracer2.exit(8652)
                return
            }
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) {
                BlockTracer2.exit(8652)
                return
            }
            val item = adapter.items.getOrNull(position)
            if (item is CharacterModel && item.isCreateEnter) {
                outRect.left = createEntryHorizontalInset
                outRect.right = createEntryHorizontalInset
                BlockTracer2.exit(8652)
                return
            }
            if (position == 0) {
                BlockTracer2.exit(8652)
                return
            }
            val previous = adapter.items.getOrNull(position - 1)
            if (previous == null) {
                BlockTracer2.exit(8652)
                return
            }
            outRect.top = if (previous is CharacterModel && previous.isCreateEnter) createEntrySpacing else itemSpacing
            BlockTracer2.exit(8652)
        }
    }

    /**
     * Gaps for the grid. The footer gets none, the create entry gets only a bottom gap, and
     * full-span items get nothing more. Column cells split horizontalSpacing according to their
     * span index.
     */
    class GridSpacingDecoration(
        val spanCount: Int,
        val horizontalSpacing: Int,
        val verticalSpacing: Int,
        val createEntryBottomSpacing: Int,
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            BlockTracer2.enter(8653)
            outRect.set(0, 0, 0, 0)
            val adapter = parent.adapter as? MultiTypeAdapter
            if (adapter == null) {
                BlockTracer2.exit(8653)
                return
            }
            val layoutManager = parent.layoutManager as? GridLayoutManager
            if (layoutManager == null) {
                BlockTracer2.exit(8653)
                return
            }
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) {
                BlockTracer2.exit(8653)
                return
            }
            val item = adapter.items.getOrNull(position)
            if (item == null) {
                BlockTracer2.exit(8653)
                return
            }
            if (item is LoadMoreFooter) {
                BlockTracer2.exit(8653)
                return
            }
            val lookup = layoutManager.spanSizeLookup
            val spanSize = lookup.getSpanSize(position)
            val spanIndex = lookup.getSpanIndex(position, spanCount)
            val spanGroupIndex = lookup.getSpanGroupIndex(position, spanCount)
            if (item is CharacterModel && item.isCreateEnter) {
                outRect.bottom = createEntryBottomSpacing
                BlockTracer2.exit(8653)
                return
            }
            if (spanSize == spanCount) {
                BlockTracer2.exit(8653)
                return
            }
            // Example with 30px and 2 columns: the left cell gets left 0 and right 15, the right
            // cell left 15 and right 0.
            outRect.left = spanIndex * horizontalSpacing / spanCount
            outRect.right = horizontalSpacing - (spanIndex + spanSize) * horizontalSpacing / spanCount
            val firstCharacterIndex = adapter.items.indexOfFirst { it is CharacterModel && !it.isCreateEnter }
            if (firstCharacterIndex == -1) {
                BlockTracer2.exit(8653)
                return
            }
            // 第一行角色之后的行才加上间距
            if (spanGroupIndex > lookup.getSpanGroupIndex(firstCharacterIndex, spanCount)) {
                outRect.top = verticalSpacing
            }
            BlockTracer2.exit(8653)
        }
    }

    /**
     * Reads the store of the owner the producer returns; the as cast throws when that owner is not
     * a ViewModelStoreOwner.
     */
    internal class ViewModelStoreProviderA(private val ownerProducer: () -> Any) {
        fun provideViewModelStore(): ViewModelStore {
            BlockTracer2.enter(8668)
            val viewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
            BlockTracer2.exit(8668)
            return viewModelStore
        }
    }

    internal class ViewModelStoreProviderB(private val ownerProducer: () -> Any) {
        fun provideViewModelStore(): ViewModelStore {
            BlockTracer2.enter(8670)
            val viewModelStore = (ownerProducer() as ViewModelStoreOwner).viewModelStore
            BlockTracer2.exit(8670)
            return viewModelStore
        }
    }

    /**
     * Lets PopupPositioner call findReadingRowAnchor; the third argument is passed on as the
     * character id.
     */
    internal class ScrollDialogAnchorResolver(private val fragment: TimbreMinePageFragment) : (RecyclerView, View, Long) -> View {
        override fun invoke(composition: RecyclerView, itemView: View, position: Long): View {
            BlockTracer2.enter(8666)
            val view = fragment.findReadingRowAnchor(composition, itemView, position)
            BlockTracer2.exit(8666)
            return view
        }
    }

    internal class ScrollStateListener(private val enabled: Boolean, private val fragment: TimbreMinePageFragment) : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            BlockTracer2.enter(8654)
            super.onScrollStateChanged(recyclerView, newState)
            // Any state other than idle means the list has started moving
            if (enabled && newState != 0) {
                fragment.dismissPopup()
            }
            BlockTracer2.exit(8654)
        }
    }
}

/** The names this fragment's code reads for the views of its layout. */
private val TimbreMinePageBinding.mineSwipeRefreshLayout get() = mineSwipeRefresh
private val TimbreMinePageBinding.clEmptyLayout get() = emptyContainer
private val TimbreMinePageBinding.emptyLayout get() = emptyState

private fun FilePickerDelegate.create(fragment: LifecycleDelegateFragment, provider: FilePickerLauncherProvider) =
    createFragmentPicker(fragment, provider)

private fun FragmentFilePresenter.getLauncherWrapper(): FilePickerLauncherWrapper = getFilePickerCloneHolder()

/**
 * Reads the inner list's layout manager; setting null is ignored.
 */
private var MskSwipeRefreshLayout.layoutManager: RecyclerView.LayoutManager?
    get() = recyclerView.layoutManager
    set(value) {
        if (value != null) setLayoutManager(value)
    }

private fun TimbrePlayerManager.currentSource(): String? = currentKey()

private fun TimbrePlayerManager.addPlaybackListener(listener: PlaybackListener) = addListener(listener)

private fun TimbrePlayerManager.removePlaybackListener(listener: PlaybackListener) = removeListener(listener)

/** The timbre chosen for each character in the dialog, kept by the character's id. */
private fun CharacterTimbreCacheViewModel.saveSelectedTimbre(characterId: Long, timbre: CharacterTimbre) =
    cacheTimbre(characterId, timbre)

private fun CharacterTimbreCacheViewModel.getSelectedTimbre(characterId: Long): CharacterTimbre? =
    getCachedTimbre(characterId)

private fun TimbreDataManagerViewModel.loadingPlaceholders(): List<Any> = createPlaceholderList()

private suspend fun TimbreDataManagerViewModel.fetchReadingTimbres(
    character: CharacterModel,
    applyType: TimbreApplyTypeEnum
): List<CharacterTimbre> = getDialogTimbres(character, applyType)

private fun EmptyLayout.setWidget(
    tip: String?,
    buttonText: String?,
    style: EmptyLayout.RenderStyle?,
    listener: View.OnClickListener?
) = show(tip, buttonText, style, listener)

private fun EmptyLayout.setErrorWidget(tip: String?, buttonText: String?, listener: View.OnClickListener?) =
    showTip(tip, buttonText, listener)
