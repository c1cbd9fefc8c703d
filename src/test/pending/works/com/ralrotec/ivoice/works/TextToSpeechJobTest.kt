package com.ralrotec.ivoice.works

import com.ralrotec.ivoice.login.LoginSteps
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.home.HomeCreationWorksLauncher
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.testing.TestUser
import com.ralrotec.ivoice.works.views.activity.GenerateWordsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 21: text to speech, from the home card's "read text" start. */
@RunWith(RobolectricTestRunner::class)
class TextToSpeechJobTest {

    /** Runs the main looper with its clock moving (the pages poll with delays) until [done] holds. */
    private fun runUntil(timeoutMs: Long = 15_000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** The home card's tap by the logged-in [phone] (the cards ask a guest to log in first): the launcher opens the text page. */
    private fun openFromHomeCard(phone: String, character: app.home.HomeCreationCharacterArgs? = null): GenerateWordsActivity {
        LoginSteps.startBackend()
        val home = AppBackend.openHome()
        LoginSteps.logIn(phone)
        HomeCreationWorksLauncher.launchGenerateWords(home, character)
        var started: Intent? = null
        assertTrue(AppBackend.idleUntil {
            started = shadowOf(home).nextStartedActivity
            started?.component?.className == GenerateWordsActivity::class.java.name
        })
        return Robolectric.buildActivity(GenerateWordsActivity::class.java, started).setup().get()
    }

    private fun GenerateWordsActivity.generate() {
        Thread.sleep(350) // the button ignores a second tap within 300 ms
        findViewById<View>(R.id.btnGenerateAudioBg).performClick()
        AppBackend.idleUntil(500) { false }
    }

    /** Job 21: typed text read by a character: the work is submitted, then made and kept in the works list. */
    @Test
    fun typedTextBecomesAWork() {
        org.robolectric.shadows.ShadowLog.stream = System.out // DEBUG
        // the home header's recent character: the stand-in's first official character
        val page = openFromHomeCard("13800003103", app.home.HomeCreationCharacterArgs(1001L, "OFFICIAL"))
        runUntil(3000) { false }
        page.findViewById<TextView>(R.id.etContent).setText("Hello there, this is a test.")
        com.ralrotec.ivoice.sdk.network.NetworkManager.subscribe("SYNTHESIS_VOICE_PROGRESS_MSG") { _, j, _ -> println("PUSH " + j + " loading=" + WorksManager.loadingFlow.value) } // DEBUG
        page.generate()
        val vm = androidx.lifecycle.ViewModelProvider(page)[com.ralrotec.ivoice.works.viewmodel.GenerateWordsViewModel::class.java]
        val submitted = runUntil(5000) { vm.synthesisState.value.data?.workId != null }
        println("SEL " + vm.selectionState.value.status + " " + vm.selectionState.value.data)
        println("PLAN " + vm.pointsPlanState.value.status + " " + vm.pointsPlanState.value.data + " " + vm.pointsPlanState.value.message)
        println("SYN " + vm.synthesisState.value.status + " " + vm.synthesisState.value.data + " " + vm.synthesisState.value.message)
        println("LEN " + page.getContentLength() + " PENDING " + page.pendingSynthesis + " TOAST " + ShadowToast.getTextOfLatestToast())
        assertTrue(submitted)
        val root = page.findViewById<android.view.ViewGroup>(android.R.id.content)
        assertTrue("the submitted overlay", (0 until root.getChildAt(0).let { it as android.view.ViewGroup }.childCount).any { (root.getChildAt(0) as android.view.ViewGroup).getChildAt(it) is com.ralrotec.ivoice.works.views.view.SynthesisSubmitSuccessOverlayView })
        val id = vm.synthesisState.value.data!!.workId
        // the stand-in finishes the work; its progress push brings it into the works list, finished
        assertTrue(runUntil(8000) {
            WorksManager.worksFlow.value.any { it.item.id == id && it.item.status == com.ralrotec.ivoice.viewmodel.WorkStatus.SUCCESS } }.also { println("WM " + "session=" + com.ralrotec.ivoice.common.business.user.CommonUserAppLike.userSession.javaClass.simpleName + " loggedIn=" + com.ralrotec.ivoice.common.business.user.CommonUserAppLike.userSession.isLoggedIn() + " err=" + com.ralrotec.ivoice.works.WorksManager.errorFlow.value + " works=" + com.ralrotec.ivoice.works.WorksManager.worksFlow.value.map { it.item.id.toString() + ":" + it.item.status } + " loading=" + WorksManager.loadingFlow.value) })
    }

    /** Job 22: a script from the copywriting library is put in the text to read. */
    @Test
    fun libraryScriptIsInserted() {
        val page = openFromHomeCard("13800003106")
        page.findViewById<View>(R.id.llCopywritingLibrary).performClick()
        assertTrue(runUntil(3000) { AppBackend.findText(page, page.getString(R.string.text_ai_copywriting_tab_library)) != null })
        var tab: View = AppBackend.findText(page, page.getString(R.string.text_ai_copywriting_tab_library))!!
        while (!tab.javaClass.name.endsWith("TabView")) tab = tab.parent as View
        tab.performClick() // the library tab
        val story = "Story 1 for you to read aloud."
        assertTrue(runUntil { AppBackend.findText(page, story) != null })
        var card: View = AppBackend.findText(page, story)!!
        while (card.findViewById<View>(R.id.tvUse) == null) card = card.parent as View
        card.findViewById<View>(R.id.tvUse).performClick()
        assertTrue(runUntil(3000) { page.findViewById<TextView>(R.id.etContent).text.toString().contains(story) })
    }
}
