/*
 * Runs the home feed list inside HomeFragment. It connects the fragment's RecyclerView and
 * swipe-refresh layout to a HomeAdapter built on the shared items list, and it handles the
 * adapter's callbacks for dialogs, template clicks and AI sing. A load starts in refreshContent,
 * which shows a LoadingItem placeholder when the list is empty and asks homeViewModel for data;
 * the result comes back through onMainDataLoaded, which either replaces the rows or shows an error
 * view with a retry. updateCharacterList and updateSquare change single rows in place. The
 * lifecycle hooks attach and detach the scroll listener and density registration, while the guide
 * flow posts runnables that onStop and onDestroy cancel.
 */
package com.ralrotec.ivoice.fragment.delegate

import analytics.AnalyticsTracker
import android.app.Activity
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import base.BaseDelegate
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.AfflatusActivity
import com.ralrotec.ivoice.adapter.HomeAdapter
import com.ralrotec.ivoice.common.business.event.AppEvent
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.business.works.CommonWorksAppLike
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.models.AfflatusTabBean
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.view.dialog.UserGuideDialog
import com.ralrotec.ivoice.fragment.HomeFragment
import com.ralrotec.ivoice.fragment.dialog.SelectCloneWayDialogFragment
import com.ralrotec.ivoice.fragment.dialog.SelectReadTypeDialogFragment
import com.ralrotec.ivoice.fragment.itemsdelegate.AfflatusTemplateListener
import com.ralrotec.ivoice.timbre.views.CloneTimbreActivity
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.FastClickGuard
import density.DensityUtils
import com.ralrotec.ivoice.utils.GuideUtils
import com.ralrotec.ivoice.utils.tracker.Tracker
import com.ralrotec.ivoice.viewmodel.MainResponseModel
import com.ralrotec.ivoice.views.AfflatusTemplateItemLayout
import com.ralrotec.ivoice.views.AfflatusTemplateSource
import com.ralrotec.ivoice.views.ExtractListener
import events.CharacterUnavailableEvent
import events.CloneTimbreSuccessEvent
import homeitems.CharacterListItem
import homeitems.GuideItem
import homeitems.SquareItem
import homeitems.TemplateGuideItem
import loading.LoadingItem
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Built with a fragment whose binding must already exist, because init touches the RecyclerView
 * and refresh layout right away.
 */
class HomeRefreshLayoutDelegate(val homeFragment: HomeFragment) : BaseDelegate(homeFragment),
    ExtractListener, AfflatusTemplateSource, AfflatusTemplateListener {
    /**
     * Passed to the adapter when it is built and again in refreshContent. Every mutation below is
     * followed by a notify call for the rows it touched.
     */
    val items: MutableList<Any> = mutableListOf()
    /**
     * Lazy, so it is first built inside init, after items exists. A like click forwards the
     * position and model to stateViewModel.
     */
    private val adapter by lazy {
        HomeAdapter(
            items = items,
            delegate = this,
            onTemplateClick = ::onTemplateClick,
            aiSingListener = this,
            templateSource = this,
            onLikeClick = { position, itemModel -> homeFragment.stateViewModel.updateState(position, itemModel) })
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // When scrolling settles and the last visible row is a GuideItem, the adapter is asked to
        // refresh its template view. The cast expects a LinearLayoutManager; any other layout
        // manager makes it throw.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val lastCompletelyVisibleItemPosition =
                    (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // getOrNull covers -1 (no visible row) and any position past the end of items.
                val item = items.getOrNull(lastCompletelyVisibleItemPosition)
                if (item != null && item is GuideItem) {
                    adapter.refreshTemplateView()
                }
            }
        }
    }

    // 是否已成功克隆音色
    private var cloneTimbreSucceeded = false

    /**
     * Kept so that onStop can dismiss them and so that a second dialog is not opened while one is
     * still showing.
     */
    private var templateGuideDialog: UserGuideDialog? = null
    private var cloneGuideDialog: UserGuideDialog? = null
    /**
     * Runnables posted to homeRecyclerView. They are kept so removeCallbacks can cancel them
     * before they run.
     */
    private var pendingPostRunnable: Runnable? = null
    private var pendingGuideRunnable: Runnable? = null

    fun getBinding() = homeFragment.binding

    /**
     * Registration here matches onResume, and the listener is removed before it is added so it is
     * never attached twice.
     */
    init {
        DensityUtils.register(this)
        getBinding().apply {
            homeRecyclerView.adapter = adapter
            (homeRecyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            homeRecyclerView.removeOnScrollListener(scrollListener)
            homeRecyclerView.addOnScrollListener(scrollListener)
            homeSwipeRefreshLayout.setOnRefreshListener {
                refreshContent()
            }
        }
    }

    /**
     * An empty list gets a single LoadingItem placeholder. A list that already has content keeps
     * its old rows on screen while the refresh spinner runs. The outcome arrives later in
     * onMainDataLoaded.
     */
    fun refreshContent() {
        if (items.isEmpty()) {
            items.addAll(listOf(LoadingItem()))
            adapter.setItems(items)
            adapter.notifyDataSetChanged()
        }
        getBinding().homeSwipeRefreshLayout.visibility = View.VISIBLE
        getBinding().flEmpty.visibility = View.GONE
        getBinding().homeSwipeRefreshLayout.isRefreshing = true
        homeFragment.homeViewModel.loadHomeData()
    }

    /**
     * Scrolls in two steps: the outer list goes to the last GuideItem row, if there is one, and
     * then the adapter's inner template list goes to position.
     */
    fun scrollToTemplate(position: Int, model: AfflatusTemplateModel?) {
        val lastGuideIndex = items.indexOfLast { it is GuideItem }
        if (lastGuideIndex != -1) {
            getBinding().homeRecyclerView.scrollToPosition(lastGuideIndex)
        }
        adapter.templateRecyclerView?.also {
            it.scrollToPosition(position)
        }
    }

    /**
     * Works only when the context is a BaseActivity. It returns early if a dialog with the tag is
     * already added or if state is saved, because showing a DialogFragment after state is saved
     * throws.
     */
    override fun showReadTypeDialog() {
        val context = homeFragment.context ?: return
        if (context is BaseActivity) {
            val existed = context.supportFragmentManager.findFragmentByTag(
                "SelectReadTypeDialogFragment"
            )
            if (existed != null && existed.isAdded) return
            val dialog = SelectReadTypeDialogFragment.newInstance(homeFragment.dialogParam)
            if (dialog.isAdded || context.supportFragmentManager.isStateSaved) return
            dialog.show(context.supportFragmentManager, "SelectReadTypeDialogFragment")
        }
    }

    override fun onEventMessage(event: AppEvent) {
        homeFragment.handleAppEvent(event)
    }

    /**
     * Unlike showReadTypeDialog, this returns if any fragment with the tag exists, whether or not
     * it is added, and also while the activity is finishing.
     */
    override fun showCloneWayDialog() {
        val activity = homeFragment.activity ?: return
        val fragmentManager = activity.supportFragmentManager
        if (activity.isFinishing || fragmentManager.isStateSaved) return
        if (fragmentManager.findFragmentByTag("SelectCloneWayDialogFragment") != null) return
        val dialog = SelectCloneWayDialogFragment.newInstance(homeFragment.dialogParam, "首页")
        dialog.show(fragmentManager, "SelectCloneWayDialogFragment")
    }

    override fun clickAfflatusTemplate(
        bean: AfflatusTabBean?,
        view: AfflatusTemplateItemLayout,
        afflatus: AfflatusTemplateModel,
        position: Int
    ) {
        // requireActivity throws if the fragment is detached. The click is forwarded only when the
        // host is an AfflatusActivity.
        homeFragment.requireActivity().also {
            if (it is AfflatusActivity) {
                it.clickAfflatusTemplate(bean, view, afflatus, position)
            }
        }
    }

    /**
     * A logged-out user triggers login, and only when the context is a BaseActivity. The method
     * then returns, so the tracking event fires only on the path that opens song apply.
     */
    override fun onAiSingClick() {
        homeFragment.context?.let { context ->
            if (!MSKUserSession.isLoggedIn()) {
                if (context is BaseActivity) CommonUserAppLike.login(
                    context,
                    context.lifecycleScope
                )
                return
            }
            CommonWorksAppLike.openSongApply(
                context,
                SongApplyTypeEnum.MUSIC
            )
            Tracker.trackEvent(
                "AC2025111006", "推荐页", "AI翻唱"
            )
        }
    }

    fun onTemplateClick(view: View) {
        // Does nothing for logged-out users, and calls handleState only when stateLiveData
        // currently holds true.
        if (!MSKUserSession.isLoggedIn()) return
        val event = CommonUserAppLike.userModule.stateLiveData
        if (event.value == true) {
            CommonUserAppLike.userModule.handleState()
        }
    }

    /**
     * On failure, rows already shown are kept unless the list is empty or still holds the
     * placeholder. For example, if the first load fails, items is [LoadingItem], so the error view
     * appears; if a later refresh fails over real rows, the method returns and those rows stay.
     */
    fun onMainDataLoaded(success: Boolean, mainResponseModel: MainResponseModel) {
        getBinding().homeSwipeRefreshLayout.isRefreshing = false
        if (success) {
            getBinding().homeSwipeRefreshLayout.visibility = View.VISIBLE
            getBinding().flEmpty.visibility = View.GONE
            // Replaces every row, the LoadingItem included.
            items.clear()
            items.addAll(mainResponseModel.items)
            adapter.notifyDataSetChanged()
        } else {
            if (items.isNotEmpty() && items.none { it is LoadingItem }) return
            getBinding().homeSwipeRefreshLayout.visibility = View.GONE
            getBinding().flEmpty.visibility = View.VISIBLE
            getBinding().emptyView.showError("内容加载失败", "重新加载") {
                retryLoad(it)
            }
        }
    }

    /**
     * With no CharacterListItem present, nothing happens. Otherwise the new list is compared by
     * equality and an identical list skips the redraw; a different list is copied into the
     * existing item, and only that row is notified.
     */
    fun updateCharacterList(characterList: List<Any?>) {
        items.firstOrNull { it is CharacterListItem }?.also {
            val characterItem = it as CharacterListItem
            if (characterItem.characters.toList() == characterList) return
            characterItem.characters.clear()
            characterItem.characters.addAll(characterList)
            adapter.notifyItemChanged(items.indexOf(characterItem))
        }
    }

    /**
     * 更新作品广场
     */
    fun updateSquare(squareModel: SquareItem) {
        // With no square row, nothing happens. An empty list removes the row, and a non-empty one
        // replaces it with a new SquareItem holding a copy of the list.
        val index = items.indexOfFirst { it is SquareItem }
        if (index == -1) return
        if (squareModel.list.isEmpty()) {
            items.removeAt(index)
            adapter.notifyItemRemoved(index)
        } else {
            items[index] = SquareItem(squareModel.list.toMutableList())
            adapter.notifyItemChanged(index)
        }
    }

    /**
     * Delivered on the main thread. Invalid events are dropped, and valid ones pass the character
     * to the view model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCharacterUnavailableEvent(event: CharacterUnavailableEvent) {
        if (!event.isValid) return
        homeFragment.homeViewModel.onCharacterUnavailable(event.character)
    }

    /**
     * Has no threadMode, so it uses EventBus's default delivery. It only sets the flag that gates
     * scheduleVisibleGuides; nothing shown here resets it.
     */
    @Subscribe
    fun onCloneTimbreSuccessEventBus(event: CloneTimbreSuccessEvent) {
        cloneTimbreSucceeded = true
    }


    /**
     * 模板列表中该位置是否处于可见范围
     */
    fun isPositionVisible(position: Int): Boolean {
        // Checks the adapter's inner template list, not the outer feed. Returns false when that
        // list is absent or its layout manager is not linear; the range first..last is inclusive.
        val recyclerView = adapter.templateRecyclerView ?: return false
        (recyclerView.layoutManager as? LinearLayoutManager)?.also {
            val first = it.findFirstVisibleItemPosition()
            val last = it.findLastVisibleItemPosition()
            return position in first..last
        }
        return false
    }

    fun findItemLayout(position: Int): AfflatusTemplateItemLayout? {
        adapter.templateRecyclerView?.also {
            // Returns null when the row has no bound holder, such as when it is off screen, or
            // when its view is not an AfflatusTemplateItemLayout.
            return it.findViewHolderForAdapterPosition(position)?.itemView as? AfflatusTemplateItemLayout
        }
        return null
    }

    fun cancelPendingRunnable() {
        // Cancels a posted runnable that has not run yet. Calling it when nothing is pending does
        // nothing.
        if (pendingPostRunnable != null) {
            getBinding().homeRecyclerView.removeCallbacks(pendingPostRunnable)
            pendingPostRunnable = null
        }
    }

    fun cancelPendingGuide() {
        if (pendingGuideRunnable != null) {
            getBinding().homeRecyclerView.removeCallbacks(pendingGuideRunnable)
            pendingGuideRunnable = null
        }
    }

    private fun showGuide(activity: Activity, anchor: View) {
        // Skipped when guides are disabled or the activity is finishing. Tapping the guide opens
        // clone timbre.
        if (GuideUtils.isGuideDisabled() || activity.isFinishing) return
        if (templateGuideDialog?.isShowing == true) return
        templateGuideDialog = GuideUtils.showClickGuide(activity, anchor) { view ->
            openCloneTimbre(view)
        }
    }

    fun scheduleVisibleGuides() {
        // Runs only after a clone-success event. It walks the visible outer rows, and for each
        // bound TemplateGuideItem it schedules a guide on its fl_content view. Because
        // scheduleGuide cancels the previous pending runnable, only the last matching visible row
        // keeps a pending guide. With no visible rows both bounds are -1, and getOrNull(-1) yields
        // null.
        if (!cloneTimbreSucceeded) return
        val layoutManager = getBinding().homeRecyclerView.layoutManager ?: return
        if (layoutManager !is LinearLayoutManager) return

        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()

        for (position in firstVisible..lastVisible) {
            val item = items.getOrNull(position)
            if (item != null && item is TemplateGuideItem) {
                val holder = getBinding().homeRecyclerView.findViewHolderForAdapterPosition(position)
                holder?.itemView?.findViewById<View>(R.id.fl_content)?.also { anchor ->
                    scheduleGuide(anchor)
                }
            }
        }
    }

    override fun onResume() {
        // Unregisters density before registering it again, mirroring the listener handling. This
        // undoes onStop, which also cancelled guides, so they are scheduled again here.
        super.onResume()
        DensityUtils.unregister(this)
        DensityUtils.register(this)
        getBinding().homeRecyclerView.removeOnScrollListener(scrollListener)
        getBinding().homeRecyclerView.addOnScrollListener(scrollListener)
        scheduleVisibleGuides()
    }

    fun scheduleGuide(anchor: View) {
        // Returns once the guide has been shown. Otherwise it replaces any pending guide, and
        // posting delays the dialog until the queued message runs.
        if (GuideUtils.isGuideShown()) return
        cancelPendingGuide()

        pendingGuideRunnable = Runnable {
            showGuideDialog(anchor)
        }
        getBinding().homeRecyclerView.post(pendingGuideRunnable!!)
    }

    private fun showGuideDialog(anchor: View) {
        // Stops if there is no activity, if it is finishing, or if a clone guide is already
        // showing.
        val activity = getActivity() ?: return
        if (activity.isFinishing) {
            return
        }
        if (cloneGuideDialog?.isShowing == true) {
            return
        }

        cloneGuideDialog = GuideUtils.showAnchorGuide(activity, anchor)
    }

    private fun retryLoad(v: View) {
        // Sets the spinner, then reloads through refreshContent, so a failure lands back in
        // onMainDataLoaded.
        AnalyticsTracker.trackClick(v)
        getBinding().homeSwipeRefreshLayout.isRefreshing = true
        refreshContent()
        AnalyticsTracker.trackPage(0)
    }

    private fun openCloneTimbre(view: View) {
        // The click and page tracking run even when FastClickGuard blocks the start.
        AnalyticsTracker.trackClick(view)
        if (!FastClickGuard.isFastClick(view)) {
            CloneTimbreActivity.start(view.context)
        }
        AnalyticsTracker.trackPage(0)
    }

    override fun onDestroy() {
        // Posted work is cancelled before super runs, so no runnable fires after destruction.
        cancelPendingRunnable()
        cancelPendingGuide()
        super.onDestroy()
    }

    override fun onStop() {
        // All stop-time work is undone here: listener, density registration, dialogs and posted
        // runnables. Listener, density registration and guides are restored in onResume.
        getBinding().homeRecyclerView.removeOnScrollListener(scrollListener)
        DensityUtils.unregister(this)
        templateGuideDialog?.dismiss()
        cloneGuideDialog?.dismiss()
        cancelPendingRunnable()
        cancelPendingGuide()
        super.onStop()
    }

    /**
     * Wraps showGuide as a () -> Unit callback that holds the delegate, the activity and the
     * anchor view.
     */
    private class ShowGuideCallback(
        private val delegate: HomeRefreshLayoutDelegate,
        private val activity: BaseActivity,
        private val view: View,
    ) : () -> Unit {
        override fun invoke() {
            delegate.showGuide(activity, view)
        }
    }
}
