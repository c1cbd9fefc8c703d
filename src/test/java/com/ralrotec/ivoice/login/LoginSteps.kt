package com.ralrotec.ivoice.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.fragment.MineFragment
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.boot.core.BootTaskMapper
import com.ralrotec.ivoice.login.views.PhoneLoginActivity
import com.ralrotec.ivoice.login.views.VerificationCodeFragment
import com.ralrotec.ivoice.testing.AppBackend.idleUntil
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.CommonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Logs in the way a person does on the phone login page: ticks the agreement, types the
 * number, asks for the code and types it. The sign-in and backend stand-ins keep one account per
 * phone number and code, so each test that needs its own account passes its own phone number.
 * Call after AppBackend.start().
 */
object LoginSteps {

    fun logIn(phone: String, code: String = "123456",
              intent: Intent = PhoneLoginActivity.createIntent(CommonUtils.getAppContext(), false)): PhoneLoginActivity {
        val login = Robolectric.buildActivity(PhoneLoginActivity::class.java, intent).setup().get()
        idleUntil { login.findViewById<View>(R.id.cbAgreement) != null }
        login.findViewById<View>(R.id.viewCheckboxClickArea).performClick()
        login.findViewById<EditText>(R.id.etPhoneNumber).setText(phone)
        login.findViewById<View>(R.id.btnGetCode).performClick()
        assertTrue("no code page", idleUntil {
            (login.supportFragmentManager.findFragmentByTag("VerificationCodeFragment") as? VerificationCodeFragment)?.view != null
        })
        idleUntil(300) { false }
        login.findViewById<EditText>(R.id.etCode).setText(code)
        assertTrue("not logged in: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " token=" + MSKUserSession.accessToken
            + " uid=" + MSKUserSession.uid + " code=" + login.findViewById<EditText>(R.id.etCode).text, idleUntil { MSKUserSession.isLoggedIn() })
        return login
    }

    /**
     * AppBackend.start(); the session object outlives a test, so an earlier test's login is dropped first, once this
     * process's boot has opened the account storage that the session reads (nothing reads it sooner on a device).
     */
    fun startBackend() {
        assertTrue(idleUntil { BootTaskMapper.getInstance()?.getEventsSnapshot()?.contains("BOOT_ACCOUNT_STORAGE_INIT_TASK") == true })
        MSKUserSession.logout()
        AppBackend.start()
    }

    /** Starts the app against the backend, opens the Mine tab of the main page and logs in with [phone]. */
    fun mineLoggedIn(phone: String): Pair<LZNavBarActivity, MineFragment> {
        startBackend()
        val home = AppBackend.openHome()
        assertTrue(idleUntil { home.findViewById<View>(2131363443) != null })
        home.findViewById<View>(2131363443).performClick() // the Mine tab
        assertTrue(idleUntil { home.supportFragmentManager.fragments.any { it is MineFragment && it.isResumed } })
        logIn(phone)
        return home to home.supportFragmentManager.fragments.first { it is MineFragment } as MineFragment
    }

    /** Taps the view [id] under [root] and opens the activity that the tap starts from [from]. */
    fun <T : Activity> tapAndOpen(from: Activity, root: View, id: Int, type: Class<T>): T {
        root.findViewById<View>(id).performClick()
        var next: Intent? = null
        assertTrue(idleUntil { next = shadowOf(from).nextStartedActivity; next != null })
        assertEquals(type.name, next!!.component!!.className)
        return Robolectric.buildActivity(type, next).setup().get()
    }

    fun texts(root: View?): String = when {
        root is TextView -> "[" + root.text + (if (root.isShown) "" else " (hidden)") + "]"
        root is ViewGroup -> (0 until root.childCount).joinToString("") { texts(root.getChildAt(it)) }
        else -> ""
    }

    /** The shown TextView under [root] whose text contains [part], if any. */
    fun textContaining(root: View?, part: String): TextView? = when {
        root is TextView && root.isShown && root.text.contains(part) -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { textContaining(root.getChildAt(it), part) }
        else -> null
    }
}
