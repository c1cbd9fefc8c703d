package com.ralrotec.ivoice.activities

import android.content.Intent
import android.view.View
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.testing.TestUser
import com.ralrotec.ivoice.viewmodel.WorkStatus
import com.ralrotec.ivoice.works.WorksManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A finished work is shared from its detail page's export sheet: the system's share panel gets its file. */
@RunWith(RobolectricTestRunner::class)
class WorkDetailShareJobTest {

    @Test
    fun workIsSharedToTheSharePanel() {
        LoginSteps.startBackend()
        val home = AppBackend.openHome()
        LoginSteps.logIn("13800003104").finish()
        val id = TestUser.makeWork("A work to share.")
        WorksManager.refresh()
        assertTrue(AppBackend.idleUntil { WorksManager.worksFlow.value.any { it.item.id == id && it.item.status == WorkStatus.SUCCESS } })
        WorkDetailActivity.start(home, WorksManager.worksFlow.value.first { it.item.id == id }.item) // as the works list's tap does
        val detail = Robolectric.buildActivity(WorkDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // the export row, once the page has the finished work
        var row: View? = null
        assertTrue(AppBackend.idleUntil {
            row = AppBackend.findText(detail.window.decorView, detail.getString(2131952368)) // "export"
            while (row != null && !row!!.hasOnClickListeners()) row = row!!.parent as? View
            row != null
        })
        row!!.performClick()
        assertTrue(AppBackend.idleUntil {
            (detail.supportFragmentManager.findFragmentByTag("ExportOptionsBottomSheet") as? androidx.fragment.app.DialogFragment)?.dialog?.isShowing == true })
        val sheet = detail.supportFragmentManager.findFragmentByTag("ExportOptionsBottomSheet") as androidx.fragment.app.DialogFragment
        val share = { sheet.dialog!!.findViewById<View>(com.ralrotec.ivoice.R.id.llSolitaireCreation).performClick() }
        share() // a work not on the device yet is fetched first ("downloading"); a second tap shares it
        assertTrue(AppBackend.idleUntil { WorksManager.getLocalFilePath(id) != null })
        if (sheet.isAdded) share() // unless the first tap found the file fetched already and shared it
        var shared: Intent? = null
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().toString(),
            AppBackend.idleUntil { shared = shadowOf(detail).nextStartedActivity; shared != null })
        assertEquals(Intent.ACTION_CHOOSER, shared!!.action)
        val send = shared!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val file = send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        // the app that the user picks finds the work's file behind the link
        val size = detail.contentResolver.query(file, arrayOf(android.provider.OpenableColumns.SIZE), null, null, null)!!
            .use { it.moveToFirst(); it.getLong(0) }
        assertTrue(file.toString(), size > 0)
    }
}
