/*
 * Checks the refusals that the creation pages and the feedback page make on bad input, each read
 * from the latest toast. Pages are launched from a lazily built FragmentActivity. started() takes
 * the intent that activity recorded and builds the page from it. tap() waits past the double-tap
 * guard and drains the main looper, so the toast already exists when toast() reads it.
 */
package com.ralrotec.ivoice.works

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.WorkFeedbackActivity
import com.ralrotec.ivoice.home.HomeCreationWorksLauncher
import com.ralrotec.ivoice.works.views.activity.GenerateCoverSingActivity
import com.ralrotec.ivoice.works.views.activity.GenerateWordsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.ralrotec.ivoice.testing.AppBackend.idleUntil

/** The input rules the creation jobs (21, 23, 25) and the feedback job (33) rest on: what is refused before any call. */
@RunWith(RobolectricTestRunner::class)
class WorkInputRulesTest {


    /** The home screen's activity, from which the home cards start their pages. */
    private val home by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    /**
     * Takes the first recorded intent, whatever it is, and fails if it targets a class other than
     * cls rather than skipping it.
     */
    private fun <T : android.app.Activity> started(cls: Class<T>): T {
        var next: Intent? = null
        assertTrue(idleUntil { next = shadowOf(home).nextStartedActivity; next != null })
        assertEquals(cls.name, next!!.component!!.className)
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    private fun textPage(): GenerateWordsActivity {
        HomeCreationWorksLauncher.launchGenerateWords(home, null)
        return started(GenerateWordsActivity::class.java)
    }

    private fun tap(page: android.app.Activity, id: Int) {
        Thread.sleep(350) // the buttons ignore a second tap within 300 ms
        page.findViewById<View>(id).performClick()
        // Idling the main looper runs the work the click posted, including showing the toast.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Only the most recent toast is returned, so each assert checks the tap made just before it.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun textToSpeechRefusesEmptyOrTooLongText() {
        val page = textPage()
        // This first tap happens with the field still empty.
        tap(page, R.id.btnGenerateAudioBg)
        assertEquals(page.getString(R.string.text_works_generatewordsactivity_toast_002), toast())
        // 30001 characters is over the page's limit and is refused with the total-time toast; the
        // test does not pin the exact limit.
        page.findViewById<TextView>(R.id.etContent).setText("a".repeat(30001))
        tap(page, R.id.btnGenerateAudioBg)
        assertEquals(page.getString(R.string.toast_more_total_time), toast())
    }

    @Test
    fun translatingEmptyTextIsRefused() {
        val page = textPage()
        // The field is empty here, so choosing a language below must be refused before any
        // translation call.
        tap(page, R.id.ivTranslate)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val english = findText(popup.contentView, "英语")!!
        (english.parent as View).performClick()
        assertEquals(page.getString(R.string.toast_translation_empty), toast())
    }

    @Test
    fun coverSongWithoutASongIsRefused() {
        // The intent is started from home so that started() picks it up like a card launch.
        home.startActivity(GenerateCoverSingActivity.createMusicFileImportIntent(home))
        val page = started(GenerateCoverSingActivity::class.java)
        // No song has been chosen, so the tap is refused with a literal toast.
        tap(page, R.id.btnGenerateAudioBg)
        assertEquals("请选择歌曲", toast())
    }

    @Test
    fun feedbackWithoutAWorkOrWithBlankTextSendsNothing() {
        val app = RuntimeEnvironment.getApplication()
        // Work id 0 means there is no work, and the page finishes during setup.
        val noWork = Robolectric.buildActivity(WorkFeedbackActivity::class.java, WorkFeedbackActivity.newIntent(app, 0L)).setup().get()
        assertTrue(noWork.isFinishing)
        val page = Robolectric.buildActivity(WorkFeedbackActivity::class.java, WorkFeedbackActivity.newIntent(app, 7L)).setup().get()
        // Spaces only, so the text counts as blank.
        page.findViewById<EditText>(R.id.input_field).setText("   ")
        // On this page, R.id.title_text is the view that sends.
        tap(page, R.id.title_text)
        assertEquals(page.getString(R.string.work_feedback_empty), toast())
        // A refused send leaves the page open.
        assertFalse(page.isFinishing)
    }

    /**
     * Depth-first search in child order; returns the first TextView whose whole text matches
     * exactly, or null.
     */
    private fun findText(root: View?, text: String): TextView? = when {
        root is TextView && root.text.toString() == text -> root
        root is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findText(root.getChildAt(it), text) }
        else -> null
    }
}
