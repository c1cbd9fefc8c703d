package com.ralrotec.ivoice.common.view.activity

import android.content.Intent
import android.util.Base64
import android.webkit.WebView
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.common.AppContextHolder
import com.dorvinia.cylavik.sdk.webview.jswebview.LJavaScriptWebView
import com.ralrotec.ivoice.common.R
import jsbridge.JsBridgeConfig
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class MskWebViewActivityTest {

    private val pageUrl = "https://appsite.example/feedback"

    // What AppShell.attachBaseContext does first, until AppShell's chain is in the build.
    @Before
    fun attachAppContext() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppContextHolder.init(app)
        AppContextHolder.setApplication(app)
    }

    private fun open(): Pair<MskWebViewActivity, WebView> {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MskWebViewActivity::class.java)
            .putExtra(MskWebViewActivity.EXTRA_URL, pageUrl)
        val activity = Robolectric.buildActivity(MskWebViewActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<LJavaScriptWebView>(R.id.webview_content)
        return activity to (webView.webViewWrapper.view as WebView)
    }

    // Job 42: an H5 page (privacy, agreements) opens in the app's web page.
    @Test
    fun opensTheGivenPage() {
        val (_, engine) = open()
        assertEquals(pageUrl, shadowOf(engine).lastLoadedUrl)
    }

    // Job 43: the page's call reaches the app's bridge handler, which acts and answers the page.
    @Test
    fun pageCallReachesTheAppAndIsAnswered() {
        JsBridgeConfig.allowedUrlRegex = listOf("^https://appsite\\.example/.*$")
        val (activity, engine) = open()
        val client = shadowOf(engine).webViewClient
        client.onPageStarted(engine, pageUrl, null)

        val call = JSONObject().put("__msg_type", "call").put("func", "closeWebVC")
            .put("params", JSONObject()).put("__callback_id", "cb1")
        val queue = JSONArray().put(call.toString()).toString()
        val url = JsBridgeConfig.scheme + "://private/setresult/SCENE_FETCHQUEUE&" +
            Base64.encodeToString(queue.toByteArray(), Base64.NO_WRAP)
        @Suppress("DEPRECATION")
        assertTrue(client.shouldOverrideUrlLoading(engine, url))
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        val answer = shadowOf(engine).lastEvaluatedJavascript
        assertTrue(answer, answer.contains("_handleMessageFromLizhi") && answer.contains("cb1") && answer.contains("success"))
    }
}
