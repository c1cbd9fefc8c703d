/*
 * Hosts a nav-bar screen that forwards its lifecycle, result, back-press, focus and finish
 * callbacks to whatever mNavController.getCurrent() returns, and checks the clipboard for a redeem
 * code. Each onResume marks a clipboard check as pending and posts it to the decor view. The check
 * runs only once the window has focus, and is retried when focus arrives or when home content
 * calls requestRedeemClipboardCheckFromHome. Because mNavController is lateinit, onCreate must
 * assign it before any forwarding callback runs.
 */
package com.ralrotec.ivoice.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.TimbreFeatureFacade
import app.common.DebugBuild
import boot.MainBoot
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.boot.core.BootTaskMapper
import com.ralrotec.ivoice.common.debug.DebugSingleton
import com.ralrotec.ivoice.common.models.AfflatusTabBean
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.fragment.HomeCharacterLibraryFragment
import com.ralrotec.ivoice.fragment.HomeFragment
import com.ralrotec.ivoice.switcher.LzNavBarMain
import com.ralrotec.ivoice.switcher.NavBarSwitcher
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.ClipboardRedeemHelper
import com.ralrotec.ivoice.utils.LogUtil
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.views.AfflatusTemplateItemLayout
import com.ralrotec.ivoice.works.WorksManager
import com.dorvinia.cylavik.lzlogan.Logz

class LZNavBarActivity : BaseActivity(), AfflatusTemplateListener {
    /**
     * Set on every onResume and cleared only when tryShowRedeemDialog returns true, so later
     * triggers keep retrying the check until then.
     */
    private var pendingClipboardCheck = false
    lateinit var mNavController: NavBarSwitcher

    override fun onResumeExtra() {
        if (mNavController.isMainShowing) {
            super.onResumeExtra()
        }
    }

    /**
     * Home root means three things hold: the back stack is empty, pop_meanwindow is absent or not
     * visible, and at least one HomeFragment or HomeCharacterLibraryFragment is both visible and
     * has userVisibleHint true.
     */
    fun isOnHomeRootPage(): Boolean {
        if (supportFragmentManager.backStackEntryCount > 0) {
            return false
        }
        val popWindow = findViewById<View>(R.id.pop_meanwindow)
        if (popWindow != null && popWindow.visibility == View.VISIBLE) {
            return false
        }
        val fragments = supportFragmentManager.fragments
        return fragments.any {
            (it is HomeFragment || it is HomeCharacterLibraryFragment) && it.isVisible && it.userVisibleHint
        }
    }

    /**
     * True ends the pending check: the user is not logged in, the dialog already exists, the
     * clipboard holds no code, there is no fragment for the code, or the dialog was shown. False
     * keeps it pending because the blocking condition may pass. For example, a present
     * SplashAdDialogFragment returns false, so a later focus or homeVisible trigger tries again.
     */
    fun tryShowRedeemDialog(): Boolean {
        if (!MSKUserSession.isLoggedIn()) {
            LogUtil.logInfoWithTag("RedeemClipboardEntry", "skip: user not logged in")
            return true
        }
        if (!isOnHomeRootPage()) {
            LogUtil.logInfoWithTag("RedeemClipboardEntry", "skip: not on home root page")
            return false
        }
        // DialogFragment.show commits a transaction, which throws IllegalStateException once the
        // fragment manager has saved its state.
        if (supportFragmentManager.isStateSaved) {
            LogUtil.logInfoWithTag("RedeemClipboardEntry", "skip: fragmentManager stateSaved")
            return false
        }
        if (supportFragmentManager.findFragmentByTag("RedeemCodeDetectedDialogFragment") != null) {
            LogUtil.logInfoWithTag("RedeemClipboardEntry", "skip: dialog already showing")
            return true
        }
        if (supportFragmentManager.findFragmentByTag("SplashAdDialogFragment") != null) {
            LogUtil.logInfoWithTag("RedeemClipboardEntry", "skip: splash ad showing")
            return false
        }
        val redeemCode = ClipboardRedeemHelper.readClipboardRedeemCode(this)
        if (redeemCode.isNullOrBlank()) {
            return true
        }
        // If no dialog fragment is found for this code, the check ends and the clipboard is left
        // untouched.
        val dialog = TimbreFeatureFacade.findFragment(redeemCode) ?: return true
        // The clipboard is cleared before showing, so the same code is not detected again on the
        // next resume.
        ClipboardRedeemHelper.clearClipboard(this)
        LogUtil.logInfoWithTag("RedeemClipboardEntry", "show dialog with redeemCodeLength=${redeemCode.length}")
        dialog.show(supportFragmentManager, "RedeemCodeDetectedDialogFragment")
        return true
    }

    fun postClipboardCheck(trigger: String) {
        // Posting runs the check on the main thread after the current message finishes. This gives
        // onResume time to complete and the window a chance to gain focus first.
        window.decorView.post {
            checkClipboardRedeem(trigger)
        }
    }

    fun checkClipboardRedeem(trigger: String) {
        if (!pendingClipboardCheck) {
            LogUtil.logInfoWithTag("RedeemClipboardEntry", "skip: no pending clipboard check, trigger=$trigger")
            return
        }
        // Android 10 and later withhold clipboard contents from an app without input focus. The
        // check therefore waits here, and onWindowFocusChanged retries it.
        if (!hasWindowFocus()) {
            LogUtil.logInfoWithTag("RedeemClipboardEntry", "skip: window not focused yet, trigger=$trigger")
            return
        }
        if (tryShowRedeemDialog()) {
            pendingClipboardCheck = false
            LogUtil.logInfoWithTag("RedeemClipboardEntry", "clipboard check consumed, trigger=$trigger")
        }
    }

    /**
     * Called from home content when it becomes visible. It posts a check only while one marked by
     * onResume is still pending.
     */
    override fun requestRedeemClipboardCheckFromHome() {
        if (!pendingClipboardCheck) {
            LogUtil.logInfoWithTag("RedeemClipboardEntry", "skip: no pending clipboard check, trigger=homeVisible")
            return
        }
        LogUtil.logInfoWithTag("RedeemClipboardEntry", "home visible: request clipboard check")
        postClipboardCheck("homeVisible")
    }

    override fun clickAfflatusTemplate(
        bean: AfflatusTabBean?,
        view: AfflatusTemplateItemLayout,
        afflatus: AfflatusTemplateModel,
        clickType: Int
    ) {
        // A template click reaches the current nav item only if that item also implements
        // AfflatusTemplateListener; otherwise the click is dropped.
        val current = mNavController.getCurrent()
        if (current is AfflatusTemplateListener) {
            current.clickAfflatusTemplate(bean, view, afflatus, clickType)
        }
    }

    override fun finish() {
        super.finish()
        mNavController.getCurrent()?.finish()
        // The activity leaves with enter animation 0, meaning none, and exit animation
        // anim_no_translate.
        overridePendingTransition(0, R.anim.anim_no_translate)
    }

    fun isOnMineFragmentPage(): Boolean {
        if (supportFragmentManager.backStackEntryCount > 0) {
            return false
        }
        val popWindow = findViewById<View>(R.id.pop_meanwindow)
        if (popWindow != null && popWindow.visibility == View.VISIBLE) {
            return false
        }
        // If the current item is null or not an LzNavBarMain, the safe cast yields null and the
        // method returns false.
        val current = mNavController.getCurrent() as? LzNavBarMain ?: return false
        return current.isFragmentShowing()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mNavController.getCurrent()?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttachedToWindow() {
        mNavController.getCurrent()?.onAttachedToWindow()
    }

    /**
     * Super is not called, so back handling is left entirely to the current item; with no current
     * item, nothing happens.
     */
    override fun onBackPressed() {
        mNavController.getCurrent()?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logz.tag("LZNavBarActivity").i("onCreate")
        // Both window transitions are cleared before super.onCreate, so the window is set up
        // without them.
        window.enterTransition = null
        window.exitTransition = null
        super.onCreate(savedInstanceState)
        if(DebugBuild.enabled){
            DebugSingleton.getInstance().reset()
        }

        // Posted so WorksManager.init runs after onCreate returns rather than inside it.
        window.decorView.post {
            notifyWorksManager()
        }
        StatusBarUtils.makeStatusBarTransparent(this)
        StatusBarUtils.setActivityLightStatusBar(this)
        // The guard keeps an already assigned controller from being replaced.
        if (!this::mNavController.isInitialized) {
            // second argument is the nav bar layout resource
            mNavController = NavBarSwitcher(this, 2131558450)
        }
        val manager = BootTaskMapper.getInstance()
        if(manager != null){
            val eventsSnapshot = manager.getEventsSnapshot()
            // Checks whether the boot events recorded so far include MainBoot.mainEvent(), and
            // binds the main transition only in that case. If BootTaskMapper has no instance, the
            // binding is skipped.
            val eventSetSnapshot = (HashSet(eventsSnapshot)).containsAll(listOf(MainBoot.mainEvent()))
            if(eventSetSnapshot){
                mNavController.bindMainTransition()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        mNavController.getCurrent()?.onDestroy()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mNavController.getCurrent()?.onDetachedFromWindow()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mNavController.getCurrent()?.onNewIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        mNavController.getCurrent()?.onPause()
    }

    override fun onResume() {
        super.onResume()

        mNavController.getCurrent()?.onResume()
        // Every resume re-arms the check before posting it. If the window lacks focus when the
        // post runs, onWindowFocusChanged picks the check up later.
        pendingClipboardCheck = true
        LogUtil.logInfoWithTag("RedeemClipboardEntry", "onResume: mark pending clipboard check, hasWindowFocus=${hasWindowFocus()}")
        postClipboardCheck("resumePost")
    }

    override fun onStart() {
        super.onStart()
        mNavController.getCurrent()?.onStart()
    }

    override fun onStop() {
        super.onStop()
        mNavController.getCurrent()?.onStop()

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        mNavController.getCurrent()?.onWindowFocusChanged(hasFocus)
        // Losing focus cannot make the clipboard readable, so only gaining focus triggers a check.
        if (!hasFocus) {
            return
        }
        checkClipboardRedeem("windowFocus")
    }

    override fun hideKeyboardIfFinishing() {
        if (mNavController.isMainShowing) {
            super.hideKeyboardIfFinishing()
        }
        // The current item is paused whether or not the main page is showing.
        mNavController.getCurrent()?.onPause()
    }

    companion object {

        const val FLAG_NAV_DEFAULT_INDEX: String = "NAV_DEFAULT_INDEX"
        private fun notifyWorksManager() {
            WorksManager.init()
        }


    }
}
