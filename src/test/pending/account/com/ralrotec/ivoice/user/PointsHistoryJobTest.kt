package com.ralrotec.ivoice.user

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.SettingsActivity
import com.ralrotec.ivoice.fragment.AccountInfoFragment
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.login.views.AccountCancellationActivity
import com.ralrotec.ivoice.membership.activities.InviteCodeActivity
import com.ralrotec.ivoice.testing.AppBackend.idleUntil
import com.ralrotec.ivoice.user.views.points.PointsDetailActivity
import com.ralrotec.ivoice.user.views.profile.EditProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Jobs 6, 8, 37 and 38: what a logged-in person does from the Mine page. */
/** Job 37 (waits: the points records never load). */
@RunWith(RobolectricTestRunner::class)
class PointsHistoryJobTest {

    @Test
    fun pointsHistoryListsTheNewAccountsPoints() {
        val (home, mine) = LoginSteps.mineLoggedIn("13800003701")
        val points = LoginSteps.tapAndOpen(home, mine.requireView(), R.id.layout_points_detail, PointsDetailActivity::class.java)
        assertTrue(LoginSteps.texts(points.window.decorView), idleUntil { LoginSteps.textContaining(points.window.decorView, "new account") != null })
        assertNotNull(LoginSteps.textContaining(points.window.decorView, "100"))
    }
}
