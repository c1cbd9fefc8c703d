package com.ralrotec.ivoice.membership

import android.view.View
import android.widget.TextView
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.membership.activities.MembershipActivity
import com.ralrotec.ivoice.membership.dialog.PaymentDialog
import com.ralrotec.ivoice.testing.AppBackend.idleUntil
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Subscribing places the order and goes to WeChat Pay, which never pays here. */
@RunWith(RobolectricTestRunner::class)
// the WeChat SDK's classes carry no stack map frames, which Android needs not and the JVM refuses: instrumenting them adds the frames
@Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
class VipPurchaseJobTest {

    @Test
    fun anUnpaidPlanSaysTheResultIsPending() {
        val (home, mine) = LoginSteps.mineLoggedIn("13800003401")
        val page = LoginSteps.tapAndOpen(home, mine.requireView(), R.id.vipcard, MembershipActivity::class.java)
        val pay = page.findViewById<TextView>(com.ralrotec.ivoice.membership.R.id.tv_cta_price)
        assertTrue(LoginSteps.texts(page.window.decorView), idleUntil { pay.text.contains("¥") })
        // the monthly plans renew themselves: their agreement is ticked first
        page.findViewById<View>(com.ralrotec.ivoice.membership.R.id.cb_agreement).performClick()
        pay.performClick()
        var sheet: PaymentDialog? = null
        assertTrue(idleUntil { sheet = page.supportFragmentManager.fragments.filterIsInstance<PaymentDialog>().firstOrNull(); sheet?.view != null })
        sheet!!.requireView().findViewById<View>(com.ralrotec.ivoice.membership.R.id.wechatLayout).performClick()
        sheet!!.requireView().findViewById<View>(com.ralrotec.ivoice.membership.R.id.confirmPaymentButton).performClick()
        // the result query gives up after about 32 s (real time: it polls on the IO dispatcher)
        assertTrue(ShadowToast.getTextOfLatestToast().orEmpty(), idleUntil(60_000) { ShadowToast.getTextOfLatestToast() == "支付结果查询中，请稍后刷新" })
    }
}
