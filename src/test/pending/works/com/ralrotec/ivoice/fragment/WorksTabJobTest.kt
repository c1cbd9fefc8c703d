package com.ralrotec.ivoice.fragment

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.ralrotec.ivoice.testing.AppBackend
import com.ralrotec.ivoice.testing.TestUser
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 30: the works tab lists my works. */
@RunWith(RobolectricTestRunner::class)
class WorksTabJobTest {

    @Test
    fun worksTabListsMyWorks() {
        AppBackend.start()
        TestUser.login()
        TestUser.makeWork("A work to list.")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = WorksFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        AppBackend.idleUntil(4000) { false }
        println("WORKSVIEWS " + dump(tab.requireView()))
    }

    private fun dump(v: View): String = if (v is ViewGroup)
        v.javaClass.simpleName + ":" + name(v) + "(" + (0 until v.childCount).joinToString(",") { dump(v.getChildAt(it)) } + ")"
    else v.javaClass.simpleName + ":" + name(v) + (if (v is android.widget.TextView) "'" + v.text + "'" else "")

    private fun name(v: View) = try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" }
}
