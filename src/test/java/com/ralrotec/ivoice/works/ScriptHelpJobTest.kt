package com.ralrotec.ivoice.works

import com.ralrotec.ivoice.login.LoginSteps
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.home.HomeCreationWorksLauncher
import com.ralrotec.ivoice.testing.AppBackend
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

/** Script help on the text-to-speech page, opened from the home card's "read text" start. */
@RunWith(RobolectricTestRunner::class)
class ScriptHelpJobTest {

    /** The pages poll with delays: the clock moves this much at each turn. */
    private val step = java.time.Duration.ofMillis(100)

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

    /** A script from the copywriting library is put in the text to read. */
    @Test
    fun libraryScriptIsInserted() {
        val page = openFromHomeCard("13800003106")
        page.findViewById<View>(R.id.llCopywritingLibrary).performClick()
        assertTrue(AppBackend.idleUntil(3000, step) { AppBackend.findText(page, page.getString(R.string.text_ai_copywriting_tab_library)) != null })
        var tab: View = AppBackend.findText(page, page.getString(R.string.text_ai_copywriting_tab_library))!!
        while (!tab.javaClass.name.endsWith("TabView")) tab = tab.parent as View
        tab.performClick() // the library tab
        val story = "故事 1，读给你听。"
        assertTrue(AppBackend.idleUntil(step = step) { AppBackend.findText(page, story) != null })
        var card: View = AppBackend.findText(page, story)!!
        while (card.findViewById<View>(R.id.tvUse) == null) card = card.parent as View
        card.findViewById<View>(R.id.tvUse).performClick()
        assertTrue(AppBackend.idleUntil(3000, step) { page.findViewById<TextView>(R.id.etContent).text.toString().contains(story) })
    }

    /** The AI tab offers the character's script options; a script written from the chosen ones goes into the text. */
    @Test
    fun aiScriptIsWrittenFromTheChosenOptions() {
        val page = openFromHomeCard("13800003107", app.home.HomeCreationCharacterArgs(1001L, "OFFICIAL"))
        AppBackend.idleUntil(3000, step) { false } // the character's info, with its script options, comes in
        page.findViewById<View>(R.id.llCopywritingLibrary).performClick() // opens on the AI tab
        assertTrue(AppBackend.idleUntil(3000, step) { AppBackend.findText(page, "幽默") != null })
        AppBackend.findText(page, "幽默")!!.performClick() // the style
        AppBackend.findText(page, "长")!!.performClick() // the length
        val ai = (page.supportFragmentManager.findFragmentByTag("key_copywriting_library_dialog") as androidx.fragment.app.DialogFragment).dialog!!.window!!.decorView
        ai.findViewById<View>(R.id.layoutGenerateBtn).performClick()
        val script = "这是一段幽默的自我介绍文案。每一句都为你的声音而写，读来自然流畅。愿听到它的人，都能感受到你想表达的心意。"
        assertTrue(AppBackend.idleUntil(5000, step) { ai.findViewById<TextView>(R.id.etGeneratedText).text.toString() == script })
        ai.findViewById<View>(R.id.layoutUseBtn).performClick()
        assertTrue(AppBackend.idleUntil(3000, step) { page.findViewById<TextView>(R.id.etContent).text.toString().contains(script) })
    }
}
