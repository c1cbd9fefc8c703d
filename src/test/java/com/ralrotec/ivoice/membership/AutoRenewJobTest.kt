package com.ralrotec.ivoice.membership

import android.view.View
import android.widget.TextView
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.membership.activities.AutoRenewalActivity
import com.ralrotec.ivoice.membership.activities.MembershipActivity
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.testing.AppBackend.idleUntil
import com.ralrotec.ivoice.testing.TestUser
import com.ralrotec.ivoice.utils.FastClickGuard
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A subscriber turns auto-renew off on the renewal page. */
@RunWith(RobolectricTestRunner::class)
class AutoRenewJobTest {

    @Test
    fun cancellingTurnsRenewalOff() {
        val (home, mine) = LoginSteps.mineLoggedIn("13800003601")
        TestUser.subscribe(11L) // the monthly plan of level 1
        val vip = LoginSteps.tapAndOpen(home, mine.requireView(), R.id.vipcard, MembershipActivity::class.java)
        val manage = com.ralrotec.ivoice.membership.R.id.tv_subscription_manage
        assertTrue(idleUntil { vip.findViewById<View>(manage) != null })
        val page = LoginSteps.tapAndOpen(vip, vip.window.decorView, manage, AutoRenewalActivity::class.java)
        val status = page.findViewById<TextView>(com.ralrotec.ivoice.membership.R.id.status_text)
        // the page's own refresh brings the paid plan, renewing
        assertTrue(status.text.toString(), idleUntil { status.text.toString() == "已开通" })
        // the double-click guard times taps by the host's clock, which moved little since the login's taps of the
        // same ids: a person's taps are seconds apart
        FastClickGuard.clickTimeMap.evictAll()
        page.findViewById<View>(com.ralrotec.ivoice.membership.R.id.auto_renewal_card).performClick()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        AppBackend.findText(ShadowDialog.getLatestDialog().window!!.decorView, "确定取消")!!.performClick()
        assertTrue(status.text.toString(), idleUntil { status.text.toString() == "未开通" })
    }
}
