/*
 * Puts a test push into the signed-out inbox by posting to the local backend, opens the message
 * center, and polls until the pushed text appears. It then clicks the second tab and polls for its
 * empty-list text. The backend is restarted signed out before the push, so the push and the
 * activity's list request both address the inbox for userId 0. If the first poll fails, its
 * message is every TextView's text in the window.
 */
package com.ralrotec.ivoice.activities

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.testing.AppBackend
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The message center lists what the server's inbox holds (InBoxIdl.getMessageList). */
@RunWith(RobolectricTestRunner::class)
class MessageCenterInboxTest {

    private fun <T : View> View.find(type: Class<T>): T? {
        if (type.isInstance(this)) return type.cast(this)
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type)?.let { return it }
        return null
    }

    /**
     * Flattens the view tree depth-first into each TextView's text, adding "(hidden)" to those not
     * shown. Other leaf views add nothing. The result only serves as a failure message.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf("${v.text}${if (v.isShown) "" else "(hidden)"}")
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The server puts a notification in the signed-out inbox (its own test push, "测试" / "测试推送"). */
    private fun serverSendsANotification() {
        // A POST with a JSON body to the testPush path of the backend on port 18080. userId 0
        // matches the signed-out inbox that the activity lists.
        val call = URL("http://127.0.0.1:18080/fm.lizhi.ralrotec.user.idl.user.service.UserInfoIdlService/testPush")
            .openConnection() as HttpURLConnection
        call.requestMethod = "POST"
        call.doOutput = true
        call.outputStream.use { it.write("{\"request\":{\"userId\":0}}".toByteArray()) }
        // Reading responseCode sends the request, so any status but 200 fails the test before the
        // activity starts.
        assertEquals(200, call.responseCode)
    }

    @Test
    fun notificationsFromTheServerAreListedAndTheSystemListIsEmpty() {
        LoginSteps.startBackend() // signed out: an earlier test's login would ask for its own inbox
        serverSendsANotification()
        val activity = Robolectric.buildActivity(MessageCenterActivity::class.java).setup().get()
        assertTrue(texts(activity.window.decorView).toString(),
            AppBackend.idleUntil { AppBackend.findText(activity, "测试推送") != null })

        val tabs = activity.window.decorView.find(TabLayout::class.java)!!
        // Index 1 is clicked like a user tap. The poll that follows needs the tab switch to have
        // shown the empty-list text.
        tabs.getTabAt(1)!!.view.performClick()
        assertTrue(AppBackend.idleUntil { AppBackend.findText(activity, "暂无消息") != null })
    }

}
