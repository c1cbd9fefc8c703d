package com.ralrotec.ivoice.works

import com.ralrotec.ivoice.login.LoginSteps
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.business.files.model.ReadFileModel
import com.ralrotec.ivoice.common.business.works.CommonWorksAppLike
import com.ralrotec.ivoice.common.models.CreationCharacterInfoSelectionArgs
import com.ralrotec.ivoice.common.models.TimbreModel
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
import java.io.File

/** Text to speech, from the home card's "read text" start. */
@RunWith(RobolectricTestRunner::class)
class TextToSpeechJobTest {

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

    private fun GenerateWordsActivity.generate() {
        Thread.sleep(350) // the button ignores a second tap within 300 ms
        findViewById<View>(R.id.btnGenerateAudioBg).performClick()
        AppBackend.idleUntil(500) { false }
    }

    /** Typed text read by a character: the work is submitted, then made and kept in the works list. */
    @Test
    fun typedTextBecomesAWork() {
        // the home header's recent character: the stand-in's first official character
        val page = openFromHomeCard("13800003103", app.home.HomeCreationCharacterArgs(1001L, "OFFICIAL"))
        AppBackend.idleUntil(3000, step) { false }
        // a fresh page's export settings open (no work is being made)
        page.findViewById<View>(R.id.viewExportSettings).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().orEmpty(), AppBackend.idleUntil {
            (page.supportFragmentManager.findFragmentByTag("SelectNoiseDialogFragment") as? androidx.fragment.app.DialogFragment)?.dialog?.isShowing == true })
        (page.supportFragmentManager.findFragmentByTag("SelectNoiseDialogFragment") as androidx.fragment.app.DialogFragment).dismiss()
        page.findViewById<TextView>(R.id.etContent).setText("Hello there, this is a test.")
        page.generate()
        val vm = androidx.lifecycle.ViewModelProvider(page)[com.ralrotec.ivoice.works.viewmodel.GenerateWordsViewModel::class.java]
        val submitted = AppBackend.idleUntil(5000, step) { vm.synthesisState.value.data?.workId != null }
        assertTrue(submitted)
        val root = page.findViewById<android.view.ViewGroup>(android.R.id.content)
        assertTrue("the submitted overlay", (0 until root.getChildAt(0).let { it as android.view.ViewGroup }.childCount).any { (root.getChildAt(0) as android.view.ViewGroup).getChildAt(it) is com.ralrotec.ivoice.works.views.view.SynthesisSubmitSuccessOverlayView })
        val id = vm.synthesisState.value.data!!.workId
        // the stand-in finishes the work; its progress push brings it into the works list, finished
        val done = AppBackend.idleUntil(8000, step) {
            WorksManager.worksFlow.value.any { it.item.id == id && it.item.status == com.ralrotec.ivoice.viewmodel.WorkStatus.SUCCESS } }
        assertTrue("sync loading=" + WorksManager.loadingFlow.value + " works=" + WorksManager.worksFlow.value.map { it.item.id to it.item.status }, done)
        // the page's balance follows the 3 points (28 characters) the work cost
        val balance = page.findViewById<TextView>(R.id.tvRemainingTime)
        assertTrue(balance.text.toString(), AppBackend.idleUntil(5000, step) { balance.text.toString() == "积分余额：97" })
    }

    /** The menu's select all and backspace empty the text; text typed after it is erased by backspace again. */
    @Test
    fun backspaceErasesAfterASelectAllDelete() {
        val page = openFromHomeCard("13800002111")
        AppBackend.idleUntil(1000, step) { false }
        val field = page.findViewById<android.widget.EditText>(R.id.etContent)
        field.setText("Old text")
        field.customSelectionActionModeCallback.onActionItemClicked(null, org.robolectric.fakes.RoboMenuItem(android.R.id.selectAll))
        val backspace = { field.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL)) }
        backspace()
        assertEquals("", field.text.toString())
        field.text.append("New")
        field.setSelection(field.length())
        backspace()
        assertEquals("Ne", field.text.toString())
    }

    /** A quick listen of the typed text: its play row shows once the audio is made. */
    @Test
    fun aQuickListenShowsItsPlayRow() {
        val page = openFromHomeCard("13800006035", app.home.HomeCreationCharacterArgs(1001L, "OFFICIAL"))
        AppBackend.idleUntil(3000, step) { false }
        page.findViewById<TextView>(R.id.etContent).setText("Hello there, a quick listen.")
        page.generateQuickVoice()
        val vm = androidx.lifecycle.ViewModelProvider(page)[com.ralrotec.ivoice.works.viewmodel.GenerateWordsViewModel::class.java]
        assertTrue(AppBackend.idleUntil(5000, step) { vm.quickVoiceState.value.data?.audioUrl?.isNotEmpty() == true })
        AppBackend.idleUntil(300, step) { false }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.llQuickGenerateSuccess).visibility)
    }

    /** The full-text editor opened from the page: the keyboard's height is kept free below the text while it shows, and given back when it hides. */
    @Test
    fun theEditorsTextStaysAboveTheKeyboard() {
        val page = openFromHomeCard("13800006037")
        AppBackend.idleUntil(1000, step) { false }
        page.findViewById<View>(R.id.flSeeAllContent).performClick()
        val editor = Robolectric.buildActivity(com.ralrotec.ivoice.works.views.activity.EditTextActivity::class.java,
            shadowOf(page).nextStartedActivityForResult.intent).setup().get()
        AppBackend.idleUntil(1000, step) { false }
        val margin = { (editor.findViewById<View>(R.id.scrollView).layoutParams as android.view.ViewGroup.MarginLayoutParams).bottomMargin }
        editor.delegate.onKeyboardShown(800) // as the page's keyboard listener reports it
        assertEquals(800, margin())
        editor.delegate.onKeyboardHidden(800)
        assertEquals(0, margin())
    }

    /** The caret's menu inside the text offers to delete before and after it; delete before keeps what follows. */
    @Test
    fun theCaretMenuDeletesBeforeTheCaret() {
        val page = openFromHomeCard("13800006038")
        AppBackend.idleUntil(1000, step) { false }
        val field = page.findViewById<android.widget.EditText>(R.id.etContent)
        field.setText("Hello there")
        field.setSelection(6)
        val menu = org.robolectric.fakes.RoboMenu(page)
        field.customInsertionActionModeCallback.onCreateActionMode(null, menu)
        field.customInsertionActionModeCallback.onPrepareActionMode(null, menu)
        assertTrue(menu.findItem(com.ralrotec.ivoice.works.R.id.menu_delete_after) != null)
        val deleteBefore = menu.findItem(com.ralrotec.ivoice.works.R.id.menu_delete_before)
        assertTrue(deleteBefore != null)
        field.customInsertionActionModeCallback.onActionItemClicked(null, deleteBefore)
        assertEquals("there", field.text.toString())
    }

    /** The points detail tapped just before the page closes: no popup opens over the closed page. */
    @Test
    fun pointsDetailTappedAsThePageClosesOpensNoPopup() {
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(GenerateWordsActivity::class.java, Intent(app, GenerateWordsActivity::class.java)).setup()
        page.get().findViewById<View>(R.id.tvDetailLink).performClick()
        page.pause().stop().destroy()
        AppBackend.idleUntil(500) { false }
        assertEquals(null, shadowOf(app).latestPopupWindow)
    }

    /** A timbre's works started with text: the text page opens holding that text. */
    @Test
    fun worksStartedWithTextOpenWithIt() {
        LoginSteps.startBackend()
        val home = AppBackend.openHome()
        CommonWorksAppLike.startWorks(home, "Read this aloud.", TimbreModel(id = 1001L))
        val page = Robolectric.buildActivity(GenerateWordsActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val field = page.findViewById<TextView>(R.id.etContent)
        assertTrue(field.text.toString(), AppBackend.idleUntil(2000, step) { field.text.toString() == "Read this aloud." })
    }

    /** A document sent to the running page with a character: the page keeps it as a file, by its name. */
    @Test
    fun aDocumentSentToTheRunningPageStaysAFile() {
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(GenerateWordsActivity::class.java, Intent(app, GenerateWordsActivity::class.java)).setup()
        val file = File(app.cacheDir, "notes.txt").apply { writeText("Some notes.") }
        val doc = ReadFileModel("h1", "notes.txt", "txt", "", file.length(), 1L, srcContentPath = file.path)
        GenerateWordsActivity.updateFileAndSelection(page.get(), doc, CreationCharacterInfoSelectionArgs(1001L, "OFFICIAL"), null)
        page.newIntent(shadowOf(page.get()).nextStartedActivity)
        assertEquals("notes.txt", page.get().readFileName())
    }
}
