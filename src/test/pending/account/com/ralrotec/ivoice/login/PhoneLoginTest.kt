package com.ralrotec.ivoice.login

import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.fragment.MineFragment
import com.ralrotec.ivoice.login.views.PhoneLoginActivity
import com.ralrotec.ivoice.login.views.VerificationCodeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 5: a login-gated tap on the Mine page falls back from one-click login to phone + SMS code. */
@RunWith(RobolectricTestRunner::class)
class PhoneLoginTest {

    private fun idleUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    @Test
    fun avatarTapFallsBackToPhoneLoginAndAsksForTheAgreement() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val mine = MineFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        mine.requireView().findViewById<android.view.View>(R.id.profile_avatar_container).performClick()

        // The one-click stand-in fails before any page: the app opens its phone login instead.
        var next: android.content.Intent? = null
        assertTrue(idleUntil { next = shadowOf(host).nextStartedActivity; next != null })
        assertEquals(PhoneLoginActivity::class.java.name, next!!.component!!.className)

        val login = Robolectric.buildActivity(PhoneLoginActivity::class.java, next).setup().get()
        idleUntil { false.also { } } // let the fragment attach
        login.findViewById<EditText>(R.id.etPhoneNumber).setText("13800001111")
        login.findViewById<android.view.View>(R.id.btnGetCode).performClick()
        // Without the agreement ticked, the privacy dialog shows; confirming it sends the code.
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertNotNull(ShadowDialog.getLatestDialog())
        assertTrue(idleUntil { login.supportFragmentManager.findFragmentByTag("VerificationCodeFragment") is VerificationCodeFragment })
    }
}
