package com.ralrotec.ivoice.timbre.views

import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.timbre.CharsScreens
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Job 20: a redemption code typed on the redeem page unlocks its character (the stand-in's codes: "GIFT-" and an official character's id). */
@RunWith(RobolectricTestRunner::class)
class RedeemRoleJobTest {

    private fun redeem(user: String, vararg codes: String): RedeemRoleActivity {
        AppBackend.start()
        CharsScreens.login(user)
        val page = Robolectric.buildActivity(RedeemRoleActivity::class.java).setup().get()
        val button = page.findViewById<View>(R.id.btn_redeem)
        assertFalse(button.isEnabled)
        for (code in codes) {
            page.findViewById<EditText>(R.id.et_redeem_code).setText(code)
            assertTrue(button.isEnabled)
            button.performClick()
            CharsScreens.idleUntil { button.isEnabled || page.supportFragmentManager.fragments.any { it is DialogFragment } }
        }
        return page
    }

    @Test
    fun aCodeUnlocksItsCharacterInTheSuccessDialog() {
        val page = redeem("chars-redeem-1", "gift-1001")
        val dialog = page.supportFragmentManager.findFragmentByTag("RedeemSuccessDialogFragment") as DialogFragment
        CharsScreens.idleUntil(3000) { false }
        val shown = CharsScreens.texts(dialog.dialog!!.window!!.decorView)
        assertTrue(shown.toString(), shown.contains("Narrator"))
        // the code field is emptied for the next code
        assertTrue(page.findViewById<EditText>(R.id.et_redeem_code).text.isEmpty())
    }

    @Test
    fun aWrongOrUsedCodeShowsTheReasonAndNoDialog() {
        val page = redeem("chars-redeem-2", "GIFT-1")
        assertNull(page.supportFragmentManager.findFragmentByTag("RedeemSuccessDialogFragment"))
        CharsScreens.idleUntil(2000) { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().toString(), ShadowToast.getTextOfLatestToast() == "兑换码无效")
        // the code stays, to be corrected
        assertTrue(page.findViewById<EditText>(R.id.et_redeem_code).text.toString() == "GIFT-1")
    }
}
