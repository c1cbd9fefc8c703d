package com.ralrotec.ivoice.splash

import android.os.Looper
import android.view.View
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.testing.AppBackend
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Job 3, hot start: back from the background, the running campaign's ad shows again. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FileTypeBitmapFactory::class])
class SplashHotStartTest {

    private fun campaign(method: String) {
        val c = URL("http://127.0.0.1:18080/admin/splash").openConnection() as HttpURLConnection
        c.requestMethod = method
        if (method == "POST") {
            c.doOutput = true
            c.outputStream.use { it.write("""{"name":"spring","actionType":"H5","actionText":"Open","actionUrl":"https://site.example/spring"}""".toByteArray()) }
        }
        check(c.responseCode == 200)
        c.disconnect()
    }

    @Before fun runCampaign() = campaign("POST")

    @After fun endCampaign() = campaign("DELETE")

    @Test
    fun backFromTheBackgroundTheAdShowsAgain() {
        AppBackend.start()
        assertTrue(AppBackend.idleUntil { SplashMediaCache.getCacheDir().listFiles().orEmpty().any { !it.name.endsWith(".part") } })
        val controller = Robolectric.buildActivity(LZNavBarActivity::class.java).setup()
        val home = controller.get()
        fun ad() = home.supportFragmentManager.findFragmentByTag("SplashAdDialogFragment")
        assertTrue(AppBackend.idleUntil { ad() != null })
        ad()!!.requireView().findViewById<View>(R.id.tv_splash_skip).performClick()
        assertTrue(AppBackend.idleUntil { ad() == null })

        // the app goes to the background for longer than the monitor's half second, then comes back
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        controller.restart().resume()
        assertTrue(AppBackend.idleUntil { ad() != null })
    }
}
