/*
 * Opens the feedback page for a work id through the page's own newIntent, types text into the
 * input field and taps the send control, then checks what the page does. For a work the logged-in
 * user made, the page finishes with RESULT_OK. For an id the backend rejects, the page stays open
 * and its send control stays enabled. Each test starts the backend and logs in before opening the
 * page.
 */
package com.ralrotec.ivoice.activities

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.testing.TestUser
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

/** Written feedback on a work. */
@RunWith(RobolectricTestRunner::class)
class WorkFeedbackJobTest {

    /**
     * setup() brings the page through create, start and resume, so its views exist before text is
     * typed.
     */
    private fun open(workId: Long) = Robolectric.buildActivity(WorkFeedbackActivity::class.java,
        WorkFeedbackActivity.newIntent(RuntimeEnvironment.getApplication(), workId)).setup().get()

    /**
     * The send control is the view with id title_text. The text is set before the click, so the
     * field already holds it when the click is handled.
     */
    private fun WorkFeedbackActivity.send(text: String) {
        findViewById<EditText>(R.id.input_field).setText(text)
        findViewById<View>(R.id.title_text).performClick()
    }

    @Test
    fun feedbackOnMyWorkIsSubmitted() {
        LoginSteps.startBackend()
        LoginSteps.logIn("13800003301")
        val page = open(TestUser.makeWork("A work to rate."))
        page.send("The voice is too fast.")
        // The reply comes asynchronously, so the test polls until the page finishes.
        assertTrue(AppBackend.idleUntil { page.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }

    @Test
    fun aFailedCallKeepsThePageForARetry() {
        LoginSteps.startBackend()
        LoginSteps.logIn("13800003302")
        val page = open(999_999L) // not this user's work: the stand-in answers 404
        page.send("Not my work.")
        // The condition never holds, so this waits the full 3 s, giving the failed reply time to
        // be handled before the page is checked.
        AppBackend.idleUntil(3000) { false }
        assertFalse(page.isFinishing)
        // An enabled send control lets the same feedback be sent again.
        assertTrue(page.findViewById<View>(R.id.title_text).isEnabled)
    }
}
