/*
 * Drives a host activity's bottom navigation bar. It binds four tab views by id, keeps one of them
 * selected, and tells a listener and the event tracker about changes. It also switches tabs when
 * EventBus events ask for it. The constructor registers for events, binds the views, and collects
 * WorksManager.synthesisNavState while the activity is STARTED, pushing each state into the work
 * tab. Clicks, events and outside callers all go through selectTab, which retries once on the next
 * frame if the views are not yet laid out. onDestroy stops the collection and unregisters.
 */
package com.ralrotec.ivoice.activities.delegate

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.click.ClickReporter
import app.audio.TimbrePlayerManager
import app.common.ResourceUtils
import app.ui.presenter.ActivityPresenter
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.common.business.event.EventStatus
import com.ralrotec.ivoice.common.business.event.SwitchMainTabEvent
import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.ralrotec.ivoice.views.BaseNavTabView
import com.ralrotec.ivoice.views.NavTabWorkView
import com.ralrotec.ivoice.works.WorksManager
import com.dorvinia.cylavik.lzlogan.Logz
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NavBottomBarDelegate(activity: BaseActivity) : ActivityPresenter(activity), View.OnClickListener {

    private var listener: OnTabSelectedListener? = null

    fun setListener(listener: OnTabSelectedListener?) {
        this.listener = listener
    }

    private var firstTab: BaseNavTabView? = null
    private var secondTab: BaseNavTabView? = null
    private var workTab: NavTabWorkView? = null
    private var fourthTab: BaseNavTabView? = null

    private val tabViews = ArrayList<View>()

    /**
     * -1 means nothing is selected yet, so the first selectTab treats any index as a change.
     */
    private var selectedIndex = -1

    /**
     * Time in milliseconds of the last selectTab call, 0 until the first one; used for the 300 ms
     * reselect window.
     */
    private var lastSelectTime = 0L

    private var synthesisJob: Job? = null

    /**
     * initTabViews runs before collection starts, so the work tab already shows the current state
     * when the first value arrives.
     */
    init {
        CommonUtils.registerEventBus(this)
        initTabViews()
        observeSynthesisNavState()
    }

    fun initTabViews() {
        val activity = activity ?: return
        // `it ?: firstTab` keeps an earlier binding when a later lookup returns null. Entries in
        // tabViews follow this bind order.
        bindTabView<BaseNavTabView>(activity, 2131363442) { firstTab = it ?: firstTab }
        bindTabView<BaseNavTabView>(activity, 2131363444) { secondTab = it ?: secondTab }
        bindTabView<NavTabWorkView>(activity, 2131363445) { workTab = it ?: workTab }
        bindTabView<BaseNavTabView>(activity, 2131363443) { fourthTab = it ?: fourthTab }
        workTab?.applyState(WorksManager.synthesisNavState().value)
    }

    private fun <T : BaseNavTabView> bindTabView(
        activity: BaseActivity,
        id: Int,
        onBound: (T?) -> Unit,
    ) {
        val view: T? = activity.findViewById<T>(id)
        onBound(view)
        // The contains check makes repeated initTabViews calls idempotent: each view is reset,
        // added and given the click listener only once.
        if (view != null && !tabViews.contains(view)) {
            view.isSelected = false
            tabViews.add(view)
            view.setOnClickListener(this)
        }
    }

    fun getSelectedIndex(): Int = selectedIndex

    private fun observeSynthesisNavState() {
        // Cancelling first prevents a second collector from running beside the old one.
        synthesisJob?.cancel()
        val activity = activity ?: return
        synthesisJob = activity.lifecycleScope.launch {
            // Collection stops below STARTED and restarts, re-collecting the flow, each time the
            // activity starts again.
            activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                WorksManager.synthesisNavState().collect {
                    workTab?.applyState(it)
                    // While the work tab (index 2) is selected, every new state also counts as
                    // opening it.
                    if (getSelectedIndex() == 2) {
                        WorksManager.onWorkTabOpened()
                    }
                }
            }
        }
    }

    /**
     * This is the posted retry. If the views are still missing it logs and stops, so selectTab
     * defers only once per call.
     */
    fun selectTabWhenReady(index: Int) {
        initTabViews()
        if (tabViews.isEmpty()) {
            Logz.tag(TAG).e("setTabSelected($index): bottom tab views still empty, skip")
            return
        }
        selectTab(index)
    }

    fun getTabTitle(index: Int): String? {
        return when (index) {
            0 -> ResourceUtils.getString4(R.string.text)
            1 -> ResourceUtils.getString4(R.string.voice_recode)
            2 -> ResourceUtils.getString4(R.string.work_tab)
            3 -> ResourceUtils.getString4(R.string.personal)
            else -> null
        }
    }

    fun selectTab(index: Int) {
        if (tabViews.isEmpty()) {
            initTabViews()
        }
        if (tabViews.isEmpty()) {
            // 底部 tab 尚未布局完成，延后到下一帧再选中
            activity?.window?.decorView?.post {
                selectTabWhenReady(index)
            }
            return
        }

        // Out-of-range requests are clamped; with four tabs, 7 becomes 3 and -2 becomes 0.
        val newIndex = index.coerceIn(0, tabViews.lastIndex)
        val previousIndex = selectedIndex
        // For example, with selectedIndex 1 and a request for 3, tab 1 is cleared, tab 3 is
        // marked, and the result is true. Requesting the current tab only re-marks it.
        val isIndexChanged =
            if (selectedIndex >= 0 && selectedIndex < tabViews.size) {
                if (selectedIndex == newIndex) {
                    tabViews[newIndex].isSelected = true
                    false
                } else {
                    tabViews[selectedIndex].isSelected = false
                    tabViews[newIndex].isSelected = true
                    true
                }
            } else {
                tabViews[newIndex].isSelected = true
                true
            }

        if (isIndexChanged) {
            listener?.onTabSelected(newIndex, previousIndex)
        }
        // The first-ever selection has previousIndex -1, so it is not tracked.
        if (isIndexChanged && previousIndex >= 0) {
            val fromTabTitle = getTabTitle(previousIndex)
            EventTracker.trackAppClick(
                "AC2026012115",
                "导航栏",
                "一级tab按钮",
                elementBusinessContent = getTabTitle(newIndex),
                source = fromTabTitle,
            )
        }
        // 300ms 内再次点击当前 tab 视为重复选中
        if (newIndex == selectedIndex && lastSelectTime > 0 && listener != null && System.currentTimeMillis() - lastSelectTime < 300) {
            // selectedIndex still holds the old value here. This fires only for the same tab
            // within 300 ms of the previous selectTab, e.g. calls at 1000 and 1250 ms.
            listener?.onTabReselected(newIndex)
        }
        // Updated only after the callbacks, so they observe the previous index.
        selectedIndex = newIndex
        lastSelectTime = System.currentTimeMillis()
        if (selectedIndex == 2) {
            WorksManager.onWorkTabOpened()
        }
        // Leaving tab 0 stops timbre playback.
        if (selectedIndex != 0) {
            TimbrePlayerManager.stop()
        }
    }

    override fun onClick(v: View?) {
        // The pending view is set before handling, and reported afterwards on both paths.
        ClickReporter.setPendingView(v)
        if (v == null) {
            ClickReporter.reportPendingClick(0)
            return
        }

        // Ids not listed select nothing but are still reported.
        when (v.id) {
            2131363442 -> selectTab(0)
            2131363444 -> selectTab(1)
            2131363445 -> selectTab(2)
            2131363443 -> selectTab(3)

        }
        ClickReporter.reportPendingClick(0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onToLZNavBarActivityEventBus(eventBus: EventStatus) {
        Logz.tag(TAG).i("onToLZNavBarActivityEventBus pagePosition=${eventBus.kind}")
        // Activities above LZNavBarActivity are finished even when the requested kind is then
        // ignored.
        ActivityTaskManager.getInstance().finishActivitiesAbove(LZNavBarActivity::class.java.name)

        if (eventBus.kind == -1 || eventBus.kind >= tabViews.size) {
            return
        }
        selectTab(eventBus.kind)
    }

    /** The "my characters" page's back-to-square asks for a tab the same way. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchMainTabEvent(event: SwitchMainTabEvent) {
        // Out-of-range indices are dropped here instead of being clamped by selectTab.
        if (event.tabIndex < 0 || event.tabIndex >= tabViews.size) return
        selectTab(event.tabIndex)
    }

    override fun onDestroy() {
        synthesisJob?.cancel()
        CommonUtils.unregisterEventBus(this)
        super.onDestroy()
    }

    companion object {
        private const val TAG = "NavBottomBarDelegate"
    }

    /**
     * onTabSelected receives oldIndex -1 for the first selection.
     */
    interface OnTabSelectedListener {
        fun onTabSelected(newIndex: Int, oldIndex: Int)
        fun onTabReselected(index: Int)
    }
}
