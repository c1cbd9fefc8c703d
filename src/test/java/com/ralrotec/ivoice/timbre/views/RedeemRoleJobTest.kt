package com.ralrotec.ivoice.timbre.views

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.timbre.CharsScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.libpag.PAGView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A redemption code typed on the redeem page unlocks its character (the stand-in's codes: "GIFT-" and an official character's id); a shared one is offered on the main page. */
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
            tap(button)
            CharsScreens.idleUntil { button.isEnabled || page.supportFragmentManager.fragments.any { it is DialogFragment } }
        }
        return page
    }

    /** Where [view] shows in its window; there must be some of it. */
    private fun box(view: View) = Rect().also { assertTrue(view.getGlobalVisibleRect(it)) }

    /** A finger's tap on the middle of [view], which must show: it reaches whatever lies on top there. */
    private fun tap(view: View) {
        box(view)
        CharsScreens.tap(view)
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
        // the name and the confirm's word lie clear of the effects; a tap on the word opens the character's page
        val root = dialog.dialog!!.window!!.decorView
        val name = CharsScreens.withText(root, "Narrator")!!
        val word = CharsScreens.withText(root, page.getString(R.string.string_copywriting_to_use))!!
        val effects = CharsScreens.views(root).filter { it is PAGView && it.isShown }.map(::box)
        for (v in listOf(name, word)) assertTrue(effects.none { Rect.intersects(it, box(v)) })
        tap(word)
        assertEquals(TimbreDetailActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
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

    /** A code shared to the clipboard is offered on the main page; the offer's close mark shows and closes it. */
    @Test
    fun aSharedCodeIsOfferedAndClosed() {
        AppBackend.start()
        CharsScreens.login("chars-redeem-3")
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)
            .setPrimaryClip(ClipData.newPlainText("share", "来试试我的角色吧 :/\$^msk_GIFT-1003_msk^\$"))
        // the main page, shown and given the window's focus (as a device's window manager gives it; the page reads the clipboard once focused)
        val home = Robolectric.buildActivity(LZNavBarActivity::class.java).setup().windowFocusChanged(true).get()
        val offer = { home.supportFragmentManager.findFragmentByTag("RedeemCodeDetectedDialogFragment") as? DialogFragment }
        assertTrue(CharsScreens.idleUntil { offer()?.dialog?.isShowing == true })
        val root = offer()!!.dialog!!.window!!.decorView
        CharsScreens.layout(root)
        val close = CharsScreens.named(root, "btnClose")!!
        assertTrue("close mark ${close.width}x${close.height}", close.isShown && close.width > 0 && close.height > 0)
        // the tap guard times taps on the main looper's clock, which stands still unless moved: a person taps a moment later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        close.performClick()
        assertTrue(CharsScreens.idleUntil { offer() == null })
    }
}
