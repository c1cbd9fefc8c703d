package com.ralrotec.ivoice.fragment

import android.view.View
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.testing.TestUser
import com.ralrotec.ivoice.viewmodel.WorkStatus
import com.ralrotec.ivoice.works.WorksManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A finished work is saved from the export sheet that the works list and the detail page open. */
@RunWith(RobolectricTestRunner::class)
class ExportWorkJobTest {

    @Test
    fun audioWorkIsSavedToTheDevice() {
        ShadowEnvironment.addExternalDir("sdcard") // the device's shared storage, mounted (the host has none unless told)
        LoginSteps.startBackend()
        val home = AppBackend.openHome()
        LoginSteps.logIn("13800003201").finish()
        val id = TestUser.makeWork("A work to keep.")
        WorksManager.refresh()
        assertTrue(AppBackend.idleUntil { WorksManager.worksFlow.value.any { it.item.id == id && it.item.status == WorkStatus.SUCCESS } })
        val sheet = ExportOptionsBottomSheetFragment.newInstance(WorksManager.worksFlow.value.first { it.item.id == id }.item)
        sheet.show(home.supportFragmentManager, "ExportOptionsBottomSheet")
        assertTrue(AppBackend.idleUntil { sheet.view != null })
        val save = { sheet.requireView().findViewById<View>(R.id.llCcompanyJoined).performClick() } // "save to the device"
        save() // a work not on the device yet is fetched first ("downloading"); a second tap saves it
        assertTrue("" + WorksManager.findCachedWork(id) + " " + ShadowToast.getTextOfLatestToast() + " "
            + org.robolectric.shadows.ShadowDialog.getLatestDialog()?.let { LoginSteps.texts(it.window?.decorView) },
            AppBackend.idleUntil { WorksManager.getLocalFilePath(id) != null })
        if (sheet.isAdded) save() // unless the first tap found the file already fetched and saved it
        val saved = "已保存到 "
        assertTrue(ShadowToast.getTextOfLatestToast().toString() + " toasts=" + ShadowToast.shownToastCount() + " path=" + WorksManager.getLocalFilePath(id)
            + " entry=" + WorksManager.findCachedWork(id) + " dialogs=" + org.robolectric.shadows.ShadowDialog.getShownDialogs().map { LoginSteps.texts(it.window?.decorView) },
            AppBackend.idleUntil(step = java.time.Duration.ofMillis(100)) {
            ShadowToast.getTextOfLatestToast()?.startsWith(saved) == true })
        assertTrue(File(ShadowToast.getTextOfLatestToast().removePrefix(saved)).length() > 0)
        assertTrue(AppBackend.idleUntil { !sheet.isAdded })
    }
}
