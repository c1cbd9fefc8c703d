/*
 * Hosts the timbre library page, which holds a category browser and a search UI in one layout and
 * acts differently for the ACTIVITY, DIALOG and other show types. The companion factories pack the
 * launch options into fragment arguments. onViewCreated reads them back into read-only fields,
 * creates five delegates once per fragment instance, wires the search box, starts the category and
 * search observers and asks the view model to load categories. The delegates call back into this
 * fragment through its accessors and helpers, and the fragment owns the state they share: binding,
 * searchMode, searchEnabled, categoryVisible and the listener callbacks. Methods that touch views
 * either check binding first or call requireBinding, so they rely on the view existing between
 * onCreateView and onDestroyView.
 */
package com.ralrotec.ivoice.timbre.views.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import app.audio.TimbrePlayerManager
import app.base.LifecycleDelegateFragment
import jalrotra.CharacterUnavailableEventBus
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.enums.TimbreLibOpenSourceEnum
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.CreationCharacterSelection
import com.ralrotec.ivoice.common.models.TimbreSourceModel
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.utils.TimbreTrackerHelper
import com.ralrotec.ivoice.timbre.utils.TimbreTrackerHelper.SearchResultClickAction
import com.ralrotec.ivoice.timbre.utils.TimbreTrackerHelper.SearchResultExposureSource
import com.ralrotec.ivoice.timbre.viewmodels.DefaultTimbreDataManagerViewModel
import com.ralrotec.ivoice.timbre.viewmodels.TimbreDataManagerViewModel
import com.ralrotec.ivoice.timbre.views.TimbreSearchActivity
import com.ralrotec.ivoice.timbre.views.fragment.delegate.TimbreSourceCategoryBrowseDelegate
import com.ralrotec.ivoice.timbre.views.fragment.delegate.TimbreSourceDialogSearchReadingDelegate
import com.ralrotec.ivoice.timbre.views.fragment.delegate.TimbreSourceSearchHubDelegate
import com.ralrotec.ivoice.timbre.views.fragment.delegate.TimbreSourceSearchModeDelegate
import com.ralrotec.ivoice.timbre.views.fragment.delegate.TimbreSourceSearchResultsDelegate
import com.ralrotec.ivoice.utils.bindFlowWithState
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import com.ralrotec.ivoice.utils.setSafeClickListener
import app.timbre.binding.TimbreFragmentBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import playback.PlaybackListener

/**
 * Fragment implementation for the timbre library page.
 *
 * The same page content can switch between dialog and full-screen search modes based on showType.
 */
class TimbreSourceFragment : LifecycleDelegateFragment(), PlaybackListener {

    /**
     * Two entry points that end in the same argument bundle: create takes explicit options, and
     * createFromIntent rebuilds them from a launching intent.
     */
    companion object {
        /**
         * The argument keys here must match the ones onViewCreated reads. Enum values are stored
         * as Serializable, and a null applyType or dialogOpenSource is stored as null, which
         * onViewCreated then replaces with its fallbacks.
         */
        fun create(
            timbreSourceModel: TimbreSourceModel?,
            applyType: TimbreApplyTypeEnum?,
            type: TimbreShowTypeEnum,
            dialogOpenSource: TimbreDialogOpenSourceEnum?,
            timbreLibOnePosition: Int = 0,
            timbreLibSource: TimbreLibOpenSourceEnum = TimbreLibOpenSourceEnum.DEFAULT,
            includeMyCategory: Boolean = true,
            initialCharacterId: Long = 0L,
            initialTimbreId: Long = 0L,
            startInSearchMode: Boolean = false,
            initialSearchQuery: String = ""
        ): TimbreSourceFragment = TimbreSourceFragment().apply {
            arguments = bundleOf(
                "key_source_apply_type" to applyType,
                "key_source_dialog_open_source" to dialogOpenSource,
                "show_type" to type.value,
                "timbre_lib_one_position" to timbreLibOnePosition,
                "timbre_lib_source" to timbreLibSource,
                "key_include_my_category" to includeMyCategory,
                "key_initial_selected_character_id" to initialCharacterId,
                "key_initial_selected_timbre_id" to initialTimbreId,
                "key_start_in_search_mode" to startInSearchMode,
                "key_initial_search_query" to initialSearchQuery
            )
            // The source model is only stored when present, so leaving it out reads back as null
            // in onViewCreated.
            if (timbreSourceModel != null) {
                arguments?.putSerializable("timbreSourceModel", timbreSourceModel)
            }
        }

        /**
         * Reads every Serializable extra with the typed getter on Android 13 and later and with an
         * as? cast before that. A missing or wrongly typed extra therefore yields null in both
         * branches and never throws.
         */
        fun createFromIntent(intent: Intent): TimbreSourceFragment {
            val model = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("timbreSourceModel", TimbreSourceModel::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("timbreSourceModel") as? TimbreSourceModel
            }
            val applyType = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("key_source_apply_type", TimbreApplyTypeEnum::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("key_source_apply_type") as? TimbreApplyTypeEnum
            }
            val dialogOpenSource = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("key_source_dialog_open_source", TimbreDialogOpenSourceEnum::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("key_source_dialog_open_source") as? TimbreDialogOpenSourceEnum
            }
            val timbreLibSource = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("timbre_lib_source", TimbreLibOpenSourceEnum::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("timbre_lib_source") as? TimbreLibOpenSourceEnum
            }
            // A missing query extra becomes an empty string, which onViewCreated trims and skips.
            val initialSearchQuery = intent.getStringExtra("key_initial_search_query").orEmpty()
            // A missing show_type extra and a value that fromValue does not recognise both end up
            // as ACTIVITY.
            val showType = TimbreShowTypeEnum.fromValue(
                intent.getIntExtra("show_type", TimbreShowTypeEnum.ACTIVITY.value)
            ) ?: TimbreShowTypeEnum.ACTIVITY
            // startInSearchMode is always true on this path, whatever the intent holds. A null lib
            // source falls back to DEFAULT, the same fallback onViewCreated uses.
            return create(
                timbreSourceModel = model,
                applyType = applyType,
                type = showType,
                dialogOpenSource = dialogOpenSource,
                timbreLibOnePosition = intent.getIntExtra("timbre_lib_one_position", 0),
                timbreLibSource = timbreLibSource ?: TimbreLibOpenSourceEnum.DEFAULT,
                includeMyCategory = intent.getBooleanExtra("key_include_my_category", true),
                initialCharacterId = intent.getLongExtra("key_initial_selected_character_id", 0L),
                initialTimbreId = intent.getLongExtra("key_initial_selected_timbre_id", 0L),
                startInSearchMode = true,
                initialSearchQuery = initialSearchQuery
            )
        }
    }

    /**
     * Scoped to this fragment, so the view model and its loaded categories outlive view recreation
     * but not the fragment.
     */
    val viewModel by viewModels<DefaultTimbreDataManagerViewModel>()

    /**
     * Set in onCreateView and set back to null at the very end of onDestroyView. Posted runnables
     * and event callbacks test it before touching views.
     */
    internal var binding: TimbreFragmentBinding? = null

    /** The binding while the view exists, else null. */
    val bindingIfAny: TimbreFragmentBinding? get() = binding
    /**
     * Read from the arguments on every onViewCreated; the private setters leave the delegates able
     * to read but not change it.
     */
    var sourceModel: TimbreSourceModel? = null
        private set
    var applyType: TimbreApplyTypeEnum? = null
        private set
    var dialogOpenSource: TimbreDialogOpenSourceEnum? = null
        private set

    /**
     * 0L means no initial character or timbre was asked for. openSearchActivity passes both values
     * on unchanged.
     */
    var initialCharacterId: Long = 0L
        private set
    var initialTimbreId: Long = 0L
        private set
    /**
     * Null when show_type maps to no known value. The mode checks here compare against ACTIVITY or
     * DIALOG, so a null type takes neither branch and leaves search disabled.
     */
    var showType: TimbreShowTypeEnum? = null
        private set

    private var timbreLibOnePosition: Int = 0
    /**
     * Not set in this class. showCategoryPage combines it with the category adapter check to
     * decide whether the pager comes back.
     */
    var categoryVisible: Boolean = false
    /**
     * Changed through setSearchMode and reset to false in onDestroyView; this fragment's own
     * exitSearchMode leaves it as it is.
     */
    var searchMode: Boolean = false
    /**
     * The delegates are created in onViewCreated only while they are still uninitialized, so one
     * set serves every view the fragment creates. Any access before the first onViewCreated
     * throws.
     */
    lateinit var timbreDialogSearchDelegate: TimbreSourceDialogSearchReadingDelegate
    lateinit var timbreSearchHubDelegate: TimbreSourceSearchHubDelegate
    lateinit var timbreSearchResultsDelegate: TimbreSourceSearchResultsDelegate
    internal lateinit var timbreSearchModeDelegate: TimbreSourceSearchModeDelegate
    lateinit var timbreCategoryBrowseDelegate: TimbreSourceCategoryBrowseDelegate
    /**
     * Keeps addDelegate from running again when the view is recreated, so each delegate is
     * registered with the base class once.
     */
    private var delegatesInitialized = false
    private var libOpenSource = TimbreLibOpenSourceEnum.DEFAULT
    var includeMyCategory: Boolean = true
        private set

    // Search-related state
    var searchEnabled: Boolean = true
        private set

    /** searchMode, searchEnabled and timbreDialogSearchDelegate under the names the delegates read. */
    fun isSearchMode(): Boolean = searchMode

    /**
     * The property getter would otherwise compile to the same JVM name as the function
     * isSearchMode(), so it is renamed.
     */
    @get:JvmName("searchModeNow")
    val isSearchMode: Boolean get() = searchMode

    fun isSearchEnabled(): Boolean = searchEnabled

    /**
     * Renamed for the same reason: its getter would clash with the function isSearchEnabled().
     */
    @get:JvmName("searchEnabledNow")
    val isSearchEnabled: Boolean get() = searchEnabled

    val dialogSearchDelegate: TimbreSourceDialogSearchReadingDelegate get() = timbreDialogSearchDelegate

    /**
     * The getter would clash on the JVM with the explicit getSearchHubDelegate() below.
     */
    @get:JvmName("searchHubDelegateNow")
    val searchHubDelegate: TimbreSourceSearchHubDelegate get() = timbreSearchHubDelegate

    fun getSearchHubDelegate(): TimbreSourceSearchHubDelegate = timbreSearchHubDelegate

    fun getSearchResultsDelegate(): TimbreSourceSearchResultsDelegate = timbreSearchResultsDelegate

    /**
     * The var showType already generates a getShowType() getter, so this function gets a different
     * JVM name.
     */
    @JvmName("showTypeNow")
    fun getShowType(): TimbreShowTypeEnum? = showType

    /**
     * Renamed because the viewModel property already produces a getViewModel() getter.
     */
    @JvmName("viewModelNow")
    fun getViewModel(): DefaultTimbreDataManagerViewModel = viewModel

    /**
     * Renamed because the var searchMode already produces a setSearchMode setter. It only sets the
     * flag and changes no views.
     */
    @JvmName("searchModeTo")
    fun setSearchMode(enabled: Boolean) {
        searchMode = enabled
    }

    val isIncludeMyCategory: Boolean get() = includeMyCategory

    fun hideKeyboardFromSearch() = hideSearchKeyboard()

    fun showKeyboardFromSearch() = showSearchKeyboard()

    /** Puts the keyword into the search field and runs the search. */
    fun performSearch(keyword: String) = applySearchText(keyword)

    /** True once the category tabs have been set up from a successful load. */
    fun isCategoryShown(): Boolean = timbreCategoryBrowseDelegate.hasCategoryAdapter()

    var repStatus: RepStatus = RepStatus.TERMINATE

    /**
     * Progress ticks are ignored; the page only reacts to state changes.
     */
    override fun onProgress(position: Long, duration: Long) {}

    /**
     * Listen for cross-playback changes and refresh popup-selection state.
     */
    override fun onChangeState(state: PlaybackState) {
        // Only the dialog popup options react to playback state; other show types do nothing here.
        if (showType == TimbreShowTypeEnum.DIALOG) {
            timbreDialogSearchDelegate.notifyOptionsChanged()
        }
    }

    /**
     * Listen for character unavailable events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCharacterUnavailableEvent(event: CharacterUnavailableEventBus) {
        // Ignored outside ACTIVITY mode and once the view is gone, because both branches below go
        // through delegates that work on the view.
        if (showType != TimbreShowTypeEnum.ACTIVITY || binding == null) return
        // In search mode the result list scrolls to the character and the search runs again.
        // Otherwise the category browser is told about the character.
        if (searchMode) {
            timbreSearchResultsDelegate.scrollToCharacter(event.characterId)
            timbreSearchResultsDelegate.performSearch(true)
        } else {
            timbreCategoryBrowseDelegate.notifyCurrentContent(event.characterId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = TimbreFragmentBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        // Stops the looping search-entry animation before the view is torn down.
        binding?.pagSearchEntry?.let { pag ->
            if (pag.isPlaying) {
                pag.stop()
            }
        }
        // Drop the event subscription.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        // Detaches this fragment from the shared player so onChangeState no longer fires after the
        // view is gone.
        TimbrePlayerManager.removeListener(this)
        super.onDestroyView()
        // Clear the selected timbre state.
        if (searchEnabled) {
            // Runs after super.onDestroyView, and only when search was enabled for this view. It
            // goes through the resetSelection extension, which calls the view model's clearSearch.
            viewModel.resetSelection()
        }
        // Reset so that a recreated view starts outside search mode and late callbacks find a null
        // binding.
        searchMode = false
        binding = null
    }

    /**
     * Steps run in this order: read the arguments, create and register the delegates, run the base
     * class, wire the search views, enter search mode if asked, attach the observers, load data,
     * subscribe to events and set up the entry animation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        sourceModel = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable("timbreSourceModel", TimbreSourceModel::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable("timbreSourceModel") as? TimbreSourceModel
        }
        // When no apply type was passed, the type carried by the source model is used. Both
        // missing gives null.
        applyType = arguments?.let { bundle ->
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("key_source_apply_type", TimbreApplyTypeEnum::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("key_source_apply_type") as? TimbreApplyTypeEnum
            }
        } ?: sourceModel?.type
        // Fall back to READ when no dialog open source was provided.
        dialogOpenSource = arguments?.let { bundle ->
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("key_source_dialog_open_source", TimbreDialogOpenSourceEnum::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("key_source_dialog_open_source") as? TimbreDialogOpenSourceEnum
            }
        } ?: TimbreDialogOpenSourceEnum.READ
        initialCharacterId = arguments?.getLong("key_initial_selected_character_id", 0L) ?: 0L
        initialTimbreId = arguments?.getLong("key_initial_selected_timbre_id", 0L) ?: 0L
        // The ?: 1 only applies when there are no arguments at all. A bundle without the key gives
        // getInt's default of 0, and fromValue decides what that means, possibly null.
        showType = TimbreShowTypeEnum.fromValue(arguments?.getInt("show_type") ?: 1)
        timbreLibOnePosition = arguments?.getInt("timbre_lib_one_position") ?: 0
        libOpenSource = arguments?.let { bundle ->
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("timbre_lib_source", TimbreLibOpenSourceEnum::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("timbre_lib_source") as? TimbreLibOpenSourceEnum
            }
        } ?: TimbreLibOpenSourceEnum.DEFAULT
        includeMyCategory = arguments?.getBoolean("key_include_my_category", true) ?: true
        val shouldStartInSearchMode = arguments?.getBoolean("key_start_in_search_mode", false) ?: false
        val initialSearchQuery = arguments?.getString("key_initial_search_query").orEmpty()
        
        // Only Activity/Dialog modes support search.
        searchEnabled = showType == TimbreShowTypeEnum.ACTIVITY || showType == TimbreShowTypeEnum.DIALOG
        // Each delegate receives this fragment and is created only once. Later view creations
        // reuse the same instances.
        if (!::timbreDialogSearchDelegate.isInitialized) {
            timbreDialogSearchDelegate = TimbreSourceDialogSearchReadingDelegate(this)
        }
        if (!::timbreSearchHubDelegate.isInitialized) {
            timbreSearchHubDelegate = TimbreSourceSearchHubDelegate(this)
        }
        if (!::timbreSearchResultsDelegate.isInitialized) {
            timbreSearchResultsDelegate = TimbreSourceSearchResultsDelegate(this)
        }
        if (!::timbreSearchModeDelegate.isInitialized) {
            timbreSearchModeDelegate = TimbreSourceSearchModeDelegate(this)
        }
        if (!::timbreCategoryBrowseDelegate.isInitialized) {
            timbreCategoryBrowseDelegate = TimbreSourceCategoryBrowseDelegate(this)
        }
        // Registration happens once per fragment and before super.onViewCreated, so the delegates
        // are already in place when the base class runs.
        if (!delegatesInitialized) {
            addDelegate(timbreDialogSearchDelegate)
            addDelegate(timbreSearchHubDelegate)
            addDelegate(timbreSearchResultsDelegate)
            addDelegate(timbreSearchModeDelegate)
            addDelegate(timbreCategoryBrowseDelegate)
            delegatesInitialized = true
        }

        super.onViewCreated(view, savedInstanceState)
        
        // Initialize search-related views.
        setupSearchViews()
        // Enters search mode whenever the argument asks for it, even if search is disabled for
        // this show type. Only the query below depends on searchEnabled.
        if (shouldStartInSearchMode) {
            timbreSearchModeDelegate.enterSearchMode()
        }
        
        if (shouldStartInSearchMode && searchEnabled) {
            val query = initialSearchQuery.trim()
            if (query.isNotEmpty()) {
                // Posted so the text is applied on a later main-thread pass, after entering search
                // mode. The view may be destroyed before the post runs, hence the binding check.
                requireBinding().root.post {
                    if (binding == null) {
                        return@post
                    }
                    applySearchText(query)
                }
            }
        }
        
        // Both observers are attached before loadData is called, so loading starts with
        // observation already in place.
        timbreCategoryBrowseDelegate.observeCategoryData()
        timbreSearchResultsDelegate.observeSearchData()
        // Dialog mode watches the membership pricing config so popup and search items refresh
        // when pricing changes.
        observePricingConfig()

        // Runs on every view creation, not only the first.
        viewModel.loadData()

        // Registration is tied to the view's lifetime and matches the unregister in onDestroyView.
        // The isRegistered check avoids EventBus rejecting a second register call for the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The entry animation is loaded from the app's assets.
        requireBinding().pagSearchEntry.apply {
            path = "assets://pag_search_enter.pag"
            setRepeatCount(-1)
        }
    }

    /**
     * Observe pricing-config changes in dialog mode and refresh the search results and popup.
     */
    private fun observePricingConfig() {
        // Only DIALOG mode refreshes on pricing changes; the other show types skip the
        // subscription entirely.
        if (showType != TimbreShowTypeEnum.DIALOG) {
            return
        }
        // Bound to the RESUMED lifecycle state through bindFlowWithState. Null configs are
        // skipped, and so are emissions that arrive after the view is gone.
        bindFlowWithState(CommonMembershipAppLike.pricingConfigFlow(), Lifecycle.State.RESUMED) { pricingConfig ->
            if (binding == null) {
                return@bindFlowWithState
            }
            if (pricingConfig == null) {
                return@bindFlowWithState
            }
            // Reads the adapter only when the results delegate exists and reports a scheduled
            // search; hasSearchResultsAdapter checks both.
            if (hasSearchResultsAdapter()) {
                searchResultsAdapter.notifyDataSetChanged()
            }
            if (::timbreDialogSearchDelegate.isInitialized) {
                timbreDialogSearchDelegate.notifyOptionsChanged()
            }
        }
    }

    /**
     * Initialize search page views and handle back/clear behavior.
     */
    private fun setupSearchViews() {
        // Both layout calls run for every show type, before the searchEnabled check, so pages
        // without search still get their layout.
        timbreSearchModeDelegate.applyDialogLayout()
        timbreSearchModeDelegate.applyIdleLayout()
        if (!searchEnabled) {
            return
        }

        // Everything from here on is wired only when search is enabled.
        timbreSearchResultsDelegate.setupList()

        // Tapping the entry hides its tip and records the tap. ACTIVITY mode then opens a separate
        // search screen with an empty first query.
        requireBinding().flSearchEntry.setSafeClickListener {
            timbreSearchHubDelegate.hideEntryTip()
            TimbreTrackerHelper.trackSearchBoxClick(showType)
            // In the other modes, onResultListener returns Unit, which is never null. The elvis
            // fallback to in-page search mode therefore fires only when no listener is set.
            if (showType == TimbreShowTypeEnum.ACTIVITY) {
                openSearchActivity(requireContext())
            } else {
                // Dialog mode uses the entry callback when available, otherwise it falls back to in-place search mode.
                onResultListener?.invoke("") ?: timbreSearchModeDelegate.enterSearchMode()
            }
        }

        // Inside TimbreSearchActivity, back first closes visible results and keeps this page in
        // search mode; only a second back finishes the activity. Elsewhere the mode delegate
        // decides.
        requireBinding().ivSearchBack.setDebouncedClickListener {
            if (requireActivity() is TimbreSearchActivity) {
                // Visibility means the result container is VISIBLE, as isSearchResultVisible
                // checks.
                if (isSearchResultVisible()) {
                    exitSearchMode()
                } else {
                    requireActivity().finish()
                }
            } else {
                timbreSearchModeDelegate.exitSearchMode()
            }
        }

        // The submitted text is tracked as the typed keyword or the hint, whichever the hub
        // delegate reports.
        requireBinding().tvSearchAction.setDebouncedClickListener {
            TimbreTrackerHelper.trackSearchSubmit(showType, timbreSearchHubDelegate.getHintOrKeyword())
            timbreSearchResultsDelegate.submitSearch()
        }

        requireBinding().ivSearchClear.setDebouncedClickListener {
            clearSearch()
        }

        // Every text change, including the programmatic setText calls in this class, updates the
        // hub, then the clear and action controls, then the suggestions.
        requireBinding().etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                timbreSearchHubDelegate.onSearchTextChanged()
                updateSearchUi()
                timbreSearchHubDelegate.refreshSuggestHub()
            }
        })

        // Focus alone can switch the input to its active background even while the field is empty.
        requireBinding().etSearch.setOnFocusChangeListener { _, _ ->
            updateSearchUi()
        }

        // Returning true consumes the IME search action; other actions go on to the default
        // handling.
        requireBinding().etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                timbreSearchResultsDelegate.submitSearch()
                true
            } else {
                false
            }
        }

        // Brings the controls in line with the initial empty, unfocused field before any input
        // arrives.
        updateSearchUi()

        // Register system-back interception.
        timbreSearchModeDelegate.registerBackCallback()
        // Runs after the text listeners are attached, so the hub's first state already has the
        // search box wired.
        timbreSearchHubDelegate.initSearchHubIfNeeded()
        timbreSearchHubDelegate.updateEntryTipVisibility()
    }

    /**
     * Open TimbreSearchActivity and optionally pass the first search keyword.
     */
    fun openSearchActivity(context: Context, initialSearchQuery: String = "") {
        // A null showType is sent as ACTIVITY. All other launch options are forwarded exactly as
        // this fragment received them.
        TimbreSearchActivity.launch(
            context,
            sourceModel,
            applyType,
            showType ?: TimbreShowTypeEnum.ACTIVITY,
            dialogOpenSource,
            timbreLibOnePosition,
            libOpenSource,
            includeMyCategory,
            initialCharacterId,
            initialTimbreId,
            initialSearchQuery
        )
    }

    /**
     * Returns early without search or without a view. Example: the text "  " trims to empty, so
     * the clear icon is hidden, and the action stays enabled only if the hub has a hint keyword.
     */
    fun updateSearchUi() {
        if (!searchEnabled || binding == null) {
            return
        }
        val keyword = requireBinding().etSearch.text?.toString()?.trim().orEmpty()
        val hasText = keyword.isNotEmpty()
        val hasFocus = requireBinding().etSearch.hasFocus()
        val showSearchState = hasText || hasFocus
        requireBinding().ivSearchClear.isVisible = hasText
        val hasHintKeyword = timbreSearchHubDelegate.hasHintKeyword()
        requireBinding().tvSearchAction.isEnabled = hasText || hasHintKeyword
        // An active state wins over mode. An unfocused, empty field uses the dialog idle
        // background in DIALOG mode and the plain idle one otherwise.
        val searchInputBackgroundRes = when {
            showSearchState -> R.drawable.bg_timbre_search_input_active
            showType == TimbreShowTypeEnum.DIALOG -> R.drawable.bg_timbre_search_input_idle_dialog
            else -> R.drawable.bg_timbre_search_input_idle
        }
        requireBinding().clSearchInput.setBackgroundResource(searchInputBackgroundRes)
    }

    /**
     * Unlike exitSearchMode, this lifts the suggestion suppression, asks for fresh hot items and
     * empties the field. The empty text also drives the text watcher before the category page is
     * restored.
     */
    private fun clearSearch() {
        if (binding == null) {
            return
        }
        timbreSearchHubDelegate.clearSuggestSuppression()
        timbreSearchHubDelegate.requestHotRefresh()
        requireBinding().etSearch.setText("")
        viewModel.resetSelection()
        timbreSearchResultsDelegate.clearResults()
        showCategoryPage()
        timbreSearchHubDelegate.refreshSuggestHub()
    }

    /**
     * Keeps the typed text but suppresses suggestions, drops the selection and results, then
     * restores the category page and focus. It does not clear searchMode.
     */
    fun exitSearchMode() {
        if (binding == null) {
            return
        }
        timbreSearchHubDelegate.suppressSuggest()
        viewModel.resetSelection()
        timbreSearchResultsDelegate.clearResults()
        showCategoryPage()
        timbreSearchHubDelegate.refreshSuggestHub()
        timbreSearchHubDelegate.restoreFocusAfterLayoutIfNeeded()
    }

    /**
     * Apply search text and run the search.
     */
    private fun applySearchText(keyword: String) {
        // A no-op when search is disabled or the view is gone. setText fires the text watcher
        // before the explicit UI update and submit.
        if (!searchEnabled || binding == null) {
            return
        }
        requireBinding().etSearch.setText(keyword)
        // Puts the caret after the last character of the inserted keyword.
        requireBinding().etSearch.setSelection(keyword.length)
        updateSearchUi()
        timbreSearchResultsDelegate.submitSearch()
    }

    /**
     * Return whether search results are currently hidden while in search mode.
     */
    fun isSearchResultHidden(): Boolean {
        // False without a view or outside search mode. Otherwise true whenever the result
        // container is not VISIBLE, whether GONE or INVISIBLE.
        val currentBinding = binding ?: return false
        if (!searchMode) {
            return false
        }
        return currentBinding.clSearchResultContainer.visibility != View.VISIBLE
    }

    /**
     * Return whether search results are currently visible.
     */
    fun isSearchResultVisible(): Boolean {
        // Unlike isSearchResultHidden, this ignores searchMode.
        val currentBinding = binding ?: return false
        return currentBinding.clSearchResultContainer.visibility == View.VISIBLE
    }

    /**
     * Leave search mode through the search mode delegate.
     */
    fun navigateBack() {
        // Goes through the mode delegate, unlike this class's exitSearchMode, which only resets
        // results and layout.
        timbreSearchModeDelegate.exitSearchMode()
    }

    /**
     * Returns silently once the fragment is detached and has no context.
     */
    private fun showKeyboard(view: View) {
        val context = context ?: return
        ContextCompat.getSystemService(context, InputMethodManager::class.java)?.apply {
            showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Hides the keyboard by the view's window token, so the view must still be attached to a
     * window for it to work.
     */
    private fun hideKeyboard(view: View) {
        val context = context ?: return
        ContextCompat.getSystemService(context, InputMethodManager::class.java)?.apply {
            hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun hideSearchKeyboard() {
        if (binding != null) {
            hideKeyboard(requireBinding().etSearch)
        }
    }

    /**
     * Same effect as hideSearchKeyboard, written with an early return.
     */
    fun dismissSearchKeyboard() {
        if (binding == null) {
            return
        }
        hideKeyboard(requireBinding().etSearch)
    }

    fun showSearchKeyboard() {
        if (binding == null) {
            return
        }
        showKeyboard(requireBinding().etSearch)
    }

    /**
     * Hide the search results and restore the category pager layout.
     */
    internal fun showCategoryPage() {
        // Does nothing outside search mode or without a view. It hides the results, decides on the
        // pager, then lets the delegates update swiping and the hub.
        binding ?: return
        if (!searchMode) {
            return
        }
        // Restore the default layout.
        requireBinding().clSearchResultContainer.visibility = View.GONE
        // Example: inside TimbreSearchActivity the pager is always hidden. On other hosts it shows
        // when categoryVisible is true or the category adapter exists.
        val hasVisibleCategoryContent = requireActivity() !is TimbreSearchActivity &&
            (categoryVisible || timbreCategoryBrowseDelegate.hasCategoryAdapter())
        if (hasVisibleCategoryContent) {
            requireBinding().vpContent.visibility = View.VISIBLE
        } else {
            requireBinding().vpContent.visibility = View.GONE
        }
        timbreSearchModeDelegate.updateSwipeEnabled()
        timbreSearchHubDelegate.updateSearchHubVisibility()
    }

    /**
     * Return whether the visible category pager is currently on its last tab.
     */
    val isOnLastTab: Boolean
        get() {
            // False whenever there is no view, no category adapter, results are hidden in search
            // mode, or the pager is not on screen.
            binding ?: return false
            // Only check tab position when categories exist
            if (!timbreCategoryBrowseDelegate.hasCategoryAdapter()) {
                return false
            }
            if (isSearchResultHidden()) {
                return false
            }
            val vpContent = requireBinding().vpContent
            if (!vpContent.isShown) {
                return false
            }
            // With 5 tabs, lastTabIndex is 4 and the result is true only when currentItem is 4. An
            // empty adapter gives -1 and returns false.
            val lastTabIndex = timbreCategoryBrowseDelegate.categoryPagerAdapter.count - 1
            if (lastTabIndex < 0) {
                return false
            }
            return vpContent.currentItem == lastTabIndex
        }

    /**
     * Requires the view. It returns the trimmed label of the selected tab's custom view, or null
     * when there is no selection, no custom view or an empty label.
     */
    fun getSelectedCategoryName(): String? {
        val tabLayout = requireBinding().tabLayout
        // selectedTabPosition is -1 with no selection, and getTabAt then returns null.
        val selectedTab = tabLayout.getTabAt(tabLayout.selectedTabPosition) ?: return null
        val customView = selectedTab.customView ?: return null
        val category = customView.findViewById<MediumTextView>(com.ralrotec.ivoice.timbre.R.id.tvTimbreCategory)?.text
            ?.toString()
            ?.trim()
        return category?.takeIf { it.isNotEmpty() }
    }

    /**
     * Results are attributed to the dialog source only in DIALOG mode; every other show type, null
     * included, counts as the library.
     */
    private val exposureSource: SearchResultExposureSource
        private get() = if (showType === TimbreShowTypeEnum.DIALOG) {
            SearchResultExposureSource.TIMBRE_DIALOG
        } else {
            SearchResultExposureSource.TIMBRE_LIB
        }

    val currentCategory: String?
        get() = getSelectedCategoryName()

    /**
     * Requires the view. It returns the trimmed field text, so whitespace-only input gives an
     * empty query.
     */
    fun getSearchQuery(): String = requireBinding().etSearch.text?.toString()?.trim().orEmpty()

    fun refreshCategoryBrowse() {
        timbreCategoryBrowseDelegate.requestNonMySelfSelection()
    }

    fun resetCategoryBrowse() {
        timbreCategoryBrowseDelegate.refresh()
    }

    /**
     * Push a keyword into the full-page search mode and run the search immediately.
     */
    fun setSearchText(keyword: String) {
        // Unlike applySearchText, this does not check searchEnabled and leaves the UI refresh to
        // the text watcher.
        if (binding == null) return
        requireBinding().etSearch.setText(keyword)
        requireBinding().etSearch.setSelection(keyword.length)
        timbreSearchResultsDelegate.submitSearch()
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    fun setSearchListener(listener: (String?, CreationCharacterSelection) -> Unit) {
        searchListener = listener
    }

    /**
     * Does nothing when no listener has been set.
     */
    fun notifySearchSelection(keyword: String?, selection: CreationCharacterSelection) {
        searchListener?.invoke(keyword, selection)
    }

    /**
     * This method and onSearchCharacterSelected both forward to the same category-browser
     * selection, so either can be called from search or browse.
     */
    fun onCharacterSelected(keyword: String?, character: CharacterModel) {
        timbreCategoryBrowseDelegate.selectCharacter(keyword, character)
    }

    fun onSearchCharacterSelected(keyword: String?, character: CharacterModel) {
        timbreCategoryBrowseDelegate.selectCharacter(keyword, character)
    }

    /**
     * Track the selected category tab in dialog mode.
     */
    fun trackSelectedCategory() {
        // Only dialog mode tracks tab exposure, and nothing is sent when no named tab is selected.
        if (showType != TimbreShowTypeEnum.DIALOG || binding == null) {
            return
        }
        val category = getSelectedCategoryName() ?: return
        // Sent with a fixed label literal, the tab name and the dialog open source.
        TimbreTrackerHelper.trackDialogExposure("\u5e7f\u573a", category, dialogOpenSource)
    }

    /**
     * The query is read from the field at click time, so this needs the view to exist.
     */
    internal fun trackSearchResultClick(character: CharacterModel?, action: SearchResultClickAction) {
        TimbreTrackerHelper.trackSearchResultClick(getSearchQuery(), character, exposureSource, action)
    }

    fun onSearchResultClick(character: CharacterModel?, action: SearchResultClickAction) {
        trackSearchResultClick(character, action)
    }

    /**
     * Submit a keyword through the dialog-mode search entry.
     */
    fun submitKeyword(keyword: String) {
        // Checks run in order: DIALOG mode with search enabled, a non-blank keyword, then a live
        // view. Example: "  cat " is searched as "cat", while "   " is dropped.
        if (showType != TimbreShowTypeEnum.DIALOG || !searchEnabled) {
            return
        }
        val trimmedKeyword = keyword.trim()
        if (trimmedKeyword.isEmpty()) {
            return
        }
        if (binding == null) {
            return
        }
        // Enter search mode, then run the search.
        if (!searchMode) {
            // Enters search mode only when not already in it, so repeated submits do not re-enter.
            timbreSearchModeDelegate.enterSearchMode()
        }
        // Fill the search box on a later main-thread pass.
        requireBinding().root.post {
            // The view may be destroyed before the posted runnable runs; applySearchText checks
            // again itself.
            if (binding == null) {
                return@post
            }
            applySearchText(trimmedKeyword)
        }
    }

    /**
     * Used by the search entry outside ACTIVITY mode; while it is set, in-place search mode is not
     * entered on a tap.
     */
    var onResultListener: ((String) -> Unit)? = null
    /**
     * Set through setSearchListener and invoked by notifySearchSelection.
     */
    private var searchListener: ((String?, CreationCharacterSelection) -> Unit)? = null

    fun isCategoryVisible(): Boolean = categoryVisible

    /**
     * Throws a NullPointerException when the view does not exist, so callers must be within the
     * view's lifetime or check binding first.
     */
    fun requireBinding(): TimbreFragmentBinding = binding!!

    val viewBinding: TimbreFragmentBinding
        get() = binding!!

    /**
     * Same value as bindingIfAny.
     */
    val bindingOrNull: TimbreFragmentBinding?
        get() = binding

    val searchResultsAdapter
        get() = timbreSearchResultsDelegate.searchResultAdapter

    /**
     * Checks the lateinit delegate before asking it anything, so this is usable before
     * onViewCreated and from the pricing observer.
     */
    fun hasSearchResultsAdapter(): Boolean {
        return ::timbreSearchResultsDelegate.isInitialized && timbreSearchResultsDelegate.hasSearchScheduled()
    }
}

/** The view model's names for what this page calls: the search is dropped, the categories loaded. */
private fun TimbreDataManagerViewModel.resetSelection() = clearSearch()

/**
 * Called once per onViewCreated, after the category and search observers are attached.
 */
private fun TimbreDataManagerViewModel.loadData() = getCharacterCategoriesData()
