/*
 * Runs the nav-bar activity's main screen. The layout inflates off the main thread at
 * construction, and onEnterTransition runs setup at once or parks it until inflation ends. Setup
 * sets the content view, picks the default tab, builds the delegates and registers login, logout
 * and bus-event observers. It then shows a splash ad or goes straight to scheme handling and the
 * version check. After that check reports back, login, resume and tab selection request the
 * points-migration popup.
 */
package com.ralrotec.ivoice.switcher

import callback.ClickAction
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.activities.delegate.HomeExtractionDelegate
import com.ralrotec.ivoice.activities.delegate.MainTabDelegate
import com.ralrotec.ivoice.activities.delegate.NavBottomBarDelegate
import com.ralrotec.ivoice.activities.AfflatusTemplateListener
import com.ralrotec.ivoice.common.business.event.CommonEvent
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.manager.VersionUpdateConfigLoader
import com.ralrotec.ivoice.common.models.AfflatusTabBean
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.fragment.TemplateItemHost
import com.ralrotec.ivoice.splash.SplashAdCoordinator
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.scheme.SchemeManager
import com.ralrotec.ivoice.viewmodel.HomeConfigViewModel
import com.ralrotec.ivoice.viewmodel.HomeExtractionFileViewModel
import com.ralrotec.ivoice.views.AfflatusTemplateItemLayout
import com.ralrotec.ivoice.works.utils.AfflatusTemplateManager
import com.ralrotec.ivoice.works.views.delegate.GenerateVideoDelegate
import com.ralrotec.ivoice.works.views.view.GenerateVideoPageLayout
import com.dorvinia.cylavik.lzlogan.Logz
import app.ui.presenter.ActivityPresenter
import kotlinx.coroutines.launch
import audio.RecordingHelper
import app.TimbreFeatureFacade

/**
 * 导航主页实现：底部 Tab、生成视频面板等。
 */
class LzNavBarMain(
    activity: LZNavBarActivity,
    private val containerId: Int,
    private val navController: NavBarSwitcher
) : NavBarSplashBase(activity), NavBottomBarDelegate.OnTabSelectedListener, AfflatusTemplateListener {

    private val mExtractionViewModel: HomeExtractionFileViewModel by lazy {
        ViewModelProvider(activity)[HomeExtractionFileViewModel::class.java]
    }
    /**
     * Taken from the activity's ViewModelProvider, so it is shared with anything asking that
     * activity for this type; it supplies the default tab index.
     */
    private val mHomeConfigViewModel: HomeConfigViewModel by lazy {
        ViewModelProvider(activity)[HomeConfigViewModel::class.java]
    }

    private var rootView: View? = null
    /**
     * Setup parked when onEnterTransition precedes inflation; the inflate callback runs it, and
     * onDestroy clears it so a late callback does nothing.
     */
    private var pendingEnterTransition: (() -> Unit)? = null
    /**
     * Internal so LoginEventCollector can reach these; both stay null until initDelegates runs.
     */
    internal var bottomBarDelegate: NavBottomBarDelegate? = null
    internal var mainTabDelegate: MainTabDelegate? = null
    private var homeExtractionDelegate: HomeExtractionDelegate? = null
    private var generateVideoDelegate: GenerateVideoDelegate? = null
    /**
     * Set only when the version check reports back; until then
     * requestPointsMigrationPopupInActivity returns at once.
     */
    private var versionUpdateCheckPending = false
    /**
     * Blocks overlapping popup fetches: set before the coroutine starts, cleared in its finally
     * block.
     */
    private var pointsMigrationPopupShowing = false
    private var mIsInit = false
    private var mHasDefaultTab = false
    /**
     * onTabSelected overwrites this, so later reselection keeps the user's tab rather than the
     * launch default.
     */
    private var mDefaultTab = 1
    /**
     * Starting at 0 makes the first back press always show the toast.
     */
    private var lastDoubleBackPressedTimeMillis = 0L
    private val mOnLoginListener = ClickAction {
        this.requestPointsMigrationPopupInActivity()
        mHomeConfigViewModel.prefetchHomeTypeForNextLaunch()
    }
    private val mOnLogoutListener = ClickAction { this.onUserLoggedOut() }
    private var pendingTabIndex: Int

    private fun onVersionUpdateDone() {
        versionUpdateCheckPending = true
        requestPointsMigrationPopupInActivity()
    }

    private fun onUserLoggedOut() {
        mHomeConfigViewModel.prefetchHomeTypeForNextLaunch()
    }

    /**
     * Defers the checks to a later main-thread message instead of running them inside the splash
     * ad's completion callback.
     */
    private fun postPendingChecks() {
        activity.window.decorView.post { this.onPendingChecksRetry() }
    }

    private fun onPendingChecksRetry() {
        initAfterSplashCheck()
    }

    private fun handleNavIntent(intent: Intent) {
        applyIntentTab(intent)
    }

    init {
        // AsyncLayoutInflater delivers the view on the main thread; a parked setup runs here only
        // while the activity is alive.
        AsyncLayoutInflater(activity).inflate(containerId, null) { view, layoutResId, parent ->
            this@LzNavBarMain.rootView = view
            if (isActivityAlive()) {
                pendingEnterTransition?.invoke()
            }
        }
        pendingTabIndex = -1
    }

    /**
     * The content view must be set before initDelegates looks up the generate-video view, and
     * initDefaultTab must fix mDefaultTab before MainTabDelegate is built with it. rootView is
     * non-null because onEnterTransition calls this only after inflation stored it.
     */
    private fun setupAfterEnterTransition(initReady: () -> Unit) {
        if (!isActivityAlive()) return
        Logz.tag("LzNavBarMain").d("onEnterTransition")
        val activity = activity
        activity.setContentView(rootView!!)
        initDefaultTab()
        initDelegates()
        initAfterSplash()
        bottomBarDelegate?.selectTab(mDefaultTab)
        mainTabDelegate?.selectTab(mDefaultTab)
        initReady()
        RecordingHelper.initialize(activity)
        showSplashOrInit()
    }

    fun registerUserObserver() {
        CommonUserAppLike.bindLifecycle(activity, activity.lifecycleScope)
    }

    fun applyIntentTab(intent: Intent?) {
        intent ?: return
        // Without the extra, mDefaultTab and mHasDefaultTab keep their values.
        if (intent.hasExtra("NAV_DEFAULT_INDEX")) {
            mHasDefaultTab = true
            mDefaultTab = intent.getIntExtra("NAV_DEFAULT_INDEX", 1)
        }
    }

    fun isActivityAlive(): Boolean {
        if (activity.isFinishing) return false
        if (activity.isDestroyed) return false
        // Also false once state is saved, so setup and checks are skipped after
        // onSaveInstanceState.
        return !activity.supportFragmentManager.isStateSaved
    }

    fun handleSchemeIntent() {
        val getIntent = activity.intent
        // The pending URI is written into the activity's own intent, so a later call on that
        // intent sees data and skips this branch.
        if (getIntent.data == null && SchemeManager.pendingUriString.isNotEmpty()) {
            val uri = Uri.parse(SchemeManager.pendingUriString)
            getIntent.setData(uri)
            navController.handleSchemeIntent(getIntent)
            SchemeManager.openUri(null)
        }
    }

    override fun onTabReselected(index: Int) {
        mainTabDelegate?.selectTabWhenReady(index)
    }

    override fun onTabSelected(index: Int, lastIndex: Int) {
        // Remembered so handleIntent and initDelegates reselect this tab.
        mDefaultTab = index
        mainTabDelegate?.changeTabWhenReady(index, lastIndex)
        requestPointsMigrationPopupInActivity()
    }

    override fun clickAfflatusTemplate(
        tabBean: AfflatusTabBean?,
        view: AfflatusTemplateItemLayout,
        itemModel: AfflatusTemplateModel,
        pageSize: Int
    ) {
        generateVideoDelegate?.showTemplateTab(
            pageSize, view, tabBean ?: AfflatusTabBean.createDefault(), itemModel
        )
    }

    override fun requestRedeemClipboardCheckFromHome() {
        activity.requestRedeemClipboardCheckFromHome()
    }

    override fun onResume() {
        requestPointsMigrationPopupInActivity()
    }

    /**
     * 版本更新检查结束且已登录时拉取 popup，Activity 存活时展示迁移弹窗。
     */
    fun requestPointsMigrationPopupInActivity() {
        // Gates in order: version check finished, no fetch in flight, user logged in. A resume
        // during a running fetch stops at the second gate, and its request is not queued.
        if (!versionUpdateCheckPending) return
        if (pointsMigrationPopupShowing) return
        if (!CommonUserAppLike.getUserProvider().isLoggedIn()) return

        pointsMigrationPopupShowing = true
        // Runs in the activity's lifecycle scope; finally resets the flag on every exit path,
        // including a null popup.
        activity.lifecycleScope.launch {
            try {
                val migrationPopup = CommonMembershipAppLike.fetchMigrationPopup() ?: return@launch
                // Rechecked after the suspending fetch, since the activity may have finished
                // meanwhile.
                if (activity.isFinishing || activity.isDestroyed) return@launch
                val fm = activity.supportFragmentManager
                if (fm.isDestroyed) return@launch
                // Popup types other than 1 or 2 show nothing.
                when (migrationPopup.popupType) {
                    1 -> CommonMembershipAppLike.showPointsMigrationDialog(fm) {
                        CommonMembershipAppLike.refreshBalance()
                    }
                    // Acknowledging the conversion notice settles the migration record, so the cached
                    // popup is not replayed on the next return to this page.
                    2 -> CommonMembershipAppLike.showPointsMigrationPopup(fm, migrationPopup.conversionData) {
                        CommonMembershipAppLike.clearCache()
                        CommonMembershipAppLike.refreshBalance()
                    }
                }
            } catch (e: Exception) {
                Logz.tag(javaClass.name).e(e)
            } finally {
                pointsMigrationPopupShowing = false
            }
        }
    }

    override fun onBackPressed() {
        val generateVideoLayout = findActivityView(R.id.show_gen_video)
        // Visibility 0 is View.VISIBLE. A visible panel goes to showGenerateVideoPage, then the
        // back stack is popped, and only an empty stack reaches the double-press exit.
        if (generateVideoLayout != null && generateVideoLayout.visibility == 0) {
            showGenerateVideoPage()
            return
        }
        val fm = activity.supportFragmentManager
        if (fm.backStackEntryCount > 0) {
            fm.popBackStack()
            return
        }
        exitOnDoubleBack()
    }

    override fun onDestroy() {
        pendingEnterTransition = null
        unregisterListeners()
        TimbreFeatureFacade.releaseResources()
    }

    fun onEnterTransition(initReady: () -> Unit) {
        val enterAction: () -> Unit = {
            setupAfterEnterTransition(initReady)
        }
        if (rootView == null) {
            pendingEnterTransition = enterAction
        } else {
            enterAction.invoke()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        Logz.tag("dev").i("LzNavBarMain-onNewIntent")
        intent?.let { this.handleIntent(it) }
    }

    fun handleIntent(intent: Intent) {
        val delegate = homeExtractionDelegate
        // A shared-content intent consumed by the extraction delegate stops here; otherwise the
        // intent's tab applies, and without that extra the last selected tab is reselected.
        if (delegate == null || !delegate.handleSharedIntent(intent)) {
            applyIntentTab(intent)
            bottomBarDelegate?.selectTab(mDefaultTab)
        }
    }

    fun initDefaultTab() {
        // Recomputed from the activity's current intent. Without the extra, the home type comes
        // from HomeConfigViewModel: the one an earlier launch fetched and cached, which this launch
        // fetches again for the next. Queued navigation intents are applied afterwards and can
        // override it.
        mHasDefaultTab = activity.intent?.hasExtra("NAV_DEFAULT_INDEX") == true
        mDefaultTab = if (mHasDefaultTab) {
            activity.intent?.getIntExtra("NAV_DEFAULT_INDEX", 1) ?: 1
        } else {
            mHomeConfigViewModel.homeTypeToIndex()
        }
        mHomeConfigViewModel.prefetchHomeTypeForNextLaunch()
        // Queued intents run after the default is chosen, in order, so the last one carrying
        // NAV_DEFAULT_INDEX decides the tab.
        navController.forEachPendingIntent(this::handleNavIntent)
    }

    fun initDelegates() {
        if (!isActivityAlive()) return
        // A repeat call builds nothing and only reselects mDefaultTab.
        if (mIsInit) {
            mainTabDelegate?.selectTab(mDefaultTab)
            bottomBarDelegate?.selectTab(mDefaultTab)
            return
        }
        mIsInit = true
        bottomBarDelegate = NavBottomBarDelegate(activity).also { addDelegate(it) }
        mainTabDelegate = MainTabDelegate(activity, mDefaultTab).also { addDelegate(it) }
        homeExtractionDelegate = HomeExtractionDelegate(activity).also { addDelegate(it) }
        // Null when the content view lacks this view; then template clicks and
        // showGenerateVideoPage's share calls do nothing.
        val generateVideoLayout = findActivityView(R.id.show_gen_video) as GenerateVideoPageLayout?
        if (generateVideoLayout != null) {
            generateVideoDelegate = GenerateVideoDelegate(activity, generateVideoLayout).also {
                addDelegate(it)
            }
        }
    }

    fun unregisterListeners() {
        // The bus-event collector is not removed here; it ends with the activity's lifecycle
        // scope.
        CommonUserAppLike.getUserProvider().removeLoginCallback(mOnLoginListener)
        CommonUserAppLike.getUserProvider().removeLogoutCallback(mOnLogoutListener)
    }

    fun initAfterSplash() {
        addObserver()
        bottomBarDelegate?.setListener(this)
    }

    fun addObserver() {
        // Each call adds both callbacks again and starts another collector.
        CommonUserAppLike.getUserProvider().addLoginCallback(mOnLoginListener)
        CommonUserAppLike.getUserProvider().addLogoutCallback(mOnLogoutListener)
        activity.lifecycleScope.launch {
            CommonEvent.events
                .collect(LoginEventCollector(this@LzNavBarMain))
        }
    }

    fun tryShowSplashAd(onFinished: () -> Unit): Boolean {
        return SplashAdCoordinator.tryShow(activity, onFinished)
    }

    fun showSplashOrInit() {
        // With an ad, the checks are posted after it finishes; without one, they run immediately.
        val shown = tryShowSplashAd { this.postPendingChecks() }
        if (!shown) initAfterSplashCheck()
    }

    fun initAfterSplashCheck() {
        if (!isActivityAlive()) return
        handleSchemeIntent()
        checkVersionUpdate()
    }

    fun checkVersionUpdate() {
        VersionUpdateConfigLoader.requestVersionUpdate { this.onVersionUpdateDone() }
    }

    fun exitOnDoubleBack() {
        // A press at t=10000 shows the toast and stores 10000. A second press at 11500 gives 1500,
        // not over 2000, so the app goes home. A second press at 12500 gives 2500, so the toast
        // shows again.
        if (System.currentTimeMillis() - lastDoubleBackPressedTimeMillis > 2000) {
            ToastUtils.show(activity, activity.getString(R.string.press_back_again))
            lastDoubleBackPressedTimeMillis = System.currentTimeMillis()
        } else {
            goToHomeScreen()
        }
    }

    fun addDelegate(delegate: ActivityPresenter?) {
        delegate?.let { activity.addDelegate(it) }
    }

    fun showGenerateVideoPage() {
        // Only a current fragment that is a TemplateItemHost is handled. An unenabled tab is bound
        // first and shared 300 ms later via the generate-video view. Otherwise its item is shared
        // at once, falling back to item 0 when the index has none.
        val selectedTabIndex = AfflatusTemplateManager.getCurrentTabId()
        val targetFragment = mainTabDelegate?.currentFragment
        if (targetFragment is TemplateItemHost) {
            if (!targetFragment.isTemplateEnabled(selectedTabIndex)) {
                targetFragment.bindTemplate(selectedTabIndex, null)
                getGenerateVideoLayout()?.postDelayed({
                    this@LzNavBarMain.highlightAfflatusTemplate(
                        targetFragment,
                        selectedTabIndex
                    )
                }, 300)
            } else {
                var view = targetFragment.getItemLayout(selectedTabIndex)
                if (view == null) view = targetFragment.getItemLayout(0)
                generateVideoDelegate?.share(view)
            }
        }
    }

    private fun highlightAfflatusTemplate(
        targetFragment: Fragment,
        targetFragmentIndex: Int
    ) {
        // The cast holds because the only caller has already checked the fragment is a
        // TemplateItemHost.
        val host = targetFragment as TemplateItemHost
        var view = host.getItemLayout(targetFragmentIndex)
        if (view == null) view = host.getItemLayout(0)
        generateVideoDelegate?.share(view)
    }

    fun isFragmentShowing(): Boolean {
        // False while the main tab delegate does not exist.
        return mainTabDelegate?.isMineTabVisible == true
    }

    fun findActivityView(id: Int): View? {
        return activity.findViewById(id)
    }

    fun getHomeConfigViewModel(): HomeConfigViewModel = mHomeConfigViewModel

    fun getGenerateVideoLayout(): GenerateVideoPageLayout? {
        return findActivityView(R.id.show_gen_video) as GenerateVideoPageLayout?
    }

    fun goToHomeScreen() {
        // Opens the home screen without finishing the task; if starting that intent throws, the
        // task is moved to the back instead.
        val intent = Intent(Intent.ACTION_MAIN).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            addCategory(Intent.CATEGORY_HOME)
        }
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            activity.moveTaskToBack(true)
        }
    }

    /**
     * This and the remaining overrides are empty, so those callbacks change nothing here.
     */
    override fun finish() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onAttachedToWindow() {
    }

    override fun onDetachedFromWindow() {
    }

    override fun onExitTransition() {
    }

    override fun onPause() {
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
    }
}
