/*
 * Drives a logged-in user's works tab through listing, renaming and deleting one work. Each step
 * taps a view and then waits with AppBackend.idleUntil for the text it expects. The work's card is
 * found from its title text, and its menu popup leads to the rename or delete dialog. On failure,
 * each assertion's message is a dump of the view tree.
 */
package com.ralrotec.ivoice.fragment

import com.ralrotec.ivoice.login.LoginSteps
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.testing.TestUser
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The works tab of the home page lists my works; a work is renamed, then deleted, from its menu. */
@RunWith(RobolectricTestRunner::class)
class WorksTabJobTest {

    @Test
    fun worksTabListsRenamesAndDeletesMyWork() {
        LoginSteps.startBackend()
        val home = AppBackend.openHome()
        LoginSteps.logIn("13800003101")
        val id = TestUser.makeWork("A work to list.")
        home.findViewById<View>(2131363445).performClick() // the bottom bar's works tab
        // A condition that is never true makes idleUntil idle for its whole span, here to let the
        // tab settle before the pull.
        AppBackend.idleUntil(500) { false }
        // The work is added outside the app's screens, so the list is refreshed to load it.
        pullToRefresh(home.window.decorView)
        AppBackend.idleUntil(1500) { false }
        // A newly made work is listed under the title "作品" followed by its id.
        assertTrue(dump(home.window.decorView), AppBackend.idleUntil(8000) { AppBackend.findText(home, "作品 $id") != null })

        // In this menu, the tv_title entry opens the rename dialog read on the next line.
        openMenu(AppBackend.findText(home, "作品 $id")!!).findViewById<View>(R.id.tv_title).performClick()
        val rename = ShadowDialog.getLatestDialog()
        rename.findViewById<TextView>(R.id.et_input).setText("My renamed work")
        Thread.sleep(600) // the confirm button ignores a tap soon after another
        rename.findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(dump(home.window.decorView), AppBackend.idleUntil(8000) { AppBackend.findText(home, "My renamed work") != null })

        // The tv_artist entry asks to delete, and the dialog's confirm button carries it out.
        openMenu(AppBackend.findText(home, "My renamed work")!!).findViewById<View>(R.id.tv_artist).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(dump(home.window.decorView), AppBackend.idleUntil(8000) { AppBackend.findText(home, "My renamed work") == null })
    }

    /** Taps the "more" button of the card that shows [title]; answers the menu popup's content. */
    private fun openMenu(title: View): View {
        var card: View = title
        // Climbs from the title up through its parents until it reaches the card that holds the
        // "more" button.
        while (card.findViewById<View>(R.id.iconSix) == null) card = card.parent as View
        card.findViewById<View>(R.id.iconSix).performClick()
        AppBackend.idleUntil(300) { false }
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.also { assertNotNull(it) }
    }

    /**
     * Gives class, id name and children in brackets, with TextView text in quotes, as in
     * "LinearLayout:card(TextView:tv_name'Hi')".
     */
    private fun dump(v: View): String = if (v is ViewGroup)
        v.javaClass.simpleName + ":" + name(v) + "(" + (0 until v.childCount).joinToString(",") { dump(v.getChildAt(it)) } + ")"
    else v.javaClass.simpleName + ":" + name(v) + (if (v is TextView) "'" + v.text + "'" else "")

    /**
     * A view without an id resource makes the lookup throw, so it gets an empty name.
     */
    private fun name(v: View) = try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" }

    /** The works list's pull to refresh, as the user's pull gesture starts it. */
    private fun pullToRefresh(root: View): Boolean = when (root) {
        is com.ralrotec.ivoice.common.view.widget.recyclerview.MskSwipeRefreshLayout -> root.isShown.also { if (it) root.startRefresh() }
        is ViewGroup -> (0 until root.childCount).any { pullToRefresh(root.getChildAt(it)) }
        else -> false
    }
}
