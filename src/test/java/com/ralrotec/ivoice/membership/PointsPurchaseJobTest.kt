package com.ralrotec.ivoice.membership

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.membership.activities.MembershipActivity
import com.ralrotec.ivoice.membership.dialog.AddOnPackageBottomSheetDialog
import com.ralrotec.ivoice.membership.dialog.PaymentDialog
import com.ralrotec.ivoice.membership.fragment.MembershipFragment
import com.ralrotec.ivoice.membership.dialog.PointsPurchaseBottomSheetDialog
import com.ralrotec.ivoice.testing.AppBackend.idleUntil
import com.ralrotec.ivoice.testing.TestUser
import com.ralrotec.ivoice.user.views.points.PointsDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Buying a points pack or an add-on pack places the order and goes to WeChat Pay, which never pays here. */
@RunWith(RobolectricTestRunner::class)
// the WeChat SDK's classes carry no stack map frames, which Android needs not and the JVM refuses: instrumenting them adds the frames
@Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
class PointsPurchaseJobTest {

    @Test
    fun anUnpaidPackLeavesTheBalanceAndSaysTheResultIsPending() {
        val (home, mine) = LoginSteps.mineLoggedIn("13800003501")
        val points = LoginSteps.tapAndOpen(home, mine.requireView(), R.id.layout_points_detail, PointsDetailActivity::class.java)
        val fm = points.supportFragmentManager
        assertTrue(idleUntil { LoginSteps.textContaining(points.window.decorView, "100") != null })
        points.findViewById<View>(com.ralrotec.ivoice.user.R.id.btn_buy_points).performClick()
        var sheet: PointsPurchaseBottomSheetDialog? = null
        assertTrue(idleUntil { sheet = fm.fragments.filterIsInstance<PointsPurchaseBottomSheetDialog>().firstOrNull(); sheet?.view != null })
        val buy = sheet!!.requireView().findViewById<View>(com.ralrotec.ivoice.membership.R.id.layout_purchase_button)
        assertTrue(idleUntil { LoginSteps.textContaining(sheet!!.requireView(), "100") != null && buy.isEnabled })
        buy.performClick()
        var pay: PaymentDialog? = null
        assertTrue(idleUntil { pay = fm.fragments.filterIsInstance<PaymentDialog>().firstOrNull(); pay?.view != null })
        pay!!.requireView().findViewById<View>(com.ralrotec.ivoice.membership.R.id.wechatLayout).performClick()
        pay!!.requireView().findViewById<View>(com.ralrotec.ivoice.membership.R.id.confirmPaymentButton).performClick()
        // the result query gives up after about 32 s (real time: it polls on the IO dispatcher)
        assertTrue(ShadowToast.getTextOfLatestToast().orEmpty(), idleUntil(60_000) { ShadowToast.getTextOfLatestToast() == "支付结果查询中，请稍后刷新" })
        assertNotNull(LoginSteps.textContaining(points.window.decorView, "100"))
        assertEquals(null, LoginSteps.textContaining(points.window.decorView, "200"))
    }

    /** A member opens the add-on packs from the membership page, picks one and orders it. */
    @Test
    fun aMemberOrdersAnAddOnPackUnpaid() {
        val (home, mine) = LoginSteps.mineLoggedIn("13800003502")
        TestUser.subscribe(11L) // the monthly plan of level 1: add-on packs are for members
        val page = LoginSteps.tapAndOpen(home, mine.requireView(), R.id.vipcard, MembershipActivity::class.java)
        val fm = page.supportFragmentManager
        val pay = page.findViewById<TextView>(com.ralrotec.ivoice.membership.R.id.tv_cta_price)
        // the page has loaded once its plans show and its loading has ended
        assertTrue(idleUntil { pay.text.contains("¥") && fm.fragments.filterIsInstance<MembershipFragment>().single().isLoadingShowing().not() })
        page.findViewById<View>(com.ralrotec.ivoice.membership.R.id.btn_add_on_package).performClick()
        var sheet: AddOnPackageBottomSheetDialog? = null
        assertTrue(ShadowToast.getTextOfLatestToast().orEmpty(),
            idleUntil { sheet = fm.fragments.filterIsInstance<AddOnPackageBottomSheetDialog>().firstOrNull(); sheet?.view != null })
        val options = sheet!!.requireView().findViewById<ViewGroup>(com.ralrotec.ivoice.membership.R.id.optionContainer)
        assertEquals(3, options.childCount)
        options.getChildAt(1).performClick()
        val title = sheet!!.requireView().findViewById<TextView>(com.ralrotec.ivoice.membership.R.id.titleText)
        assertEquals("3小时合成加油包", title.text.toString())
        sheet!!.requireView().findViewById<View>(com.ralrotec.ivoice.membership.R.id.confirmButton).performClick()
        var channel: PaymentDialog? = null
        assertTrue(ShadowToast.getTextOfLatestToast().orEmpty(),
            idleUntil { channel = fm.fragments.filterIsInstance<PaymentDialog>().firstOrNull(); channel?.view != null })
        channel!!.requireView().findViewById<View>(com.ralrotec.ivoice.membership.R.id.wechatLayout).performClick()
        channel!!.requireView().findViewById<View>(com.ralrotec.ivoice.membership.R.id.confirmPaymentButton).performClick()
        // the result query gives up after about 32 s (real time: it polls on the IO dispatcher)
        assertTrue(ShadowToast.getTextOfLatestToast().orEmpty(), idleUntil(60_000) { ShadowToast.getTextOfLatestToast() == "支付结果查询中，请稍后刷新" })
    }
}
