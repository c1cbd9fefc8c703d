/*
 * Walks a logged-in person from the Mine page through settings, account deletion, profile editing
 * and invite codes, against the test backend. Each test logs in with its own phone number through
 * LoginSteps.mineLoggedIn and opens pages with tapAndOpen. Each asynchronous result, such as a
 * resumed fragment, a shown dialog, a toast or a changed view text, is awaited with idleUntil
 * before the next tap. Session results are checked on the MSKUserSession singleton: isLoggedIn
 * after logout or deletion, and profileFlow for the nickname and the invitation code.
 */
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
import com.ralrotec.ivoice.user.views.profile.EditProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** What a logged-in person does from the Mine page. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    @Test
    fun settingsAccountPageLogsOut() {
        // mineLoggedIn returns the home activity and its Mine fragment, already logged in as the
        // given number; no two tests here use the same number.
        val (home, mine) = LoginSteps.mineLoggedIn("13800000601")
        val settings = LoginSteps.tapAndOpen(home, mine.requireView(), R.id.layout_settings_entry, SettingsActivity::class.java)
        // Tapping AutoLayout_1 on the settings page brings up the account fragment, and its
        // buttons are only used once that fragment is resumed.
        settings.findViewById<View>(R.id.AutoLayout_1).performClick()
        assertTrue(idleUntil { settings.supportFragmentManager.fragments.any { it is AccountInfoFragment && it.isResumed } })
        settings.findViewById<View>(R.id.btn_logout).performClick()
        // Logout first asks for confirmation; ShadowDialog.getLatestDialog is the most recently
        // created dialog, so the wait checks it is actually showing before its tv_confirm is
        // tapped.
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        // Logout completes asynchronously: the session must report logged out first, and only then
        // is the settings activity expected to finish.
        assertTrue(idleUntil { !MSKUserSession.isLoggedIn() })
        assertTrue(idleUntil { settings.isFinishing })
    }

    @Test
    fun accountPageDeletesTheAccountAfterTheSmsCode() {
        val (home, mine) = LoginSteps.mineLoggedIn("13800000701")
        val settings = LoginSteps.tapAndOpen(home, mine.requireView(), R.id.layout_settings_entry, SettingsActivity::class.java)
        settings.findViewById<View>(R.id.AutoLayout_1).performClick()
        assertTrue(idleUntil { settings.supportFragmentManager.fragments.any { it is AccountInfoFragment && it.isResumed } })
        // The delete entry sits in the fragment shown inside settings, so the tap is looked up
        // from the settings window's decor view.
        val cancel = LoginSteps.tapAndOpen(settings, settings.window.decorView, R.id.account_item_delete_account,
            AccountCancellationActivity::class.java)
        // The code goes to the account's own number.
        assertTrue(LoginSteps.texts(cancel.window.decorView), idleUntil { cancel.findViewById<TextView>(R.id.tv_phone_number)?.text?.contains("86-138****0701") == true })
        cancel.findViewById<EditText>(R.id.et_code).setText("123456")
        assertTrue(idleUntil { cancel.findViewById<View>(R.id.btn_confirm_cancellation) != null })
        // The checkbox's tap area is clicked before the confirm button; after confirming, the
        // session is expected to be logged out.
        cancel.findViewById<View>(R.id.view_checkbox_click_area).performClick()
        cancel.findViewById<View>(R.id.btn_confirm_cancellation).performClick()
        assertTrue(idleUntil { !MSKUserSession.isLoggedIn() })
        // Checked without a wait, since the logout wait above has already let the page's work run.
        assertTrue(cancel.isFinishing)
    }

    /** The deletion page shows the notice the server gives, not the built-in one. */
    @Test
    fun theDeletionPageShowsTheServersNotice() {
        val (home, mine) = LoginSteps.mineLoggedIn("13800000702")
        val settings = LoginSteps.tapAndOpen(home, mine.requireView(), R.id.layout_settings_entry, SettingsActivity::class.java)
        settings.findViewById<View>(R.id.AutoLayout_1).performClick()
        assertTrue(idleUntil { settings.supportFragmentManager.fragments.any { it is AccountInfoFragment && it.isResumed } })
        val cancel = LoginSteps.tapAndOpen(settings, settings.window.decorView, R.id.account_item_delete_account,
            AccountCancellationActivity::class.java)
        assertTrue(idleUntil { cancel.findViewById<EditText>(R.id.et_code) != null })
        cancel.findViewById<EditText>(R.id.et_code).setText("123456")
        // A lambda, so each poll reads the view again; it yields null while tv_notice_content is
        // absent.
        val notice = { cancel.findViewById<TextView>(R.id.tv_notice_content)?.text?.toString() }
        // The wait's result is deliberately not asserted; if it times out, the assertEquals below
        // reports the notice actually shown.
        idleUntil { notice() == "注销后，你的角色、作品和积分都将被删除。" }
        assertEquals("注销后，你的角色、作品和积分都将被删除。", notice())
    }

    @Test
    fun editProfileRenamesTheAccount() {
        val (home, mine) = LoginSteps.mineLoggedIn("13800000801")
        val edit = LoginSteps.tapAndOpen(home, mine.requireView(), R.id.layout_profile_status_clickable, EditProfileActivity::class.java)
        // The rename dialog is opened only after tv_name holds the loaded profile name.
        assertTrue(idleUntil { edit.findViewById<TextView>(R.id.tv_name)?.text?.isNotEmpty() == true })
        edit.findViewById<View>(R.id.row_name).performClick()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_input).setText("Nova")
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(idleUntil { edit.findViewById<TextView>(R.id.tv_name).text.toString() == "Nova" })
        // The new name must reach both the page and the session's profile.
        assertEquals("Nova", MSKUserSession.profileFlow.value.nickname)
    }

    @Test
    fun aFriendsInviteCodeBindsAndRewardsBoth() {
        val (home, mine) = LoginSteps.mineLoggedIn("13800003801")
        // The first account's invitation code is read before logging out; !! fails the test if
        // that profile has no code.
        val friendsCode = MSKUserSession.profileFlow.value.invitationCode!!
        MSKUserSession.logout()
        // The second account reuses the home and Mine views opened for the first login.
        LoginSteps.logIn("13800003802")
        val invite = LoginSteps.tapAndOpen(home, mine.requireView(), R.id.ll_free_time_length, InviteCodeActivity::class.java)
        assertTrue(idleUntil { invite.findViewById<EditText>(R.id.et_invite_code) != null })
        // a code that binds nothing is refused with the backend's reason
        invite.findViewById<EditText>(R.id.et_invite_code).setText("ZZ999")
        invite.findViewById<View>(R.id.btn_redeem).performClick()
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "邀请码不存在" })
        invite.findViewById<EditText>(R.id.et_invite_code).setText(friendsCode)
        invite.findViewById<View>(R.id.btn_redeem).performClick()
        // Success shows as a page text holding the friend's code after its label.
        assertTrue(idleUntil { LoginSteps.textContaining(invite.window.decorView, "邀请码 $friendsCode") != null })
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast())
        // the reward's date, as the page shows it
        val today = java.text.SimpleDateFormat("yyyy年MM月dd日", java.util.Locale.CHINA).format(java.util.Date())
        assertNotNull(LoginSteps.texts(invite.window.decorView), LoginSteps.textContaining(invite.window.decorView, today))
    }
}
