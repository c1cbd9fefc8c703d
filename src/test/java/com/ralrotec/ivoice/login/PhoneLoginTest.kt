package com.ralrotec.ivoice.login

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.fragment.MineFragment
import com.ralrotec.ivoice.login.views.PhoneLoginActivity
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.testing.AppBackend.idleUntil
import com.ralrotec.ivoice.user.MSKUserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A login-gated tap on the Mine page falls back from one-click login to phone + SMS code. */
@RunWith(RobolectricTestRunner::class)
class PhoneLoginTest {

    @Test
    fun mineAvatarTapLogsInByPhoneAndSmsCode() {
        LoginSteps.startBackend()
        val home = AppBackend.openHome()
        assertTrue(idleUntil { home.findViewById<View>(2131363443) != null })
        home.findViewById<View>(2131363443).performClick() // the Mine tab
        assertTrue(idleUntil { home.supportFragmentManager.fragments.any { it is MineFragment && it.isResumed } })
        val mine = home.supportFragmentManager.fragments.first { it is MineFragment }
        mine.requireView().findViewById<View>(R.id.profile_avatar_container).performClick()

        // The one-click stand-in fails before any page: the app opens its phone login instead.
        var next: android.content.Intent? = null
        assertTrue(idleUntil { next = shadowOf(home).nextStartedActivity; next != null })
        assertEquals(PhoneLoginActivity::class.java.name, next!!.component!!.className)
        val login = LoginSteps.logIn("13800000501", intent = next!!)

        // The profile is loaded and the login page closes; the Mine page shows the account's name.
        assertTrue(login.isFinishing)
        val name = mine.requireView().findViewById<TextView>(R.id.tv_mine_user_name)
        assertTrue(idleUntil { name.text.startsWith("user") })
        assertEquals("user" + MSKUserSession.uid, name.text.toString())
    }

    @Test
    fun theCodeIsAskedForOnlyWithAValidNumberAndTheAgreement() {
        val login = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        idleUntil(500) { false }
        val getCode = login.findViewById<View>(R.id.btnGetCode)
        assertFalse(getCode.isEnabled) // empty number
        login.findViewById<EditText>(R.id.etPhoneNumber).setText("12800001111")
        idleUntil(200) { false }
        assertFalse(getCode.isEnabled) // not a mobile number
        login.findViewById<EditText>(R.id.etPhoneNumber).setText("13800001111")
        assertTrue(idleUntil { getCode.isEnabled })
        // Without the agreement ticked the code isn't sent: the privacy dialog asks first.
        getCode.performClick()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertTrue(login.supportFragmentManager.findFragmentByTag("VerificationCodeFragment") == null)
    }

    @Test
    fun aFailedCodeRequestStaysOnTheNumberWithTheError() {
        LoginSteps.startBackend()
        app.auth.AuthParams.baseUrl = "http://127.0.0.1:1" // the sign-in service can't be reached
        val login = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        idleUntil(500) { false }
        login.findViewById<View>(R.id.viewCheckboxClickArea).performClick()
        login.findViewById<EditText>(R.id.etPhoneNumber).setText("13800001112")
        login.findViewById<View>(R.id.btnGetCode).performClick()
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() != null })
        assertTrue(login.findViewById<View>(R.id.btnGetCode).isEnabled)
        assertTrue(login.supportFragmentManager.findFragmentByTag("VerificationCodeFragment") == null)
    }
}
