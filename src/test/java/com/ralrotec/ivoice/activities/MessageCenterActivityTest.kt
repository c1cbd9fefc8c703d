/*
 * Starts the message center with an intent that asks for the system tab, then checks the tab
 * titles and which tab is selected, and taps the first tab to check that the pager follows. Views
 * are found by a depth-first search from the window's decor view. Each tab's title is read from
 * its custom view. The main looper is idled after setup and again after the click, so that posted
 * page and selection changes land before the asserts read them.
 */
package com.ralrotec.ivoice.activities

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.ralrotec.ivoice.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The message center with its Notification and System tabs. */
@RunWith(RobolectricTestRunner::class)
class MessageCenterActivityTest {

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Pre-order, depth-first search. It returns this view if it is of the type, else the first
     * match among the children in index order, or null when none match.
     */
    private fun <T : View> View.find(type: Class<T>): T? {
        if (type.isInstance(this)) return type.cast(this)
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type)?.let { return it }
        return null
    }

    /**
     * Throws if the tab has no custom view. The title comes from the R.id.title TextView in the
     * custom layout, not from the tab's own text.
     */
    private fun TabLayout.Tab.title() = customView!!.findViewById<TextView>(R.id.title).text.toString()

    @Test
    fun theLinksTabIsShownAndTappingTheOtherSwitchesTheList() {
        val intent = Intent(app, MessageCenterActivity::class.java)
            .putExtra(MessageCenterActivity.EXTRA_TAB, MessageCenterActivity.TAB_SYSTEM)
        val activity = Robolectric.buildActivity(MessageCenterActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val tabs = root.find(TabLayout::class.java)!!
        val pager = root.find(ViewPager2::class.java)!!

        // Exactly two tabs, in this order. Index 1 is the tab that the EXTRA_TAB value asked for.
        assertEquals(listOf("通知", "系统"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.title() })
        assertEquals(1, pager.currentItem)
        // Selection is checked on the custom views, and only the one for the pager's current page
        // is marked.
        assertTrue(tabs.getTabAt(1)!!.customView!!.isSelected)
        assertFalse(tabs.getTabAt(0)!!.customView!!.isSelected)

        // Clicks the tab's own view, as a user's tap would, rather than selecting the tab
        // directly.
        tabs.getTabAt(0)!!.view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, pager.currentItem)
        assertTrue(tabs.getTabAt(0)!!.customView!!.isSelected)
        assertFalse(tabs.getTabAt(1)!!.customView!!.isSelected)
    }
}
