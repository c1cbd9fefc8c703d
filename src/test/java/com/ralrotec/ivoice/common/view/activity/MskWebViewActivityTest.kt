package com.ralrotec.ivoice.common.view.activity

import android.content.Intent
import android.util.Base64
import android.webkit.WebView
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.common.AppContextHolder
import com.dorvinia.cylavik.sdk.webview.jswebview.LJavaScriptWebView
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.login.LoginSteps
import com.ralrotec.ivoice.testing.AppBackend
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

@RunWith(RobolectricTestRunner::class)
class MskWebViewActivityTest {

    private val pageUrl = "https://www.voiceapp.example/agreement/privacy_policy.html"

    // What AppShell.attachBaseContext does first, until AppShell's chain is in the build.
    @Before
    fun attachAppContext() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppContextHolder.init(app)
        AppContextHolder.setApplication(app)
    }

    private fun open(url: String = pageUrl): Pair<MskWebViewActivity, WebView> {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MskWebViewActivity::class.java)
            .putExtra(MskWebViewActivity.EXTRA_URL, url)
        val activity = Robolectric.buildActivity(MskWebViewActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<LJavaScriptWebView>(R.id.webview_content)
        return activity to (webView.webViewWrapper.view as WebView)
    }

    // An H5 page (privacy, agreements) opens in the app's web page.
    @Test
    fun opensTheGivenPage() {
        val (_, engine) = open()
        assertEquals(pageUrl, shadowOf(engine).lastLoadedUrl)
    }

    // A launch address whose query values are percent-encoded or hold a plus sign loads as given.
    @Test
    fun opensAnEncodedQueryAsGiven() {
        val url = "$pageUrl?from=a%26b%2Bc&q=x+y"
        val (_, engine) = open(url)
        assertEquals(url, shadowOf(engine).lastLoadedUrl)
    }

    // Mine's feedback page is on the bridge's allow-list: its call for the user's H5 token reaches the app's
    // handler, which asks the backend and answers the page with the token.
    @Test
    fun feedbackPageGetsTheUsersH5Token() {
        val (home, mine) = LoginSteps.mineLoggedIn("13800004301")
        val page = LoginSteps.tapAndOpen(home, mine.requireView(), com.ralrotec.ivoice.R.id.ll_feedback, MskWebViewActivity::class.java)
        val engine = page.findViewById<LJavaScriptWebView>(R.id.webview_content).webViewWrapper.view as WebView
        val url = shadowOf(engine).lastLoadedUrl
        val client = shadowOf(engine).webViewClient
        client.onPageStarted(engine, url, null)

        val call = JSONObject().put("__msg_type", "call").put("func", "getH5Token")
            .put("params", JSONObject().put("url", url)).put("__callback_id", "cb1")
        val queue = JSONArray().put(call.toString()).toString()
        val bridgeUrl = JsBridgeConfig.scheme + "://private/setresult/SCENE_FETCHQUEUE&" +
            Base64.encodeToString(queue.toByteArray(), Base64.NO_WRAP)
        @Suppress("DEPRECATION")
        assertTrue(client.shouldOverrideUrlLoading(engine, bridgeUrl))

        assertTrue(AppBackend.idleUntil { shadowOf(engine).lastEvaluatedJavascript?.contains("cb1") == true })
        val answer = shadowOf(engine).lastEvaluatedJavascript
        assertTrue(answer, answer.contains("success") && answer.contains("h5-"))
    }
}
