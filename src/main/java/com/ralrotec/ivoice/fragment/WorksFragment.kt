/*
 * Runs the works list screen. It inflates a refresh layout and registers a WorksListController as
 * a delegate. The controller's per-item callbacks (play, export, menu, save, detail, template) go
 * to tracking calls, dialogs, activities or WorksViewModel methods. Results come back through view
 * model flows bound in bindViewModelFlows: synthesizingFlow drives renderState, and eventsFlow
 * carries play, pause, delete, text and error events. Every playback path here plays only SUCCESS
 * items and only from an existing local file; otherwise it calls WorksManager.startDownload. The
 * binding is null outside the view's lifetime, so most view helpers return early when it is
 * missing.
 */
package com.ralrotec.ivoice.fragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.base.LifecycleDelegateFragment
import app.common.ResourceUtils
import app.home2.WorksListController
import app.stats.VideoPlayerManager
import app.ui.binding.EmptyRefreshBinding3
import app.ui.binding.MediumTextPairBinding
import app.ui.dialog.CommonAlertDialog
import app.ui.dialog.DeleteConfirmDialog
import app.ui.dialog.InputDialog
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.zentezo.component.basetool.network.NetworkUtils
import com.ralrotec.ivoice.activities.WorkDetailActivity
import com.ralrotec.ivoice.common.business.event.EventFlags
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.utils.LoadingListener
import com.ralrotec.ivoice.common.view.dialog.BottomSheetMessageDialog
import com.ralrotec.ivoice.common.view.dialog.FragmentDialogs
import com.ralrotec.ivoice.home.HomeCreationWorksLauncher
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.scheme.SchemeManager
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.ralrotec.ivoice.utils.tracker.WorkListTracker
import com.ralrotec.ivoice.utils.viewFlowBind
import com.ralrotec.ivoice.viewmodel.WorkAction
import com.ralrotec.ivoice.viewmodel.WorkEvent
import com.ralrotec.ivoice.viewmodel.WorkFormat
import com.ralrotec.ivoice.viewmodel.WorkItem
import com.ralrotec.ivoice.viewmodel.WorkSource
import com.ralrotec.ivoice.viewmodel.WorkStatus
import com.ralrotec.ivoice.viewmodel.WorksViewModel
import com.ralrotec.ivoice.works.DownloadStatus
import com.ralrotec.ivoice.works.WorkFileActions
import com.ralrotec.ivoice.works.WorkItemWithDownload
import com.ralrotec.ivoice.works.WorkDrasavoNavigator
import com.ralrotec.ivoice.works.WorksEmptyUi
import com.ralrotec.ivoice.works.WorksEmptyUiMapper
import com.ralrotec.ivoice.works.WorksManager
import com.ralrotec.ivoice.works.model.SubtitleEffectScene
import com.ralrotec.ivoice.works.utils.SubtitleEffectTracker
import com.ralrotec.ivoice.works.views.activity.GenerateTemplateActivity
import com.dorvinia.cylavik.lzlogan.Logz
import java.io.File
import kotlinx.coroutines.launch
import viewmodel.Repository2
import playback.WorkPlayer

class WorksFragment : LifecycleDelegateFragment(), LoadingListener {

    /**
     * Non-null only from onCreateView until onDestroyView. Helpers read it through a null check,
     * while requireBinding throws when it is null.
     */
    private var binding: EmptyRefreshBinding3? = null
    /**
     * Built by createViewModel with a plain constructor on first access, so one instance lives as
     * long as this fragment object, not the view.
     */
    private val viewModel by lazy { createViewModel() }
    /**
     * First touched in onViewCreated through setupRecycler, then kept for the fragment's lifetime
     * and re-registered with addDelegate each time the view is created.
     */
    private val adapter by lazy { createAdapter() }
    /**
     * Re-entry guard for openDrasavo. It is set before the navigation coroutine starts and cleared
     * in its finally block, so taps that arrive while navigation runs are dropped.
     */
    private var isOpening = false
    /**
     * Kept as fields so the controller receives these lambdas once at creation; they call the
     * private handlers below when invoked.
     */
    private val onRetry: () -> Unit = {
        retryWorks()
    }
    private val onRefresh: () -> Unit = {
        refreshWorks()
    }

    private fun refreshWorks() {
        viewModel.stopAll()
    }

    private fun retryWorks() {
        viewModel.clearFinished()
    }

    /**
     * The popup is dismissed only after showRenameDialog returns, so the dialog is built while the
     * popup is still on screen.
     */
    private fun onRenameClicked(item: WorkItem, window: PopupWindow) {
        WorkListTracker.trackRenameWork()
        WorkListTracker.trackWorkOperation("作品列表","重命名")
        showRenameDialog(item)
        window.dismiss()
    }

    private fun onDeleteClicked(item: WorkItem, window: PopupWindow) {
        WorkListTracker.trackDeleteWork()
        showDeleteConfirm(item)
        window.dismiss()
    }

    /**
     * The anchor view's context is used both for the login check and for launching generation once
     * login succeeds, with no source passed and preferAiModify set.
     */
    private fun onCreateClicked(v: View) {
        CommonUserAppLike.showLoginWithCallback(v.context, lifecycleScope) {
            v.let { anchor ->
                val root = anchor.context
                HomeCreationWorksLauncher.launchGenerateWords(
                    root,
                    null,
                    preferAiModify = true
                )
            }
        }
    }

    /**
     * Called on each checkbox toggle in the delete confirmation dialog, forwarding the checked
     * state as deleteWork's second argument.
     */
    private fun onItemToggled(item: WorkItem, isChecked: Boolean) {
        viewModel.deleteWork(item, isChecked)
    }

    private fun onRetryClicked() {
        viewModel.clearFinished()
    }

    private fun createViewModel(): WorksViewModel {
        return WorksViewModel()
    }

    /**
     * Each controller callback maps to exactly one handler in this fragment, so a new controller
     * parameter needs a matching handler here.
     */
    private fun createAdapter(): WorksListController {
        return WorksListController(
            delegateFragment = this,
            onRetry = onRetry,
            onRefresh = onRefresh,
            onPlayWork = { onPlayItem(it) },
            onWorkAction = { onItemAction(it) },
            onExport = { onExportItem(it) },
            onViewText = { onViewScriptClicked(it) },
            onShowMenu = { item, anchor -> showItemMenu(item, anchor) },
            onSaveFile = { openItemFile(it) },
            onOpenDetail = { openWorkDetail(it) },
            onOpenDrasavo = { item, action -> onWorkActionSelected(item, action) },
            onOpenEditTemplate = { openGenerateTemplate(it) },
            onPlayWorkInView = { item, playerView -> playInPlayerView(item, playerView) },
            onPlayWorkInViewDirect = { item, playerView, autoplay ->
                playDownloadedWork(item, playerView, autoplay)
            },
        )
    }

    private fun onPlayItem(item: WorkItem) {
        WorkListTracker.trackWorkOperation("作品列表","播放")
        viewModel.playWork(item)
    }

    /**
     * Uses the same tracking label as onPlayItem but plays directly into the given player view
     * instead of going through the view model's event flow.
     */
    private fun playInPlayerView(item: WorkItem, playerView: com.google.android.exoplayer2.ui.StyledPlayerView) {
        WorkListTracker.trackWorkOperation("作品列表","播放")
        playWorkInView(item, playerView)
    }

    private fun playDownloadedWork(
        workItemWithDownload: WorkItemWithDownload,
        playerView: com.google.android.exoplayer2.ui.StyledPlayerView,
        autoplay: Boolean,
    ) {
        playDownloaded(workItemWithDownload, playerView, autoplay)
    }

    private fun onItemAction(item: WorkItem) {
        viewModel.pauseWork(item)
    }

    /**
     * Subtitle-effect works skip the export sheet entirely and open their preview link instead,
     * without the export tracking call.
     */
    private fun onExportItem(item: WorkItem) {
        if (item.isSubtitleEffectWork) {
            openEffectPreview(item)
        } else {
            WorkListTracker.trackWorkOperation("作品列表", "导出")
            val fragment = ExportOptionsBottomSheetFragment.newInstance(item)
            fragment.show(parentFragmentManager, "ExportOptionsBottomSheet")
        }
    }

    private fun onViewScriptClicked(item: WorkItem) {
        EventTracker.trackAppClick("AC2025080713", "作品列表", "查看文稿")
        viewModel.viewText(item)
    }

    private fun showItemMenu(item: WorkItem, anchor: View) {
        showItemPopup(item, anchor)
    }

    /**
     * The format only selects which save event is tracked; WorkFileActions receives every item
     * regardless of format.
     */
    private fun openItemFile(item: WorkItem) {
        if (item.format == WorkFormat.VIDEO) {
            WorkListTracker.trackSaveToAlbum()
        } else {
            WorkListTracker.trackSaveLocal()
        }
        WorkFileActions.processWorkAction(requireContext(), item)
    }

    /**
     * Subtitle-effect works open their preview link instead of the detail activity; every other
     * work opens WorkDetailActivity.
     */
    private fun openWorkDetail(item: WorkItem) {
        if (item.isSubtitleEffectWork) {
            openEffectPreview(item)
            return
        }
        WorkDetailActivity.start(requireContext(), item)
    }

    private fun onWorkActionSelected(item: WorkItem, action: WorkAction) {
        // The when is exhaustive over WorkAction, so adding an enum value will not compile until
        // it gets a tracking label here.
        val actionText = when(action) {
            WorkAction.CHANGE_CHARACTER -> "换角色"
            WorkAction.CHANGE_TEXT -> "换文案"
            WorkAction.CHANGE_SONG -> "换首歌"
            WorkAction.CHANGE_MATERIAL -> "换素材"
            WorkAction.CHANGE_TEMPLATE -> "换模板"
        }
        WorkListTracker.trackWorkOperation("作品列表",actionText)
        openDrasavo(item, action)
    }

    private fun openGenerateTemplate(item: WorkItem) {
        // SING works open the MUSIC_COVER scene with empty reading text. Every other source opens
        // READING and passes displaySubtitle as the text to read.
        val isSing = item.source == com.ralrotec.ivoice.viewmodel.WorkSource.SING
        GenerateTemplateActivity.start(
            context = requireContext(),
            scene = if (isSing) com.ralrotec.ivoice.works.model.SubtitleEffectScene.MUSIC_COVER
            else com.ralrotec.ivoice.works.model.SubtitleEffectScene.READING,
            readingText = if (isSing) "" else item.displaySubtitle,
            sourceWorkId = item.id,
            flowSource = "作品列表",
        )
    }

    private fun onUiStateChanged(state: Repository2<Any>) {
        renderState(state)
    }

    private fun onViewTextRequested(item: WorkItem) {
        showViewTextSheet(item)
    }

    private fun onDownloadRequested(item: WorkItem) {
        downloadWork(item)
    }

    /**
     * Two quick taps: the first sets isOpening and launches, and the second returns at once. The
     * finally block resets the flag even if navigate throws or the view lifecycle scope is
     * cancelled. NEEDS_DOWNLOAD hands the item to the download flow, which includes the network
     * check.
     */
    private fun openDrasavo(item: WorkItem, action: WorkAction) {
        if (isOpening) return
        isOpening = true
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val result = WorkDrasavoNavigator.navigate(requireContext(), item, action)
                if (result == WorkDrasavoNavigator.OpenResult.NEEDS_DOWNLOAD) {
                    onDownloadRequested(item)
                }
            } finally {
                isOpening = false
            }
        }
    }

    /**
     * A null or blank preview URL shows a toast and stops. Otherwise the preview is tracked with
     * whether the source is SING, and the link is passed to SchemeManager.
     */
    private fun openEffectPreview(item: WorkItem) {
        val link = item.effectPreviewUrl?.takeIf { it.isNotBlank() }
        if (link == null) {
            ToastUtils.showShortSafe(requireContext(), getString(2131952297))
            return
        }
        SubtitleEffectTracker.trackWorkPreview(item.source == WorkSource.SING, link)
        SchemeManager.shareTo(requireContext(), link)
    }

    /**
     * Used for inline video cells. It keeps the shared player's position when the same file is
     * already loaded, and it falls back to starting a download when no local file is found.
     */
    private fun playDownloaded(
        workItemWithDownload: WorkItemWithDownload,
        playerView: com.google.android.exoplayer2.ui.StyledPlayerView,
        autoplay: Boolean,
    ) {
        val item = workItemWithDownload.workItem
        if (item.status != WorkStatus.SUCCESS) {
            ToastUtils.showShortSafe(context, ResourceUtils.getString(2131952406))
            return
        }

        // 优先使用记录中的本地文件，其次查询已下载路径
        val localPath = if (workItemWithDownload.downloadStatus == DownloadStatus.DOWNLOADED) {
            // Both candidates must be non-empty and exist on disk. A recorded path whose file was
            // removed falls through to getWorkPath, and neither is consulted unless the status is
            // DOWNLOADED.
            workItemWithDownload.localFilePath?.takeIf { it.isNotEmpty() && File(it).exists() }
                ?: viewModel.getWorkPath(item.id)?.takeIf { it.isNotEmpty() && File(it).exists() }
        } else null

        // A null path gives a null URL, which leads to startDownload and return, so nothing plays
        // until a later tap after the download completes.
        val url = localPath?.let { "file://$it" }
        if (url.isNullOrEmpty()) {
            WorksManager.startDownload(item.id)
            return
        }

        // The view is detached before the position is read, so the position below comes from the
        // manager's current session.
        VideoPlayerManager.detachView(playerView, url)
        // If the manager already holds this URL at 12000 ms, playback restarts at 12000; a
        // different URL starts at 0. resumePlayback is true for a new URL, or for the same URL
        // only while it is playing or buffering, so a paused file stays paused.
        val isContinue = VideoPlayerManager.currentUrl == url
        val startPosition = if (isContinue) VideoPlayerManager.getCurrentPosition() else 0L
        val resumePlayback = !isContinue || VideoPlayerManager.isPlaying() ||
            VideoPlayerManager.isBuffering()

        WorkPlayer.playVideoWithOptions(
            requireContext(),
            url,
            autoplay,
            startPosition,
            resumePlayback,
            true,
            workId = item.id,
        )
    }

    /**
     * Checks the passed item's status but takes the download state from the view model's latest
     * record for the same id.
     */
    private fun playWorkInView(
        item: WorkItem,
        playerView: com.google.android.exoplayer2.ui.StyledPlayerView,
    ) {
        if (item.status != WorkStatus.SUCCESS) {
            ToastUtils.showShortSafe(context, ResourceUtils.getString(2131952406))
            return
        }
        val latest = viewModel.getWorkById(item.id)
        if (latest?.downloadStatus == DownloadStatus.DOWNLOADED) {
            val path = viewModel.getWorkPath(item.id)
            if (!path.isNullOrEmpty() && File(path).exists()) {
                val url = "file://$path"
                WorkPlayer.playInView(requireContext(), url, playerView)
                return
            }
        }
        WorksManager.startDownload(item.id)
    }

    /**
     * A null or non-list state.data is treated as an empty list. WorksEmptyUiMapper then chooses
     * the UI from the status and that emptiness.
     */
    private fun renderState(state: Repository2<Any>) {
        val binder = binding ?: return
        @Suppress("UNCHECKED_CAST")
        val works = state.data as? List<WorkItemWithDownload> ?: emptyList()
        when (WorksEmptyUiMapper.resolveEmptyUi(state.status, works.isEmpty())) {
            WorksEmptyUi.Hidden -> {
                binder.emptyLayout.visibility = View.GONE
                // The list is shown with the current draftFlow value and the negation of
                // statusFlow's current value.
                adapter.updateWorks(
                    works,
                    viewModel.draftFlow.value,
                    !viewModel.statusFlow.value
                )
            }
            WorksEmptyUi.Skeleton -> {
                binder.emptyLayout.visibility = View.GONE
                // Placeholder works fill the list while the empty layout stays hidden.
                adapter.loadSampleWorks()
            }
            WorksEmptyUi.Create -> {
                // Create and Failed differ only in the tip and its click action. Both clear the
                // adapter so no stale works remain beneath the empty layout.
                showCreateEmpty()
                binder.emptyLayout.visibility = View.VISIBLE
                adapter.updateWorks(emptyList(), false, false)
            }
            WorksEmptyUi.Failed -> {
                showFailedEmpty()
                binder.emptyLayout.visibility = View.VISIBLE
                adapter.updateWorks(emptyList(), false, false)
            }
        }
    }

    /**
     * A fresh binding is inflated on each call, so each popup's listeners belong only to that
     * popup.
     */
    private fun showItemPopup(item: WorkItem, anchor: View) {
        val popupBinding = MediumTextPairBinding.inflate(LayoutInflater.from(requireContext()))
        val itemWidth = resources.getDimensionPixelSize(2131166153)
        val itemPadding = resources.getDimensionPixelSize(2131166152)
        // The width includes padding on both sides. For example, a 120 px item with 20 px padding
        // gives a 160 px popup.
        val width = itemWidth + itemPadding * 2
        val window = PopupWindow(
            popupBinding.root,
            width,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The transparent background together with the focusable flag and outside touch lets a tap
        // outside the popup dismiss it.
        window.isOutsideTouchable = true
        // Rename is enabled only for SUCCESS, and delete for SUCCESS or FAILED. Items still in
        // progress show both entries at half alpha with no click listener.
        val isSuccess = item.status == WorkStatus.SUCCESS
        val isFinal = item.status == WorkStatus.SUCCESS || item.status == WorkStatus.FAILED
        with(popupBinding) {
            tvRename.visibility = View.VISIBLE
            tvRename.alpha = if (isSuccess) 1f else 0.5f
            tvRename.isEnabled = isSuccess
            tvRename.isClickable = isSuccess
            divider.visibility = View.VISIBLE
            primaryText.setBackgroundResource(2131231330)
            primaryText.alpha = if (isFinal) 1f else 0.5f
            primaryText.isEnabled = isFinal
            primaryText.isClickable = isFinal
        }
        if (isSuccess) {
            popupBinding.tvRename.setOnClickListener { onRenameClicked(item, window) }
        } else {
            popupBinding.tvRename.setOnClickListener(null)
        }
        if (isFinal) {
            popupBinding.primaryText.setOnClickListener { onDeleteClicked(item, window) }
        } else {
            popupBinding.primaryText.setOnClickListener(null)
        }
        // The x offset places the popup's right edge at the anchor's right edge, then shifts it by
        // xOffset. For example, anchor width 100, popup 160 and xOffset 20 give -40. The negative
        // y lifts the popup by yOffset.
        val xOffset = resources.getDimensionPixelSize(2131165344) + itemPadding
        val yOffset = itemPadding + resources.getDimensionPixelSize(2131165348)
        window.showAsDropDown(anchor, anchor.width - width + xOffset, -yOffset)
    }

    private fun showCreateEmpty() {
        val binder = binding ?: return
        binder.emptyLayout.setIcon(2131232068)
        binder.emptyLayout.showTip(
            ResourceUtils.getString(2131952403),
            ResourceUtils.getString(2131952404)
        ) { onCreateClicked(it) }
    }

    private fun showDeleteConfirm(item: WorkItem) {
        // The checkbox is hidden for video works and starts unchecked. Its listener fires
        // onItemToggled on each change, not on confirmation.
        val showCheckbox = item.format != WorkFormat.VIDEO
        val context = requireContext()
        val title = ResourceUtils.getString(2131952402)
        val content = ResourceUtils.getString(2131952401, item.name)
        DeleteConfirmDialog.newBuilder(context)
            .setTitle(title)
            .setContent(content)
            .setCheckboxVisible(showCheckbox)
            .setCheckboxChecked(false)
            .setCheckListener { onItemToggled(item, it == true) }
            .show()
    }

    private fun showFailedEmpty() {
        val binder = binding ?: return
        binder.emptyLayout.setIcon(2131232068)
        binder.emptyLayout.showTip(
            ResourceUtils.getString(2131952197),
            ResourceUtils.getString(2131952198)
        ) { onRetryClicked() }
    }

    /**
     * The dialog is pre-filled with the current name and capped at 40 characters. The confirmed
     * text is validated in submitRename.
     */
    private fun showRenameDialog(item: WorkItem) {
        val context = requireContext()
        InputDialog.createBuilder(context)
            .setTitle(ResourceUtils.getString(2131952303))
            .setHint(ResourceUtils.getString(2131952405))
            .setContent(item.name)
            .setMaxLength(40)
            .setConfirmListener { text ->
                submitRename(context, item, text)
            }
            .show()
    }

    /**
     * Returns if the fragment is detached or being removed. The work text is loaded only when
     * showDialogOnce actually showed the sheet, and the result reaches the sheet through
     * uiStateFlow using the same tag.
     */
    private fun showViewTextSheet(item: WorkItem) {
        if (!isAdded || isRemoving) return
        val sheet = BottomSheetMessageDialog.newInstance()
        val shown = FragmentDialogs.showDialogOnce(sheet, parentFragmentManager, "ViewTextBottomSheet")
        if (shown) viewModel.loadWorkText(item.id)
    }

    /**
     * A failed rename shows nothing.
     */
    private fun showRenameResult(context: Context, success: Boolean) {
        if (success) {
            ToastUtils.showShortSafe(context, ResourceUtils.getString(2131952411))
        }
    }

    private fun showMessage() {
        ToastUtils.showShortSafe(context, ResourceUtils.getString(2131952396))
    }

    /**
     * Whitespace-only input such as "  " trims to empty, shows a toast and never reaches the view
     * model.
     */
    private fun submitRename(context: Context, item: WorkItem, text: String) {
        val newTitle = text.trim().toString()
        if (newTitle.isEmpty()) {
            ToastUtils.showShortSafe(
                context,
                ResourceUtils.getString(2131952410)
            )
            return
        }
        viewModel.renameWorkTitle(item.id, newTitle) { success ->
            showRenameResult(context, success)
        }
    }

    /**
     * Only becoming visible is tracked; hiding records nothing.
     */
    private fun trackVisibility(isVisible: Boolean) {
        if (isVisible) {
            EventTracker.trackAppViewScreen("AVS2025080706", "作品列表")
        }
    }

    /**
     * A work already DOWNLOADING only shows the message, and a missing context does nothing. On
     * Wi-Fi the download starts at once. On any other network, confirming the dialog calls
     * removeWork.
     */
    private fun downloadWork(item: WorkItem) {
        val id = item.id
        val latest = viewModel.getWorkById(id)
        if (latest?.downloadStatus == DownloadStatus.DOWNLOADING) {
            showMessage()
            return
        }
        val context = context ?: return
        if (NetworkUtils.isWifiConnected(context)) {
            WorksManager.startDownload(id)
            showMessage()
            return
        }
        // 其他网络下先弹窗确认再下载
        CommonAlertDialog.createBuilder(context)
            .setTitle(ResourceUtils.getString(2131952315))
            .setContent(ResourceUtils.getString(2131952394))
            .setCancelText(ResourceUtils.getString(2131952312))
            .setConfirmText(ResourceUtils.getString(2131952313))
            .setConfirmListener { removeWork(id) }
            .show()
    }

    /**
     * Starts the download and shows the same message as the Wi-Fi path.
     */
    private fun removeWork(id: Long) {
        WorksManager.startDownload(id)
        showMessage()
    }

    /**
     * Returns early once the view is gone. The list always scrolls to top, but refresh starts only
     * when loading begins.
     */
    override fun onLoadingChanged(isLoading: Boolean) {
        if (view == null || !isAdded) return
        binding?.let { binder ->
            binder.refreshLayout.scrollToTop()
            if (isLoading) binder.refreshLayout.startRefresh()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, and status bar padding is applied to the
        // root before it is returned.
        binding = EmptyRefreshBinding3.inflate(inflater, container, false)
        val layout = requireBinding().rootLayout
        CommonUtils.setStatusBarPadding(layout)
        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so later flow callbacks and helpers see null and skip their view
        // work.
        binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding pauses the shared player; showing again calls cancelAll on the view model.
        if (hidden) {
            VideoPlayerManager.pause()
        } else {
            viewModel.cancelAll()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility from the hint restyles the status bar when the fragment is shown and pauses
        // the shared player when it is hidden. Both cases pass through trackVisibility.
        if (isVisibleToUser) {
            applyWindowStyle()
        } else {
            VideoPlayerManager.pause()
        }
        trackVisibility(isVisibleToUser)
    }

    override fun onResume() {
        super.onResume()
        Logz.tag("WorksFragment").i(" onResume ${isVisible}")
        // Restyling and cancelAll run only when the fragment is visible, so a hidden tab resuming
        // leaves the window style alone.
        if (isVisible) {
            applyWindowStyle()
            viewModel.cancelAll()
        }
        trackVisibility(isVisible)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The delegate is registered before the flows are bound, and finishRefresh runs last.
        setupRecycler()
        bindViewModelFlows()
        adapter.finishRefresh()
    }

    private fun setupRecycler() {
        addDelegate(adapter)
    }

    private fun applyWindowStyle() {
        val act = activity ?: return
        StatusBarUtils.makeStatusBarTransparent(act)
        StatusBarUtils.setActivityLightStatusBar(act)
    }

    /**
     * Every collector is bound with Lifecycle.State.RESUMED, and each one that touches views
     * re-reads the binding.
     */
    private fun bindViewModelFlows() {
        viewFlowBind(viewModel.synthesizingFlow, Lifecycle.State.RESUMED) {
            onUiStateChanged(it)
        }

        viewFlowBind(viewModel.loadingFlow, Lifecycle.State.RESUMED) {
            val binder = binding ?: return@viewFlowBind
            if (it) {
                // The refresh indicator appears only while EventFlags is enabled. When loading
                // ends, the flag is switched off, so the scroll to top happens once per enabled
                // cycle.
                if (EventFlags.isEnabled()) {
                    binder.refreshLayout.showRefreshing()
                    binder.refreshLayout.smoothScrollToTop()
                }
            } else {
                binder.refreshLayout.finishRefresh()
                if (EventFlags.isEnabled()) {
                    EventFlags.setEnabled(false)
                    binder.refreshLayout.scrollToTop()
                }
            }
        }

        viewFlowBind(viewModel.progressFlow, Lifecycle.State.RESUMED) {
            val binder = binding ?: return@viewFlowBind
            // Only a false value ends load-more; true values are ignored.
            if (it) return@viewFlowBind
            binder.refreshLayout.finishLoadMore()
        }

        viewFlowBind(viewModel.uiStateFlow, Lifecycle.State.RESUMED) { state ->
            val sheet = parentFragmentManager.findFragmentByTag("ViewTextBottomSheet") as? BottomSheetMessageDialog
                ?: return@viewFlowBind
            when {
                state.isLoading -> sheet.showLoading()
                state.error != null -> sheet.showError(state.error)
                else -> sheet.showContent(state.content)
            }
        }

        viewFlowBind(viewModel.eventsFlow, Lifecycle.State.RESUMED) { evt ->
            when (evt) {
                is WorkEvent.DeleteWork -> {
                    Toast.makeText(
                        context,
                        ResourceUtils.getString(2131952409, evt.workItem.name),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                is WorkEvent.PlayWork -> {
                    val item = evt.workItem
                    // Non-SUCCESS works show a toast and do not download. Video works play through
                    // playVideoUrl and others through playAudioUrl, each only from an existing
                    // downloaded file; otherwise a download starts.
                    if (item.status != WorkStatus.SUCCESS) {
                        ToastUtils.showShortSafe(context, ResourceUtils.getString(2131952406))
                        return@viewFlowBind
                    }
                    if (item.format == WorkFormat.VIDEO) {
                        val latest = viewModel.getWorkById(item.id)
                        if (latest?.downloadStatus == DownloadStatus.DOWNLOADED) {
                            val path = viewModel.getWorkPath(item.id)
                            if (!path.isNullOrEmpty() && File(path).exists()) {
                                val url = "file://$path"
                                WorkPlayer.playVideoUrl(requireContext(), url)
                                return@viewFlowBind
                            }
                        }
                        WorksManager.startDownload(item.id)
                    } else {
                        val latest = viewModel.getWorkById(item.id)
                        if (latest?.downloadStatus == DownloadStatus.DOWNLOADED) {
                            val path = viewModel.getWorkPath(item.id)
                            if (!path.isNullOrEmpty() && File(path).exists()) {
                                val url = "file://$path"
                                WorkPlayer.playAudioUrl(requireContext(), url)
                                return@viewFlowBind
                            }
                        }
                        WorksManager.startDownload(item.id)
                    }
                }
                is WorkEvent.PauseWork -> {
                    // Playback is stopped by format, not by work id.
                    WorkPlayer.stopPlayback(evt.workItem.format)
                }
                is WorkEvent.ViewText -> {
                    onViewTextRequested(evt.workItem)
                }
                is WorkEvent.ShowError -> {
                    // The toast appears only when the fragment is visible, but the refresh layout
                    // is stopped in every case; requireBinding throws here if the view is already
                    // gone.
                    if (isVisible) ToastUtils.showShortSafe(context, evt.message)
                    requireBinding().refreshLayout.stopAll()
                }
            }
        }
    }

    /**
     * Throws a NullPointerException before onCreateView or after onDestroyView.
     */
    fun requireBinding(): EmptyRefreshBinding3 = binding!!

    companion object
}
