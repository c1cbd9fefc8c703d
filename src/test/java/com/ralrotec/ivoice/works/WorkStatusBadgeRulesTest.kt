/*
 * Checks WorkTextFormatter.statusBadge against each status. A finished work gets no badge, a work
 * being made gets an animated one, and a failed one shows its trimmed reason. A blank reason falls
 * back to a generic failure string.
 */
package com.ralrotec.ivoice.works

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.common.AppContextHolder
import com.ralrotec.ivoice.viewmodel.WorkStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The works list's status badge: none for a finished work, a moving one while it is made, the reason when it failed. */
@RunWith(RobolectricTestRunner::class)
class WorkStatusBadgeRulesTest {

    @Test
    fun badgeFollowsTheWorksStatusAndAFailureWithoutReasonSaysItFailed() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The holder is set up before any statusBadge call, and one of those calls returns
        // fallback text taken from the app's resources.
        AppContextHolder.init(app)

        assertNull(WorkTextFormatter.statusBadge(WorkStatus.SUCCESS, null))
        assertTrue(WorkTextFormatter.statusBadge(WorkStatus.SYNTHESIZING, null)!!.animated)
        // Surrounding spaces are trimmed from the reason.
        assertEquals("音色不清晰", WorkTextFormatter.statusBadge(WorkStatus.FAILED, " 音色不清晰 ")!!.text)
        // A reason of only spaces counts as none and gives the fallback string.
        assertEquals(app.getString(com.ralrotec.ivoice.R.string.text_app_workdetailactivity_text_012),
            WorkTextFormatter.statusBadge(WorkStatus.FAILED, "  ")!!.text)
    }
}
