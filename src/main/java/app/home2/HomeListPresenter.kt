/*
 * Drives the home page list: it fills a RecyclerView adapter from a shared mutable item list,
 * switches skeleton, swipe-refresh and empty-state views around each load, and routes the two
 * header actions to creation screens. Control runs from refreshList, which marks loading or asks
 * the host to fetch, to onMainDataLoaded, which clears loading, replaces the items and notifies
 * the adapter or shows a retry error. Scroll events schedule an exposure scan that calls onExposed
 * on visible card views. An EventBus clone-success event sets a flag that onResume reads to post a
 * guide dialog on a visible creation card, and onDestroyView undoes the listeners and bus
 * registration set up at construction.
 */
package app.home2

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.base.LifecycleDelegateFragment
import app.click.ClickReporter
import app.common.ResourceUtils
import app.home.CardListState
import app.home.CreationHeaderItem
import app.home.MainHeaderModel
import app.home.characterKeyFromHeader
import app.home.recentCharacterKeyFromHeader
import app.ui.binding.MainHomeFragmentBinding
import app.ui.presenter.FragmentPresenter
import app.works.ui.ComposerItemsAdapter
import jalrotra.CloneTimbreSuccessEventBus as CloneTimbreSuccessEvent
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.business.event.EventRegistry
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.fragment.HomeFragment
import com.ralrotec.ivoice.fragment.PickerFragmentView
import com.ralrotec.ivoice.fragment.itemsdelegate.MainHomeCloneCardLayout
import com.ralrotec.ivoice.fragment.itemsdelegate.MainHomePlayCardLayout
import com.ralrotec.ivoice.home.CreationHeaderVisibility
import com.ralrotec.ivoice.home.HomeCreationWorksLauncher
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.TimbreGuideHelper
import com.ralrotec.ivoice.utils.tracker.EventReporter
import com.ralrotec.ivoice.utils.tracker.HomePageExposureScanHelper
import com.ralrotec.ivoice.viewmodel.HomeUiState
import com.ralrotec.ivoice.views.AfflatusTemplateItemLayout
import com.ralrotec.ivoice.views.MainHomeFuncEnterLayoutV2
import com.ralrotec.ivoice.views.MainHomeFunctionCardLayout
import com.ralrotec.ivoice.views.PageActionListener
import com.ralrotec.ivoice.works.views.activity.GenerateCoverSingActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页列表业务逻辑类。
 *
 * 处理 RecyclerView 适配器管理、创建卡片引导 Dialog、
 * 缺省操作点击、骨架屏显示、数据加载状态分发及事件总线监听。
 *
 * 责任：
 * - 懒加载 [ComposerItemsAdapter] 并将滚动曝光扫描委托给 [HomePageExposureScanHelper]。
 * - 通过列表 post 延迟显示创建卡片引导对话框。
 * - 处理音色克隆成功回调（设置 [needsRefresh] 标志）和合成成功回调。
 */
class HomeListPresenter(private val host: PickerFragmentView) : FragmentPresenter(host as LifecycleDelegateFragment),
    PageActionListener {
    /**
     * Handed to the adapter by reference, so clearing or refilling it here changes what the
     * adapter shows once it is notified.
     */
    private val items: MutableList<Any> = mutableListOf()
    /**
     * Set by an empty first load in refreshList and cleared in onMainDataLoaded; together with an
     * empty list it decides skeleton visibility.
     */
    private var loading = false
    /**
     * Header from the last successful load; while it is null, both actions pass a null character
     * key.
     */
    private var creationHeader: MainHeaderModel? = null
    /**
     * Kept so a second guide is not stacked on a showing one and so onDestroyView can dismiss it.
     */
    private var dialog: Dialog? = null
    /**
     * Posted guide task, kept so it can be removed from the list's queue before it runs.
     */
    private var pendingRunnable: Runnable? = null
    /**
     * Set by the clone-success event; checkPendingCards returns at once while it is false.
     */
    private var needsRefresh = false

    /** 延迟初始化的列表适配器，创建时注入回调绑定。 */
    private val adapter by lazy {
        // Lambdas rather than values are passed, so the adapter reads context, launcher, header
        // and selection at the moment it needs them, including a header set by a later load.
        ComposerItemsAdapter(
            items,
            presenter = this,
            context = { hostContext },
            launcher = { activityResultLauncher },
            lifecycleOwner = { filePickerWrapper },
            headerProvider = { creationHeaderOf },
            selectedItemsProvider = { hostSelectedSet }
        )
    }

    /**
     * Read through the host on every access instead of being cached.
     */
    private val binding: MainHomeFragmentBinding get() = host.presenter
    /**
     * One shared instance, so the same task handed to the scan helper can be removed from the list
     * in onDestroyView.
     */
    private val scanRunnable = Runnable { animateVisibleCards() }
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            onListScrolled()
        }
    }

    /**
     * Null while the fragment has no context.
     */
    private val hostContext: Context? get() = (host as LifecycleDelegateFragment).context
    private val activityResultLauncher get() = host.launcher as ActivityResultLauncher<Intent>?
    private val filePickerWrapper get() = host.filePickerLauncherWrapper
    private val creationHeaderOf get() = creationHeader
    private val hostSelectedSet get() = host.selectedItems as MutableSet<String>

    /**
     * Runs at construction, so the host's binding must already exist; the first read of adapter
     * below is what creates it.
     */
    init {
        CommonUtils.registerEventBus(this)
        binding.headerV2Secondary.initView()
        binding.parentRecyclerView.adapter = adapter
        (binding.parentRecyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // Every scroll delta schedules an exposure scan through reportExposure.
        binding.parentRecyclerView.addOnScrollListener(scrollListener)
        // A user pull refreshes with isSwipeRefresh true, which hides the skeleton and asks the
        // host to fetch.
        binding.homeSwipeRefreshLayout.setOnRefreshListener { onSwipeRefresh() }
    }

    /** The page's activity, or null once the fragment is gone. */
    private fun getActivity(): BaseActivity? = getBaseActivity()

    private fun onSwipeRefresh() = refreshList(true)
    private fun onListScrolled() = reportExposure()

    /** 为创建卡片展示引导对话框（仅在引导尚未显示过时）。 */
    private fun onCreateCardClick(anchor: View) {
        // Once the guide has been shown, nothing more is posted.
        if (TimbreGuideHelper.isGenerateVoiceGuideShown) return
        // Drops any earlier task so only the newest anchor gets the guide; when several visible
        // creation cards are checked, the last one wins.
        cancelPendingPost()
        // 通过列表 post 延迟显示对话框
        pendingRunnable = Runnable { showTipDialog(anchor) }
        // Defers the dialog to a later turn of the main thread's queue; the stored reference lets
        // onStart, onDestroyView or a newer call remove it.
        binding.parentRecyclerView.post(pendingRunnable!!)
    }

    /** 弹出引导浮层（[TimbreGuideHelper.showGenerateVoiceGuide]）。 */
    private fun showTipDialog(anchor: View) {
        // Skips when the page is gone, finishing, or a guide is already showing; the returned
        // dialog is kept for later dismissal.
        val activity = getActivity() ?: return
        if (activity.isFinishing) return
        if (dialog?.isShowing == true) return
        dialog = TimbreGuideHelper.showGenerateVoiceGuide(activity, anchor)
    }

    /** 空状态重试按钮：先将列表置加载态再刷新。 */
    private fun onEmptyRetry(v: View) {
        // Records the tapped view so the click report after the refresh refers to it.
        ClickReporter.setPendingView(v)
        // With an empty list, refreshList(false) takes its loading branch and does not call
        // host.refresh.
        binding.homeSwipeRefreshLayout.isRefreshing = true
        refreshList(false)
        ClickReporter.reportPendingClick(0)
    }

    fun getTemplateItemAt(index: Int): AfflatusTemplateItemLayout? = null
    fun isPinnedPosition(index: Int): Boolean = false

    /**
     * 主 Action：从曲库进入翻唱。
     */
    override fun onPrimaryAction() {
        // Needs the fragment's context; when there is none, nothing happens.
        val context = (this.host as LifecycleDelegateFragment).context ?: return
        // Logged-out users go to login only when the context is a BaseActivity, and the cover flow
        // is not started either way.
        if (!MSKUserSession.isLoggedIn()) {
            if (context is BaseActivity) {
                CommonUserAppLike.startLogin(context, context.lifecycleScope)
            }
            return
        }
        EventReporter.reportEvent("曲库翻唱", null)
        // Uses the recent character from the header, or null before any successful load.
        val character = creationHeader?.let { header -> recentCharacterKeyFromHeader(header) }
        HomeCreationWorksLauncher.launchGenerateCover(
            context,
            character,
            SongApplyTypeEnum.MUSIC,
            GenerateCoverSingActivity.AutoOpenSource.LIBRARY
        )
    }

    /**
     * 次 Action：AI 读文。
     */
    override fun onSecondaryAction() {
        val activity = getActivity() ?: return
        // A true result ends the action here, before any event is reported.
        if (CommonUtils.checkLoginForActivity(activity)) return
        EventReporter.reportEvent("AI读文", null)
        // Unlike the primary action, this takes the header's character key rather than the recent
        // one.
        val character = creationHeader?.let { header -> characterKeyFromHeader(header) }
        HomeCreationWorksLauncher.launchGenerateWords(
            activity,
            character,
            autoOpenTranslate = true
        )
    }

    fun onTemplateBound(index: Int, model: AfflatusTemplateModel) = Unit

    /**
     * Null when the host is not a HomeFragment or its binding is null; cleanup and scan paths use
     * it so they end quietly in that case.
     */
    private val homeBinding: MainHomeFragmentBinding?
        get() = (host as? HomeFragment)?.binding

    fun hasItems(): Boolean = items.isNotEmpty()

    /**
     * Loading with no items is the state that shows the skeleton and hides the header, refresh and
     * empty views.
     */
    fun isEmptyLoading(): Boolean = loading && !hasItems()

    /** 隐藏骨架屏视图。 */
    private fun hideSkeleton() {
        binding.homeCreationSkeleton.visibility = View.GONE
    }

    /** 取消尚未执行的延迟任务。 */
    private fun cancelPendingPost() {
        pendingRunnable?.let {
            // If homeBinding is null, the reference is still cleared below without removing the
            // task.
            homeBinding?.parentRecyclerView?.removeCallbacks(it)
            pendingRunnable = null
        }
    }

    /**
     * 克隆音色成功后，遍历当前可见 Item，为其中的创建卡片展示引导。
     */
    private fun checkPendingCards() {
        if (!needsRefresh) return
        // Only a LinearLayoutManager gives the visible range; any other manager ends the check.
        val layoutManager = binding.parentRecyclerView.layoutManager as? LinearLayoutManager ?: return
        val start = layoutManager.findFirstVisibleItemPosition()
        val end = layoutManager.findLastVisibleItemPosition()
        // Adapter positions index straight into items; when nothing is visible the range is -1..-1
        // and getOrNull(-1) yields null, so no guide is posted.
        for (i in start..end) {
            if (items.getOrNull(i) is CreationHeaderItem) {
                // Only cards with a bound view holder that contains rl_inspiration get an anchor.
                val view = binding.parentRecyclerView.findViewHolderForAdapterPosition(i)
                    ?.itemView?.findViewById<View>(R.id.rl_inspiration)
                view?.let { onCreateCardClick(it) }
            }
        }
    }

    /** 生命周期回调：检查可见的创建卡片并展示引导。 */
    override fun onResume() {
        super.onResume()
        // Runs on every resume; with needsRefresh unset it does nothing.
        checkPendingCards()
    }

    /** 生命周期回调：取消待执行的引导对话框任务。 */
    override fun onStart() {
        // Removes a guide task posted before the restart; onResume posts again if still needed.
        cancelPendingPost()
        super.onStart()
    }

    /** 释放资源：移除列表回调与滚动监听、注销事件总线、关闭引导对话框、取消延迟任务。 */
    override fun onDestroyView() {
        // The queued scan and scroll listener are removed only when homeBinding is available.
        homeBinding?.parentRecyclerView?.let {
            it.removeCallbacks(scanRunnable)
            it.removeOnScrollListener(scrollListener)
        }
        // After this the bus no longer calls into this presenter.
        CommonUtils.unregisterEventBus(this)
        dialog?.dismiss()
        cancelPendingPost()
        super.onDestroyView()
    }

    /**
     * 刷新首页列表。
     *
     * 首次加载列表为空时，显示骨架屏；下拉刷新时保留现有列表。
     * 实际拉取逻辑由宿主 [PickerFragmentView.refresh] 执行。
     *
     * 触发任务：
     * - 设置 [loading] 状态，根据条件显示骨架或下拉刷新指示器。
     * - 空列表加载中时隐藏头部容器、下拉刷新布局和空态布局。
     * - 下拉刷新时委托宿主执行远程数据拉取。
     *
     * @param isSwipeRefresh 是否为用户主动下拉触发的刷新
     */
    fun refreshList(isSwipeRefresh: Boolean = false) {
        // Emptiness is taken before anything changes and is also what host.setVisible receives at
        // the end.
        val emptyList = !hasItems()
        // With no items and false, loading becomes true and the skeleton shows; with true, with or
        // without items, the skeleton hides and the host fetches; with items and false, neither
        // branch runs.
        if (emptyList && !isSwipeRefresh) {
            loading = true
            items.clear()
            // Reassigns the same list object to the adapter before notifying it.
            adapter.items = items
            adapter.notifyDataSetChanged()
            updateSkeleton()
        } else if (isSwipeRefresh) {
            hideSkeleton()
            host.refresh()
        }
        
        // Checked after the branch: true whenever loading is set and the list is still empty,
        // leaving only the skeleton visible.
        if (isEmptyLoading()) {
            binding.homePinnedHeaderContainer.visibility = View.GONE
            binding.homePinnedHeaderContainerEmpty.visibility = View.GONE
            binding.homeSwipeRefreshLayout.visibility = View.GONE
            binding.flEmpty.visibility = View.GONE
        } else {
            binding.homeSwipeRefreshLayout.visibility = View.VISIBLE
            binding.flEmpty.visibility = View.GONE
            // Outside empty loading the spinner shows; onMainDataLoaded turns it off.
            binding.homeSwipeRefreshLayout.isRefreshing = true
        }
        host.setVisible(emptyList)
    }

    /**
     * 数据请求完成时的统一入口。
     *
     * 停止加载状态与骨架，更新头部状态，并按空数据策略分发到主列表或空态界面。
     *
     * @param isSuccess 请求是否成功
     * @param mainResponseModel 本次响应包含的首页数据
     */
    fun onMainDataLoaded(isSuccess: Boolean, mainResponseModel: HomeUiState) {
        // Spinner, loading flag and skeleton are cleared for every response, success or failure.
        binding.homeSwipeRefreshLayout.isRefreshing = false
        loading = false
        hideSkeleton()
        if (isSuccess) {
            // Stored before the showHeader check, so the actions see the new header even when the
            // list is not replaced.
            creationHeader = mainResponseModel.pinnedHeaderState?.creationHeader
            CreationHeaderVisibility.showCreationHeader(
                binding,
                mainResponseModel.pinnedHeaderState?.creationHeader
            )
            if (mainResponseModel.showHeader) {
                binding.homeSwipeRefreshLayout.visibility = View.VISIBLE
                binding.flEmpty.visibility = View.GONE
            } else {
                // With showHeader false the method ends here and the old items stay on screen.
                return
            }
            // 保留当前卡片状态：从 items 中获取当前的 isExpanded 状态
            val currentCardState = items.filterIsInstance<CardListState>().firstOrNull()
            val isExpanded = currentCardState?.expanded ?: false
            items.clear()
            items.addAll(mainResponseModel.list.map { item ->
                if (item is CardListState) {
                    CardListState(item.cards, isExpanded)
                } else {
                    item
                }
            })
            adapter.notifyDataSetChanged()
        } else if (items.isEmpty()) {
            // A failure while items are shown keeps them; only an empty list switches to the error
            // view with a retry handler.
            CreationHeaderVisibility.hideCreationHeader(binding)
            binding.homeSwipeRefreshLayout.visibility = View.GONE
            binding.flEmpty.visibility = View.VISIBLE
            binding.emptyLayout.showError(
                ResourceUtils.getString(R.string.connect_err),
                ResourceUtils.getString(R.string.connect_err_retry)
            ) { v -> onEmptyRetry(v) }
        }
    }

    /**
     * 克隆音色成功回调，标记需要为可见的创建卡片展示引导。
     */
    @Subscribe
    fun onCloneTimbreSuccessEventBus(e: CloneTimbreSuccessEvent) {
        // No UI work here; the next onResume acts on the flag through checkPendingCards.
        needsRefresh = true
    }

    /**
     * 合成成功回调。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSynthesisSuccess(e: EventRegistry) {
        // Delivered on the main thread, so the host's picker is reset directly.
        host.resetPicker()
    }

    private fun updateSkeleton() {
        // Only refreshList's loading branch calls this, right after loading is set.
        binding.homeCreationSkeleton.visibility = if (isEmptyLoading()) View.VISIBLE else View.GONE
    }

    private fun animateVisibleCards() {
        // The scan can run after teardown, so binding, attachment and view are checked before
        // touching the list.
        val binding = homeBinding ?: return
        val fragment = host as? LifecycleDelegateFragment ?: return
        if (!fragment.isAdded || fragment.view == null) return
        
        val layoutManager = binding.parentRecyclerView.layoutManager as? LinearLayoutManager ?: return
        val start = layoutManager.findFirstVisibleItemPosition()
        val end = layoutManager.findLastVisibleItemPosition()
        // -1 means no visible item, as with an empty list.
        if (start == -1 || end == -1) return

        for (i in start..end) {
            val vh = binding.parentRecyclerView.findViewHolderForAdapterPosition(i) ?: continue
            val view = vh.itemView
            // Only these four card layouts react to exposure; other item views are skipped.
            if (view is MainHomeFuncEnterLayoutV2) view.onExposed()
            else if (view is MainHomeFunctionCardLayout) view.onExposed()
            else if (view is MainHomeCloneCardLayout) view.onExposed()
            else if (view is MainHomePlayCardLayout) view.onExposed()
        }
    }

    private fun reportExposure() {
        val binding = homeBinding ?: return
        // Each scroll hands the helper the same scanRunnable, which onDestroyView later removes.
        HomePageExposureScanHelper.scheduleScan(binding.parentRecyclerView, scanRunnable)
    }
}
