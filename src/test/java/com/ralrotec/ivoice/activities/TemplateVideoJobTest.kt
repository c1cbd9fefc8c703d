package com.ralrotec.ivoice.activities

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.testing.TestUser
import com.ralrotec.ivoice.timbre.CharsScreens
import com.ralrotec.ivoice.utils.scheme.SchemeManager
import com.ralrotec.ivoice.works.views.fragment.GenerateVideoFragment
import com.ralrotec.ivoice.works.views.fragment.GenerateVideoPageFragment
import com.ralrotec.ivoice.works.views.fragment.ShareVideoFragment
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetHomeSelectedDataRequest
import fm.lizhi.ralrotec.content.idl.afflatus.service.AfflatusTemplateIdlServiceClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The inspiration templates, opened by their list's link. */
@RunWith(RobolectricTestRunner::class)
class TemplateVideoJobTest {

    /** Logs in on the home page, follows the template list's link and answers the page's first template. */
    private fun openFirstTemplate(phone: String): GenerateVideoFragment {
        LoginSteps.startBackend()
        val home = AppBackend.openHome()
        LoginSteps.logIn(phone).finish()
        while (shadowOf(home).nextStartedActivity != null) Unit
        SchemeManager.shareTo(home, "ralrotec://jump/main/videoList") // as the AFFLATUS_TEMPLATE card does
        var next: Intent? = null
        assertTrue(AppBackend.idleUntil { next = shadowOf(home).nextStartedActivity; next != null })
        assertEquals(GenerateVideoPageActivity::class.java.name, next!!.component!!.className)
        val page = Robolectric.buildActivity(GenerateVideoPageActivity::class.java, next).setup().get()
        val pager = { page.supportFragmentManager.findFragmentByTag("GenerateVideoPageFragment") as GenerateVideoPageFragment }
        assertTrue(LoginSteps.texts(page.window.decorView) + ShadowToast.getTextOfLatestToast(),
            AppBackend.idleUntil { CharsScreens.layout(page.window.decorView); pager().getCurrentFragment()?.view != null })
        return pager().getCurrentFragment()!!
    }

    /** "make the same" with the template's own voice: the video, at the template's price, is submitted and becomes a work. */
    @Test
    fun templateBecomesAVideoWork() {
        val template = openFirstTemplate("13800002701")
        val cost = template.requireView().findViewById<TextView>(R.id.tvPointsCost)
        assertTrue(cost.text.toString(), AppBackend.idleUntil { cost.text.toString() == "10" }) // the template's price, its voice free
        val before = TestUser.works().keys
        template.requireView().findViewById<View>(R.id.llGenerate).performClick()
        val plan = androidx.lifecycle.ViewModelProvider(template)[com.ralrotec.ivoice.works.viewmodel.GenerateVideoFragmentViewModel::class.java]
        assertTrue(ShadowToast.getTextOfLatestToast().toString() + " plan=" + plan.pointsExpendFlow.value.status + " " + plan.pointsExpendFlow.value.data
            + " timbre=" + template.currentTimbreName, AppBackend.idleUntil { (TestUser.works().keys - before).size == 1 })
        // the new account's 100 points, less the price
        assertEquals(90, TestUser.points())
    }

    /** A tap on the heart collects the template for this user. */
    @Test
    fun heartCollectsTheTemplate() {
        val template = openFirstTemplate("13800002801")
        template.requireView().findViewById<View>(R.id.ivCollect).performClick()
        assertTrue(AppBackend.idleUntil {
            CharsScreens.call {
                IdlRequestConfig.applyConfig(AfflatusTemplateIdlServiceClient())!!.getHomeSelectedData(AfflatusGetHomeSelectedDataRequest(""))
            }.data!!.templateList.first().collected
        })
    }

    /** "share", then "copy link": the template's share link is on the clipboard. */
    @Test
    fun shareLinkIsCopied() {
        val template = openFirstTemplate("13800003202")
        template.requireView().findViewById<View>(R.id.ivShare).performClick()
        val share = { template.childFragmentManager.findFragmentByTag("ShareVideoFragment") as? ShareVideoFragment }
        assertTrue(AppBackend.idleUntil { share()?.view != null })
        AppBackend.idleUntil(1000) { false } // the link is asked for as the panel opens
        share()!!.requireView().findViewById<View>(R.id.llShareCopyLink).performClick()
        val clipboard = template.requireContext().getSystemService(ClipboardManager::class.java)
        assertTrue(AppBackend.idleUntil { clipboard.text?.toString()?.matches(Regex("http://127\\.0\\.0\\.1:18080/share/template/\\d+")) == true })
    }
}
