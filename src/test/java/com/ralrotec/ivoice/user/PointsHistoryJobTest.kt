package com.ralrotec.ivoice.user

import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.testing.AppBackend.idleUntil
import com.ralrotec.ivoice.user.views.points.PointsDetailActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The points history lists the new account's points. */
@RunWith(RobolectricTestRunner::class)
class PointsHistoryJobTest {

    @Test
    fun pointsHistoryListsTheNewAccountsPoints() {
        val (home, mine) = LoginSteps.mineLoggedIn("13800003701")
        val points = LoginSteps.tapAndOpen(home, mine.requireView(), R.id.layout_points_detail, PointsDetailActivity::class.java)
        // the list lays its rows out on frames, which come as the clock moves
        assertTrue(LoginSteps.texts(points.window.decorView), idleUntil(15_000, java.time.Duration.ofMillis(20)) { LoginSteps.textContaining(points.window.decorView, "新用户赠送") != null })
        assertNotNull(LoginSteps.textContaining(points.window.decorView, "100"))
        // the record's date, as the backend writes it
        val today = java.text.SimpleDateFormat("yyyy年MM月dd日", java.util.Locale.CHINA).format(java.util.Date())
        assertNotNull(LoginSteps.texts(points.window.decorView), LoginSteps.textContaining(points.window.decorView, today))
    }
}
