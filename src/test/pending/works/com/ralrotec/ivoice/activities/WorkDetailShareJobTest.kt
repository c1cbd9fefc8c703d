package com.ralrotec.ivoice.activities

import com.ralrotec.ivoice.login.LoginSteps
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrotec.ivoice.works.views.activity.GenerateWordsActivity
import app.TimbreFeatureFacade
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.testing.TestUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 31: a work opened from the works tab plays in its detail page; "change character" re-creates it with its text. */
@RunWith(RobolectricTestRunner::class)
class WorkDetailShareJobTest {

    /** Logs in as [phone], makes a work of [text] and opens it from the works tab. */
    private fun openDetail(phone: String, text: String): WorkDetailActivity {
        LoginSteps.startBackend()
        val home = AppBackend.openHome()
        LoginSteps.logIn(phone)
        val id = TestUser.makeWork(text, 1002L) // read by the stand-in's first official character
        home.findViewById<View>(2131363445).performClick() // the bottom bar's works tab
        AppBackend.idleUntil(500) { false }
        pullToRefresh(home.window.decorView)
        AppBackend.idleUntil(1500) { false }
        assertTrue(AppBackend.idleUntil(8000) { AppBackend.findText(home, "Work $id") != null })
        AppBackend.findText(home, "Work $id")!!.performClick()
        var started: Intent? = null
        assertTrue(AppBackend.idleUntil(3000) { started = shadowOf(home).nextStartedActivity; started != null })
        assertEquals(WorkDetailActivity::class.java.name, started!!.component!!.className)
        val detail = Robolectric.buildActivity(WorkDetailActivity::class.java, started).setup().get()
        AppBackend.idleUntil(3000) { false }
        return detail
    }

    /** Job 32: the detail page's export sheet saves the work for sharing: the system's share panel opens with its file. */
    @Test
    fun workIsExportedToTheSharePanel() {
        val detail = openDetail("13800003104", "A work to share.")
        var row: View = AppBackend.findText(detail.window.decorView, detail.getString(2131952368))!! // "export"
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        assertTrue(AppBackend.idleUntil(3000) {
            (detail.supportFragmentManager.findFragmentByTag("ExportOptionsBottomSheet") as? androidx.fragment.app.DialogFragment)?.dialog?.isShowing == true })
        val sheet = detail.supportFragmentManager.findFragmentByTag("ExportOptionsBottomSheet") as androidx.fragment.app.DialogFragment
        sheet.dialog!!.findViewById<View>(com.ralrotec.ivoice.R.id.llSolitaireCreation).performClick() // save to local (the sheet's second section)
        var shared: Intent? = null
        assertTrue(AppBackend.idleUntil(8000) { shared = shadowOf(detail).nextStartedActivity; shared != null })
        assertEquals(Intent.ACTION_CHOOSER, shared!!.action)
        val send = shared!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.toString(), send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM) != null)
    }

    /** The works list's pull to refresh, as the user's pull gesture starts it. */
    private fun pullToRefresh(root: View): Boolean = when (root) {
        is com.ralrotec.ivoice.common.view.widget.recyclerview.MskSwipeRefreshLayout -> root.isShown.also { if (it) root.startRefresh() }
        is ViewGroup -> (0 until root.childCount).any { pullToRefresh(root.getChildAt(it)) }
        else -> false
    }
}
