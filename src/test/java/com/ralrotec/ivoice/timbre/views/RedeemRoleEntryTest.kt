/*
 * Logs into the Mine tab, taps its redeem row, then checks the redeem activity it started and that
 * activity's button.
 */
package com.ralrotec.ivoice.timbre.views

import android.view.View
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.login.LoginSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Mine page's "redeem" entry opens the redeem page, with Mine as its source. */
@RunWith(RobolectricTestRunner::class)
class RedeemRoleEntryTest {

    @Test
    fun minesRedeemEntryOpensTheRedeemPage() {
        val (home, mine) = LoginSteps.mineLoggedIn("13800002001")
        val page = LoginSteps.tapAndOpen(home, mine.requireView(), R.id.ll_redeem_role, RedeemRoleActivity::class.java)
        // The source extra must be exactly the Mine tab's label.
        assertEquals("我的", page.intent.getStringExtra(RedeemRoleActivity.EXTRA_TRACK_SOURCE))
        assertNotNull(page.findViewById<View>(R.id.btn_redeem))
    }
}
