/*
 * Runs the navigation-bar activity's splash phase: it shows the privacy agreement when needed,
 * reports boot events to BootTaskMapper and then moves on through NavBarSwitcher. dispatch hands
 * the activity's launch intent to NavBarSwitcher and binds the main transition. It runs right
 * after agreement if MainBoot.isSplashNames is already set, and otherwise when a TaskFinishedEvent
 * arrives. The instance registers with EventBus on construction and unregisters only in
 * onExitTransition. Later intents are either queued in NavBarSwitcher or trigger the main
 * transition directly.
 */
package com.ralrotec.ivoice.switcher

import android.content.Intent
import androidx.annotation.Keep
import boot.MainBoot
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.boot.core.BootTaskMapper
import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import com.ralrotec.ivoice.utils.PrivacyPrefs
import com.ralrotec.ivoice.utils.tracker.CommonCustomEventTracker
import com.ralrotec.ivoice.views.AgreementDialog
import com.dorvinia.cylavik.lzlogan.Logz
import com.yl.lib.sentry.hook.PrivacySentry
import events.TaskFinishedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Keep
class LzNavBarSplash(activity: LZNavBarActivity,private val navController: NavBarSwitcher):NavBarSplashBase(activity) {



    /**
     * The isRegistered check stops this instance from being registered a second time.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * The launch intent goes to handleSchemeIntent before bindMainTransition, so a scheme link
     * that arrived at launch reaches NavBarSwitcher before the transition is bound.
     */
    private fun dispatch() {
        Logz.tag("LzNavBarSplash").i("dispatch isActivityLoaded = ${MainBoot.isSplashNames}")
        Logz.tag("LzNavBarSplash").i("start dispatch")
        Logz.tag("LzNavBarSplash").i("transition2Main----dispatch")
        navController.handleSchemeIntent(activity.intent)
        navController.bindMainTransition()
    }

    /**
     * Runs the callback at once without asking for any permission; onAgree passes afterAgreement
     * through it.
     */
    private fun reqPermission(call: () -> Unit) {
        call.invoke()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logz.tag("LzNavBarSplash")
            .i("onActivityResult requestCode = $requestCode resultCode =$resultCode")
    }

    /**
     * ThreadMode.MAIN makes dispatch run on the main thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskFinished(event: TaskFinishedEvent) {
        Logz.tag("LzNavBarSplash").i("onTaskFinished")
        dispatch()
    }

    override fun onDestroy() {
    }

    override fun onAttachedToWindow() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun finish() {

    }

    /**
     * This is the only place where the instance leaves EventBus; until it runs, a
     * TaskFinishedEvent still calls dispatch.
     */
    override fun onExitTransition() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDetachedFromWindow() {
    }

    /**
     * initReady runs before the privacy check, so it runs whether or not the dialog is shown. afterAgreement
     * calls dispatch only when MainBoot.isSplashNames is already set. Otherwise dispatch waits for
     * TaskFinishedEvent.
     */
    fun onEnterTransition(initReady: () -> Unit) {
        Logz.tag("LzNavBarSplash").i("onEnterTransition")
        // This boot event is handled before initReady and before any agreement handling.
        BootTaskMapper.getInstance()?.handleEvent("BOOT_HAS_SPLASH")
        initReady.invoke()
        val afterAgreement: () -> Unit = {
            BootTaskMapper.getInstance()?.sendEvent("BOOT_PERMISSION_GRANTED")
            BootTaskMapper.getInstance()
                ?.sendEvent("BOOT_HAS_ACCEPT_AGREEMENT")
            if (MainBoot.isSplashNames) {
                dispatch()
            }
        }

        if (PrivacyPrefs.hasAcceptedPrivacy()) {
            afterAgreement.invoke()
        } else {
            val agreementDialog = AgreementDialog(activity)
            agreementDialog.setListener(object : AgreementDialog.AgreementListener {
                // Refusing calls finishAllActivity and never reaches afterAgreement, so neither
                // dispatch nor the agreement events run.
                override fun onDisagree() {
                    Logz.tag("LzNavSplash").i("PermissionReqTask# refuse agreement")
                    ActivityTaskManager.getInstance().finishAllActivity()
                }

                override fun onAgree() {
                    Logz.tag("LzNavSplash").i("PermissionReqTask# agree agreement")
                    // afterAgreement runs before the acceptance flag is stored, and before the events and
                    // tracking calls that follow it.
                    reqPermission { afterAgreement.invoke() }
                    PrivacyPrefs.setAcceptedPrivacy(true)
                    PrivacySentry.Privacy.updatePrivacyShow()
                    BootTaskMapper.getInstance()
                        ?.sendEvent("BOOT_HAS_ACCEPT_AGREEMENT")
                    CommonCustomEventTracker.onPrivacyAgreed();
                    CommonCustomEventTracker.afterPrivacyAgreed()
                }

                override fun onUserAgreementClick() {
                    Logz.tag("LzNavSplash").i("PermissionReqTask#onAgreementClick")
                }

                override fun onThirdPartyClick() {
                    Logz.tag("LzNavSplash").i("PermissionReqTask#onServiceSdkClick")
                }

                override fun onPrivacyPolicyClick() {
                    Logz.tag("LzNavSplash").i("PermissionReqTask#onServiceProtocolClick")
                }
            })
            agreementDialog.show()
            Logz.tag("LzNavSplash").i("PermissionReqTask#show dialog")
        }
    }

    /**
     * An intent with non-empty extras or a data URI is queued with addPendingIntent. A bare intent
     * binds the main transition only when MainBoot.isSplashNames is set, and a null intent is
     * ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        Logz.tag("LzNavBarSplash").i("onNewIntent")
        if (intent != null) {
            val bundle = intent.extras
            val hasBundle = bundle != null && !bundle.isEmpty
            val hasData = intent.data != null

            if (hasBundle || hasData) {
                Logz.tag("LzNavBarSplash").i("enqueueIntent")
                navController.addPendingIntent(intent)
            } else if (MainBoot.isSplashNames) {
                Logz.tag("LzNavBarSplash").i("transition2Main")
                navController.bindMainTransition()
            }
        }

    }

    override fun onBackPressed() {

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
    }
}
