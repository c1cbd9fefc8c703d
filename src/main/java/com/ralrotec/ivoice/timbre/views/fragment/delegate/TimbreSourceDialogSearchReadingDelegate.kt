/*
 * Drives the per-character timbre popup shown over search results when the host fragment is in
 * dialog mode, along with preview playback and the final pick of a character and timbre. A toggle
 * on a result row bumps a render counter and may show a loading skeleton popup at once. It then
 * loads the character's options in a coroutine. The loaded list either replaces the skeleton
 * directly or waits in pending fields until the skeleton is on screen. Each show step rechecks the
 * selected character, the render version and whether the fragment binding still exists, so stale
 * loads and scroll callbacks are dropped. Preview audio is keyed by character and timbre id, and
 * that key is parsed back to mark the playing row in both adapters.
 */
package com.ralrotec.ivoice.timbre.views.fragment.delegate

import timbre.dialog.TimbreDialogReadingOptionAdapter
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import animation.PopupPositioner
import animation.ViewAnimationUtils
import app.audio.TimbrePlayerManager
import app.click.ClickReporter
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.CharacterTimbre
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.utils.TimbreTrackerHelper
import com.ralrotec.ivoice.timbre.viewmodels.TimbreDataManagerViewModel
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.timbre.views.fragment.TimbreSourceFragment
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.ToastUtils
import kotlinx.coroutines.launch
import app.ui.presenter.FragmentPresenter

/**
 * Keeps popup state across the fragment's lifecycle callbacks; the popup views are built lazily by
 * ensurePopupWindow and dropped again in onResume.
 */
class TimbreSourceDialogSearchReadingDelegate(
    private val host: TimbreSourceFragment
) : FragmentPresenter(host) {

    /**
     * Layout values read only by PopupPositioner, both when scrolling a row into place and when
     * placing the window.
     */
    private val popupConfig = PopupPositioner.Config(172, 16, 3, 8, 8, 40, 180L)

    /**
     * Incremented once per toggle that opens or switches the popup; canShowOptionsFor ignores any
     * show request whose version differs from this latest value.
     */
    private var renderCounter = 0L
    /**
     * Render version whose full option list has been shown. It lets canShowOptionsFor reject a
     * skeleton show that arrives after the options for the same toggle, e.g. a scroll callback for
     * version 4 after version 4's list was committed.
     */
    private var committedRenderVersion = 0L

    /**
     * Character whose popup was last requested; cleared on dismiss and on an empty load, and
     * compared by every async step to drop stale work.
     */
    private var selectedCharacterId: Long? = null
    /**
     * Character the popup window currently belongs to; set when it is shown, read by the option
     * click handlers, cleared in onPopupDismissed.
     */
    private var popupCharacterId: Long? = null
    // Options that finished loading before the preview popup for the same render was shown
    private var pendingToggleId: Long? = null
    /**
     * Together with pendingToggleId, these must match the character and version being shown before
     * flushPendingOptions uses them; each new toggle resets them to 0 and null.
     */
    private var pendingRenderVersion: Long = 0L
    private var pendingOptions: List<CharacterTimbre>? = null
    /**
     * The window and its inner views are created together in ensurePopupWindow and nulled together
     * in onResume; panelView's layout params hold the popup's current height, which the resize
     * animation starts from.
     */
    private var popupWindow: PopupWindow? = null
    private var optionsAdapter: TimbreDialogReadingOptionAdapter? = null
    private var optionsRecycler: RecyclerView? = null
    private var loadingSkeletonView: View? = null
    private var panelView: View? = null
    /**
     * Loaded options per character id. An empty list is stored after a load with no usable
     * entries, but it counts as a miss, so the next toggle loads again.
     */
    private val cachedOptions = mutableMapOf<Long, List<CharacterTimbre>>()
    /**
     * Timbre picked in this popup per character id; withSelectedTimbreOverride prefers it over the
     * fragment's initial timbre.
     */
    private val selectedTimbres = mutableMapOf<Long, CharacterTimbre>()
    /**
     * Bounds of each character's anchor row, written on each toggle and by the scroll step,
     * removed on dismiss and cleared in onResume.
     */
    private val anchorBounds = mutableMapOf<Long, Rect>()

    /**
     * Throws when the presenter is attached to any other fragment type, so every caller can use
     * members specific to TimbreSourceFragment.
     */
    private fun requireFragment(): TimbreSourceFragment {
        return getFragment() as? TimbreSourceFragment
            ?: error("TimbreSourceDialogSearchReadingDelegate expects TimbreSourceFragment")
    }

    /**
     * Converts the shadow insets from dp to pixels against the fragment root view on each call.
     */
    private fun buildShadowPadding(): PopupPositioner.ShadowPadding {
        val row = requireFragment().requireBinding()
        val topPx = CommonUtils.viewDpToPxInt(row.root, 12)
        val rightPx = CommonUtils.viewDpToPxInt(row.root, 20)
        val bottomPx = CommonUtils.viewDpToPxInt(row.root, 3)
        return PopupPositioner.ShadowPadding(topPx, rightPx, bottomPx)
    }

    /**
     * Height is itemHeightPx (47 dp) plus rowHeightPx (51 dp) per option, capped at 172 dp; a
     * preview and an empty list both count as one row. With three options that is 47 + 153 = 200
     * dp, capped to 172 dp; with one option or a preview it is 98 dp.
     */
    private fun computePopupHeight(isPreview: Boolean, optionCount: Int): Int {
        val row = requireFragment().requireBinding()
        val maxHeightPx = CommonUtils.viewDpToPxInt(row.root, 172)
        val itemHeightPx = CommonUtils.viewDpToPxInt(row.root, 47)
        val rowHeightPx = CommonUtils.viewDpToPxInt(row.root, 51)
        val targetHeight = itemHeightPx + rowHeightPx * (if (!isPreview) optionCount.coerceAtLeast(1) else 1)
        return minOf(maxHeightPx, targetHeight)
    }

    /**
     * The panel height is animated only when the window is already showing, the list is not a
     * preview, and the known height differs from the target. Otherwise the popup is sized and
     * placed in one step and onComplete runs at once. Each animation frame resizes the panel and
     * re-places the window, so the popup follows the changing height.
     */
    private fun animatePopupResize(
        window: PopupWindow,
        anchorBounds: Rect,
        width: Int,
        targetHeight: Int,
        isPreview: Boolean,
        onComplete: (() -> Unit)?
    ) {
        val panel = panelView
        val currentHeight = panel?.layoutParams?.height ?: 0
        val shouldAnimate = window.isShowing && !isPreview && currentHeight > 0 && currentHeight != targetHeight

        if (!shouldAnimate) {
            applyPanelSize(width, targetHeight)
            positionPopup(window, anchorBounds, width, targetHeight)
            onComplete?.invoke()
            return
        }
        ViewAnimationUtils.animateHeight(
            panel,
            currentHeight,
            targetHeight,
            { height: Int ->
                applyPanelSize(width, height)
                positionPopup(window, anchorBounds, width, height)
            },
            onComplete
        )
    }

    /**
     * Runs after the resize. When the skeleton was already visible before the options arrived, the
     * cross-fade call with isLoading true is made here rather than before the resize.
     */
    private fun onPopupAnimationEnd(isPreview: Boolean, showedLoadingEarly: Boolean) {
        if (!isPreview && showedLoadingEarly) {
            setLoadingState(isLoading = true)
        }
    }

    fun applyEdgeFade(recyclerView: RecyclerView) {
        PopupPositioner.applyBottomPadding(recyclerView, 100)
    }

    fun setupPopupContainer(container: View) {
        PopupPositioner.clearContainerMargins(container)
    }

    /** The dialog's result list: its container gets no side margins, so the popup lines up with the rows. */
    fun attachRefreshLayout(container: View) = setupPopupContainer(container)

    /** The dialog's result list: bottom room, so the last row can rise above the popup. */
    fun attachRecyclerView(recyclerView: RecyclerView) = applyEdgeFade(recyclerView)

    /**
     * Compares the player's id with the key built from the model's default timbre. A missing or
     * non-positive timbre id falls back to the character id, so character 12 with no default gives
     * "dialog-reading-12-12".
     */
    fun isPreviewPlayingFor(model: CharacterModel): Boolean {
        if (!TimbrePlayerManager.isPlaying()) return false
        val timbreId = model.defaultTimbre?.timbreId?.takeIf { it > 0L } ?: model.id
        return TimbrePlayerManager.playerId == buildPreviewKey(model.id, timbreId)
    }

    /**
     * getPlayingTimbreId parses this format back and expects exactly two dash-separated numbers
     * after the prefix.
     */
    private fun buildPreviewKey(characterId: Long, timbreId: Long): String {
        return "dialog-reading-$characterId-$timbreId"
    }

    private fun findRecyclerAncestor(anchorView: View): RecyclerView? {
        return PopupPositioner.findParentRecyclerView(anchorView)
    }

    /**
     * Index in the search adapter's mixed item list, or -1 when the character is absent;
     * PopupPositioner uses it to find the row again after scrolling.
     */
    private fun findCharacterIndex(characterId: Long): Int {
        return requireFragment().searchResultsAdapter.items
            .indexOfFirst { it is CharacterModel && it.id == characterId }
    }

    /**
     * The scroll step evaluates this through a lambda, so it sees the selection as it is at that
     * moment rather than when scrolling began.
     */
    private fun isSelectedCharacter(characterId: Long): Boolean {
        return hasDialogSession() && selectedCharacterId == characterId
    }

    private fun cacheAnchorBounds(characterId: Long, bounds: Rect) {
        anchorBounds[characterId] = bounds
    }

    /**
     * Looks up the row with id layoutReadingRow for the character again, since scrolling can
     * rebind the original anchor view to another item.
     */
    private fun resolveDialogAnchorView(recyclerView: RecyclerView, anchorView: View, characterId: Long): View {
        return PopupPositioner.resolveRowAnchor(
            recyclerView,
            anchorView,
            characterId,
            R.id.layoutReadingRow
        ) { id -> findCharacterIndex(id) }
    }

    /**
     * A show is allowed only when a session exists, the character is still selected and the
     * version is the latest toggle. A preview is also refused once a full list for this version or
     * a later one is committed.
     */
    private fun canShowOptionsFor(characterId: Long, renderVersion: Long, isPreview: Boolean): Boolean {
        if (!hasDialogSession() || selectedCharacterId != characterId) return false
        if (renderVersion != renderCounter) return false
        if (isPreview && committedRenderVersion >= renderVersion) return false
        return true
    }

    /**
     * Target of the scroll step's callback, which may finish after further toggles, so validity is
     * checked again before showing on the anchor the scroll step passes back.
     */
    private fun showPopupIfStillValid(
        characterId: Long,
        renderVersion: Long,
        isPreview: Boolean,
        options: List<CharacterTimbre>,
        targetAnchor: View
    ) {
        if (!canShowOptionsFor(characterId, renderVersion, isPreview)) return
        showPopupForCharacter(targetAnchor, characterId, renderVersion, options, isPreview)
    }

    /**
     * Scrolls the list so a popup of popupHeight fits, caches the row's measured bounds, then
     * calls onShown with the row view to anchor to.
     */
    private fun showPopupAtAnchorRow(
        recyclerView: RecyclerView,
        anchorView: View,
        characterId: Long,
        popupHeight: Int,
        onShown: (View) -> Unit
    ) {
        PopupPositioner.scrollToFitPopup(
            requireFragment().requireBinding().root,
            recyclerView,
            anchorView,
            characterId,
            popupHeight,
            popupConfig,
            buildShadowPadding(),
            { isSelectedCharacter(characterId) },
            { bounds: Rect -> cacheAnchorBounds(characterId, bounds) },
            this::resolveDialogAnchorView,
            onShown
        )
    }

    /**
     * Public entry that only redraws the search rows and the popup's playing marker.
     */
    fun refreshDialogCategorySearchResults() {
        refreshDialogAdapter()
    }

    /**
     * Outside dialog mode the model is passed on unchanged. In dialog mode it is resolved to its
     * default timbre and refused with a toast when that timbre has no preview URL. Otherwise
     * playback stops and the popup closes before the selection goes to the fragment.
     */
    fun useCharacterWithDefaultTimbre(model: CharacterModel) {
        val fragment = requireFragment()
        if (fragment.showType != TimbreShowTypeEnum.DIALOG) {
            requireFragment().onSearchCharacterSelected(null, model)
            return
        }
        val context = requireFragment().context ?: return
        val resolved = model.withSelectedTimbre(model.defaultTimbre)
        val previewAudioUrl = resolved.defaultTimbre?.previewAudioUrl
        if (previewAudioUrl.isNullOrBlank()) {
            ToastUtils.showShortSafe(context, requireFragment().getString(R.string.timbre_preview_offline_toast))
            return
        }
        TimbreTrackerHelper.trackDialogUseClick(
            "广场",
            requireFragment().currentCategory,
            requireFragment().dialogOpenSource,
            resolved
        )
        // Stopping before the hand-off keeps a preview from playing on after the character is
        // chosen.
        TimbrePlayerManager.stop()
        dismissPopup()
        requireFragment().onSearchCharacterSelected(null, resolved)
    }

    /**
     * Works on the model after withSelectedTimbreOverride, taking the preview URL and id from that
     * result's defaultTimbre, and builds the same kind of key as isPreviewPlayingFor.
     */
    fun togglePreviewForCharacter(model: CharacterModel) {
        if (requireFragment().showType != TimbreShowTypeEnum.DIALOG) return
        val context = requireFragment().context ?: return
        val resolved = withSelectedTimbreOverride(model)
        val previewAudioUrl = resolved.defaultTimbre?.previewAudioUrl ?: ""
        if (previewAudioUrl.isBlank()) {
            ToastUtils.showShortSafe(context, requireFragment().getString(R.string.timbre_preview_offline_toast))
            return
        }
        val timbreId = resolved.defaultTimbre?.timbreId?.takeIf { it > 0L } ?: resolved.id
        val previewKey = buildPreviewKey(resolved.id, timbreId)
        // The same key while playing means pause. Any other state, including a paused player with
        // the same key, goes through playAudio and is tracked as a listen click.
        if (TimbrePlayerManager.isPlaying() && TimbrePlayerManager.playerId == previewKey) {
            TimbrePlayerManager.pause()
        } else {
            TimbrePlayerManager.playAudio(context, previewAudioUrl, previewKey)
            TimbreTrackerHelper.trackDialogListenClick(
                "广场",
                requireFragment().currentCategory,
                requireFragment().dialogOpenSource,
                resolved
            )
        }
        // Redraws the rows and the popup's playing marker so the play and pause states follow the
        // player.
        refreshDialogAdapter()
    }

    /**
     * Tapping the same character while its popup is open closes it; anything else starts a new
     * render version. Without cached options a skeleton popup is shown first. The loaded list then
     * either replaces it or waits in the pending fields until the skeleton is on screen.
     */
    fun toggleDialogSearchReadingPopup(anchorView: View, model: CharacterModel) {
        if (requireFragment().showType != TimbreShowTypeEnum.DIALOG) return

        val characterId = model.id
        val anchorRect = measureAnchorBounds(anchorView)
        // Stored before any early return, so the later show uses bounds measured for this tap.
        anchorBounds[characterId] = anchorRect

        if (popupCharacterId == characterId && popupWindow?.isShowing == true) {
            dismissPopup()
            return
        }

        selectedCharacterId = characterId
        // Pre-increment: the first toggle gets version 1, and work still running from older
        // toggles no longer matches.
        val renderVersion = ++renderCounter
        // Drops pending options of an earlier toggle so they cannot be flushed onto this one.
        pendingToggleId = null
        pendingRenderVersion = 0L
        pendingOptions = null
        // Read before launching: a cached non-empty list skips the skeleton and goes straight to a
        // full show.
        val hasCachedOptions = cachedOptions[characterId]?.isNotEmpty() == true

        if (!hasCachedOptions) {
            showPopupOnAnchor(anchorView, characterId, renderVersion, isPreview = true)
        }

        requireFragment().viewLifecycleOwner.lifecycleScope.launch {
            val options = loadDialogSearchReadingOptions(model)
            // A dismissal or a tap on another row during the load drops this result; the version
            // itself is checked later inside the show path.
            if (!hasDialogSession() || selectedCharacterId != characterId) return@launch
            // Empty means no option had a positive id and a preview URL; the selection is cleared
            // and the skeleton popup closed.
            if (options.isEmpty()) {
                selectedCharacterId = null
                dismissPopup()
                ToastUtils.showShortSafe(
                    requireFragment().requireContext(),
                    requireFragment().getString(R.string.timbre_preview_offline_toast)
                )
                return@launch
            }
            // With a cache hit no popup is up yet, so the full list goes through the
            // scroll-and-anchor path.
            if (hasCachedOptions) {
                showPopupOnAnchor(anchorView, characterId, renderVersion, options)
                return@launch
            }

            // When the skeleton popup for this character is already up, the list replaces it.
            // Otherwise the scroll step has not finished yet, so the list is parked for
            // flushPendingOptions.
            if (popupWindow?.isShowing == true && popupCharacterId == characterId) {
                showPopupForCharacter(anchorView, characterId, renderVersion, options)
            } else {
                pendingToggleId = characterId
                pendingRenderVersion = renderVersion
                pendingOptions = options
            }
        }
    }

    /**
     * Returns a cached non-empty list without calling the view model. Otherwise it loads the
     * options, keeps only entries with a positive timbre id and a non-blank preview URL, and
     * caches that result.
     */
    private suspend fun loadDialogSearchReadingOptions(model: CharacterModel): List<CharacterTimbre> {
        val characterId = model.id
        cachedOptions[characterId]?.let { cached ->
            if (cached.isNotEmpty()) return cached
        }

        val options = requireFragment().viewModel.loadCharacterTimbres(model, requireFragment().applyType)
            .filter { it.timbreId > 0L && it.previewAudioUrl.isNotBlank() }
        if (options.isNotEmpty()) {
            cachedOptions[characterId] = options
            return options
        }

        cachedOptions[characterId] = emptyList()
        return emptyList()
    }

    /**
     * Without a RecyclerView ancestor the popup is shown directly. Otherwise the list is scrolled
     * first, and the show is checked again in the callback.
     */
    private fun showPopupOnAnchor(
        anchorView: View,
        characterId: Long,
        renderVersion: Long,
        options: List<CharacterTimbre> = emptyList(),
        isPreview: Boolean = false
    ) {
        val recycler = findRecyclerAncestor(anchorView)
        if (recycler == null) {
            showPopupForCharacter(anchorView, characterId, renderVersion, options, isPreview)
            return
        }
        showPopupAtAnchorRow(
            recyclerView = recycler,
            anchorView = anchorView,
            characterId = characterId,
            popupHeight = computePopupHeight(isPreview, options.size),
            onShown = { targetAnchor -> showPopupIfStillValid(characterId, renderVersion, isPreview, options, targetAnchor) }
        )
    }

    /**
     * All changes to the popup's content and size go through here. A preview shows the skeleton,
     * while a full show fills the adapter and commits the version. The window is then resized for
     * the option count. For a preview, any list that loaded early is flushed into it.
     */
    private fun showPopupForCharacter(
        anchorView: View,
        characterId: Long,
        renderVersion: Long,
        options: List<CharacterTimbre> = emptyList(),
        isPreview: Boolean = false
    ) {
        if (!canShowOptionsFor(characterId, renderVersion, isPreview)) return
        val window = ensurePopupWindow()
        popupCharacterId = characterId
        if (!isPreview) {
            committedRenderVersion = renderVersion
        }

        // True only when the window already shows the skeleton as the list arrives, which happens
        // on the skeleton-first path.
        val showedLoadingEarly = !isPreview && window.isShowing && loadingSkeletonView?.visibility == View.VISIBLE

        if (isPreview) {
            ViewAnimationUtils.showFirstHideSecond(loadingSkeletonView, optionsRecycler)
        } else {
            // Stops when the character is no longer in the search results.
            if (!updateAdapterOptions(characterId, options)) return
            if (!showedLoadingEarly) {
                setLoadingState(isLoading = window.isShowing)
            }

            optionsRecycler?.apply {
                stopScroll()
                scrollToPosition(0)
                // The posted call repeats the reset on a later main-thread pass, after the new
                // options have been handed to the list.
                post { scrollToPosition(0) }
            }
        }

        // Prefers bounds cached by the toggle or scroll step; a zero-width anchor falls back to a
        // 240 dp popup.
        val anchorRect = anchorBounds[characterId] ?: measureAnchorBounds(anchorView)
        val popupWidth = if (anchorRect.width() > 0) anchorRect.width() else CommonUtils.viewDpToPxInt(requireFragment().requireBinding().root, 240)
        val targetHeight = computePopupHeight(isPreview, options.size)
        animatePopupResize(window, anchorRect, popupWidth, targetHeight, isPreview) {
            onPopupAnimationEnd(isPreview, showedLoadingEarly)
        }

        // Flushing after the skeleton is placed lets a list that loaded during scrolling appear;
        // flushPendingOptions ignores lists from other characters or versions.
        if (isPreview) {
            flushPendingOptions(anchorView, characterId, renderVersion)
        }
    }

    /**
     * Clears the pending fields before showing, so the same list cannot be shown twice.
     */
    private fun flushPendingOptions(anchorView: View, characterId: Long, renderVersion: Long) {
        val options = pendingOptions ?: return
        if (pendingToggleId != characterId) return
        if (pendingRenderVersion != renderVersion) return

        pendingToggleId = null
        pendingRenderVersion = 0L
        pendingOptions = null
        showPopupForCharacter(anchorView, characterId, renderVersion, options)
    }

    /**
     * Builds the window once and reuses it until onResume drops it. The adapter's preview and
     * apply clicks go to onTimbrePreviewClick and onTimbreSelected, which act on popupCharacterId.
     */
    private fun ensurePopupWindow(): PopupWindow {
        popupWindow?.let { return it }

        val fragment = requireFragment()
        val popupView = fragment.layoutInflater.inflate(R.layout.layout_timbre_dialog_reading_popup, null)
        val panel = popupView.findViewById<View>(R.id.layoutDialogReadingPopupPanel)
        val recycler = popupView.findViewById<RecyclerView>(R.id.rvReadingOptions)
        val loadingSkeleton = popupView.findViewById<View>(R.id.layoutLoadingSkeleton)
        val collapseRow = popupView.findViewById<View>(R.id.layoutCollapse)
        val popupAdapter = TimbreDialogReadingOptionAdapter().apply {
            setOnPreviewClickListener { onTimbrePreviewClick(it) }
            setOnApplyClickListener { onTimbreSelected(it) }
        }
        recycler.layoutManager = LinearLayoutManager(recycler.context)
        recycler.adapter = popupAdapter
        optionsRecycler = recycler
        loadingSkeletonView = loadingSkeleton
        panelView = panel

        collapseRow.setOnClickListener { v ->
            ClickReporter.onClickStart(v)
            dismissPopup()
            ClickReporter.onClickEnd(0)
        }

        val row = fragment.requireBinding()
        val widthPx = CommonUtils.viewDpToPxInt(row.root, 240)
        val initialHeightPx = CommonUtils.viewDpToPxInt(row.root, 172)

        // Focusable and outside-touchable with a transparent background, so a touch outside the
        // popup closes it and fires onPopupDismissed.
        val window = PopupWindow(popupView, widthPx, initialHeightPx, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            setOnDismissListener { onPopupDismissed() }
        }

        optionsAdapter = popupAdapter
        popupWindow = window
        return window
    }

    /**
     * Runs for every dismissal through the window listener. Clearing the selection makes
     * canShowOptionsFor reject any load still running; pending fields and cached options are kept.
     */
    private fun onPopupDismissed() {
        val dismissedId = popupCharacterId
        popupCharacterId = null
        selectedCharacterId = null
        if (dismissedId != null) {
            anchorBounds.remove(dismissedId)
        }
        optionsRecycler?.scrollToPosition(0)
        // Returns the skeleton and list to their starting visibility for the next show.
        ViewAnimationUtils.resetPair(loadingSkeletonView, optionsRecycler)
    }

    private fun dismissPopup() {
        popupWindow?.dismiss()
    }

    /** Closes the timbre popup, when it shows. */
    fun dismiss() = dismissPopup()

    /**
     * Returns false when the character is no longer in the search results. Otherwise it passes the
     * options, the selected timbre id from withSelectedTimbreOverride and the playing timbre id (0
     * if none) to the adapter.
     */
    private fun updateAdapterOptions(characterId: Long, options: List<CharacterTimbre>): Boolean {
        val character = findCharacterById(characterId) ?: return false
        val resolvedSelection = withSelectedTimbreOverride(character)
        val selectedTimbreId = resolvedSelection.selectedTimbreId()
        val playingTimbreId = getPlayingTimbreId(characterId)
        optionsAdapter?.submitOptions(options, selectedTimbreId, playingTimbreId)
        return true
    }

    fun notifyOptionsChanged() {
        if (requireFragment().showType != TimbreShowTypeEnum.DIALOG) return
        optionsAdapter?.notifyDataSetChanged()
    }

    private fun setLoadingState(isLoading: Boolean) {
        ViewAnimationUtils.crossFade(loadingSkeletonView, optionsRecycler, isLoading)
    }

    /**
     * Called on every animation frame as well as for direct shows, with the shadow padding rebuilt
     * each time.
     */
    private fun positionPopup(window: PopupWindow, anchorBounds: Rect, popupWidth: Int, targetHeight: Int) {
        PopupPositioner.showPopup(
            requireFragment().requireBinding().root,
            window,
            anchorBounds,
            popupWidth,
            targetHeight,
            buildShadowPadding(),
            popupConfig
        )
    }

    /**
     * Writes the params back only when width or height changed; a panel without layout params is
     * left alone.
     */
    private fun applyPanelSize(width: Int, height: Int) {
        val panel = panelView ?: return
        panel.layoutParams?.let { params ->
            if (params.width == width && params.height == height) return
            params.width = width
            params.height = height
            panelView?.layoutParams = params
        }
    }

    private fun measureAnchorBounds(anchorView: View): Rect {
        return PopupPositioner.getAnchorBounds(anchorView)
    }

    private fun findCharacterById(characterId: Long): CharacterModel? {
        return requireFragment().searchResultsAdapter.items
            .filterIsInstance<CharacterModel>()
            .firstOrNull { it.id == characterId }
    }

    /**
     * The binding is null once the fragment view is gone, which ends every async show step.
     */
    private fun hasDialogSession(): Boolean {
        return requireFragment().bindingIfAny != null
    }

    /**
     * Parses the key from buildPreviewKey. "dialog-reading-12-34" splits into 12 and 34, so 34 is
     * returned only for character 12 while playing. Any other shape, another character or a paused
     * player gives 0.
     */
    private fun getPlayingTimbreId(characterId: Long): Long {
        val playerId = TimbrePlayerManager.playerId ?: return 0L
        val prefix = "dialog-reading-"
        if (!playerId.startsWith(prefix)) return 0L
        val parts = playerId.removePrefix(prefix).split("-")
        if (parts.size != 2) return 0L
        val playingCharacterId = parts[0].toLongOrNull() ?: return 0L
        if (playingCharacterId != characterId || !TimbrePlayerManager.isPlaying()) return 0L
        return parts[1].toLongOrNull() ?: 0L
    }

    /**
     * Plays or pauses one option of the popup's character; only a fresh play is reported to the
     * fragment and tracked.
     */
    private fun onTimbrePreviewClick(timbre: CharacterTimbre) {
        val characterId = popupCharacterId ?: return
        val character = findCharacterById(characterId) ?: return
        if (timbre.previewAudioUrl.isBlank()) {
            ToastUtils.showShortSafe(
                requireFragment().requireContext(),
                requireFragment().getString(R.string.timbre_preview_offline_toast)
            )
            return
        }

        val previewKey = buildPreviewKey(characterId, timbre.timbreId)
        if (TimbrePlayerManager.isPlaying() && TimbrePlayerManager.playerId == previewKey) {
            TimbrePlayerManager.pause()
        } else {
            TimbrePlayerManager.playAudio(
                requireFragment().requireContext(),
                timbre.previewAudioUrl,
                previewKey
            )
            requireFragment().onSearchResultClick(character, TimbreTrackerHelper.SearchResultClickAction.TRY_LISTEN)
            TimbreTrackerHelper.trackDialogListenClick(
                "广场",
                requireFragment().currentCategory,
                requireFragment().dialogOpenSource,
                character
            )
        }
        refreshDialogAdapter()
    }

    /**
     * Applies the option to the popup's character: reports it, remembers it for later overrides
     * and swaps the updated model into the search list. Then audio stops, the popup closes and the
     * selection goes to the fragment.
     */
    private fun onTimbreSelected(timbre: CharacterTimbre) {
        val characterId = popupCharacterId ?: return
        val original = findCharacterById(characterId) ?: return
        val selected = original.withSelectedTimbre(timbre)
        requireFragment().onSearchResultClick(selected, TimbreTrackerHelper.SearchResultClickAction.USE)
        rememberSelectedTimbre(selected)
        replaceCharacterInList(selected)
        TimbreTrackerHelper.trackDialogUseClick(
            "广场",
            requireFragment().currentCategory,
            requireFragment().dialogOpenSource,
            selected
        )
        TimbrePlayerManager.stop()
        dismissPopup()
        requireFragment().onSearchCharacterSelected(null, selected)
    }

    private fun rememberSelectedTimbre(model: CharacterModel) {
        val selectedTimbre = model.selectedTimbre ?: return
        selectedTimbres[model.id] = selectedTimbre
    }

    /**
     * Priority is a timbre picked in this delegate, then the fragment's initial timbre for its
     * initial character, else the model unchanged. Outside dialog mode, and for non-positive ids,
     * the model is returned as is.
     */
    private fun withSelectedTimbreOverride(model: CharacterModel): CharacterModel {
        if (requireFragment().showType != TimbreShowTypeEnum.DIALOG || model.id <= 0L) return model

        selectedTimbres[model.id]?.let { return model.withSelectedTimbre(it) }

        if (model.id == requireFragment().initialCharacterId && requireFragment().initialTimbreId > 0L) {
            // Only the id is known here, so the CharacterTimbre is built from initialTimbreId
            // alone.
            return model.withSelectedTimbre(CharacterTimbre(requireFragment().initialTimbreId))
        }

        return model
    }

    /**
     * Maps each model through withSelectedTimbreOverride; outside dialog mode the same list is
     * returned.
     */
    fun mapWithSelectedTimbres(list: List<CharacterModel>): List<CharacterModel> {
        if (requireFragment().showType != TimbreShowTypeEnum.DIALOG) return list
        return list.map { withSelectedTimbreOverride(it) }
    }

    /**
     * Copies the list, swaps in the matching character, submits the copy and notifies that index;
     * nothing happens when the character is absent.
     */
    private fun replaceCharacterInList(model: CharacterModel) {
        val adapter = requireFragment().searchResultsAdapter
        val current = adapter.items.toMutableList()
        val index = current.indexOfFirst { it is CharacterModel && it.id == model.id }
        if (index < 0) return

        current[index] = model
        adapter.submitList(current)
        adapter.notifyItemChanged(index)
    }

    fun isSearchSelected(model: CharacterModel): Boolean {
        return if (requireFragment().showType == TimbreShowTypeEnum.DIALOG) {
            selectedCharacterId == model.id
        } else false
    }

    /**
     * stillExists is null when nothing is selected, so only a selected character missing from the
     * new list closes the popup.
     */
    fun dismissIfSelectedMissing(list: List<CharacterModel>) {
        if (requireFragment().showType != TimbreShowTypeEnum.DIALOG) return
        val stillExists = selectedCharacterId?.let { id ->
            list.any { it.id == id }
        }
        if (stillExists == false) {
            dismissPopup()
        }
    }

    /**
     * After all search rows are redrawn, the popup's playing marker is updated only when a popup
     * character is set.
     */
    private fun refreshDialogAdapter() {
        if (!requireFragment().hasSearchResultsAdapter()) return
        if (requireFragment().showType != TimbreShowTypeEnum.DIALOG) return
        requireFragment().searchResultsAdapter.notifyDataSetChanged()
        val characterId = popupCharacterId ?: return
        optionsAdapter?.updatePlayingTimbreId(getPlayingTimbreId(characterId))
    }

    /**
     * Drops the popup and its views on each resume, removing the dismiss listener first so
     * onPopupDismissed does not run. Selection ids survive, and ensurePopupWindow inflates fresh
     * views on the next show.
     */
    override fun onResume() {
        popupWindow?.setOnDismissListener(null)
        popupWindow?.dismiss()
        popupWindow = null
        optionsAdapter = null
        optionsRecycler = null
        loadingSkeletonView = null
        panelView = null
        anchorBounds.clear()
        super.onResume()
    }

    /**
     * In dialog mode, unregisters the fragment from player updates and closes the popup, which
     * runs onPopupDismissed.
     */
    override fun onStop() {
        if (requireFragment().showType != TimbreShowTypeEnum.DIALOG) return
        TimbrePlayerManager.removeListener(requireFragment())
        dismissPopup()
    }

    /**
     * In dialog mode, tracks the selected category, unregisters from the player and redraws rows
     * with the current playing state.
     */
    override fun onDestroyView() {
        if (requireFragment().showType != TimbreShowTypeEnum.DIALOG) return
        requireFragment().trackSelectedCategory()
        TimbrePlayerManager.removeListener(requireFragment())
        refreshDialogAdapter()
    }
}

/** The timbres the popup lists for a character; with no apply type given, those for reading. */
private suspend fun TimbreDataManagerViewModel.loadCharacterTimbres(
    character: CharacterModel,
    applyType: TimbreApplyTypeEnum?
): List<CharacterTimbre> = getDialogTimbres(character, applyType ?: TimbreApplyTypeEnum.READ)
