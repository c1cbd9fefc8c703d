package com.ralrotec.ivoice.sdk.push

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.ralrotec.ivoice.activities.EntryToNavActivity
import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import com.ralrotec.ivoice.common.view.activity.MskWebViewActivity
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.PrivacyPrefs
import com.ralrotec.ivoice.utils.scheme.SchemeManager
import java.net.URLEncoder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A tapped push notification opens the screen its payload names, or the message center. */
@RunWith(RobolectricTestRunner::class)
class NotifyDispatchActivityTest {

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun acceptedPrivacy() {
        PrivacyPrefs.setAcceptedPrivacy(true)
        // Earlier tests in this JVM leave a login and their main pages in these singletons: start signed out, no app open.
        MSKUserSession.logout()
        ActivityTaskManager.activityList.clear()
        SchemeManager.pendingUri = null
    }

    /** What the system starts when the notification is tapped: the vendor SDK's extras on our trampoline. */
    private fun tap(action: String?): List<Intent> {
        val intent = Intent(app, NotifyDispatchActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("channel", "31").putExtra("groupId", "g-41")
        if (action != null) intent.putExtra("action", URLEncoder.encode(action, "utf-8"))
        val controller = Robolectric.buildActivity(NotifyDispatchActivity::class.java, intent).setup()
        val deadline = System.currentTimeMillis() + 15_000
        while (!controller.get().isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("the trampoline closes once it has dispatched", controller.get().isFinishing)
        return generateSequence { shadowOf(app).nextStartedActivity }.toList()
    }

    @Test
    fun payloadUrlOpensItsTargetScreen() {
        val page = "https://appsite.example/news/41"
        val url = "ralrotec://jump/common/webview?url=" + URLEncoder.encode(page, "utf-8")
        val started = tap(JSONObject().put("url", url).toString())

        val entry = started.first { it.component?.className == EntryToNavActivity::class.java.name }
        assertEquals(url, entry.dataString)
        val web = started.first { it.component?.className == MskWebViewActivity::class.java.name }
        assertEquals(page, web.getStringExtra(MskWebViewActivity.EXTRA_URL))
    }

    @Test
    fun payloadWithoutUrlGoesToTheMessageCenter() {
        for (action in listOf(null, "not json", JSONObject().put("url", "").toString())) {
            val started = tap(action)
            val entry = started.first { it.component?.className == EntryToNavActivity::class.java.name }
            assertEquals(action.toString(), "ralrotec://jump/messagecenter/main", entry.dataString)
            // The message center needs a signed-in user: logged out, it waits for the login.
            assertEquals("ralrotec://jump/messagecenter/main", SchemeManager.pendingUri.toString())
            SchemeManager.pendingUri = null
        }
    }
}
