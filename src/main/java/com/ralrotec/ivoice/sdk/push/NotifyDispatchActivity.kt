/*
 * Routes a push notification tap to an in-app link and then closes. onCreate either takes a test
 * action string from the intent extras or lets the push SDK parse the intent and return the
 * payload. Both paths feed handleActionString, which reads a "url" field from the JSON action
 * string or falls back to the message center link. It then passes the link to openUri and
 * finishes. openUri starts the entry activity in a new task when no nav bar activity is tracked,
 * then hands the link to SchemeManager.
 */
package com.ralrotec.ivoice.sdk.push

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.channel.AppChannelInfo
import com.zentezo.component.basetool.env.Environments
import com.zentezo.component.push.lzpushbase.bean.PushExtraBean
import com.zentezo.component.push.lzpushsdk.PushSdkManager
import com.ralrotec.ivoice.activities.EntryToNavActivity
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import com.ralrotec.ivoice.user.MSKUserSession
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.logError
import com.ralrotec.ivoice.utils.logInfo
import com.ralrotec.ivoice.utils.scheme.SchemeManager
import org.json.JSONException
import org.json.JSONObject

class NotifyDispatchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Test path runs only when debug mode is on and the intent carries isTestPush=true. The
        // action string comes straight from the testActionString extra, and the SDK parse is
        // skipped.
        if (Environments.isFlashDebugMode() && intent.getBooleanExtra("isTestPush", false)) {
            val actionString = intent.getStringExtra("testActionString")
            handleActionString(actionString)
            return
        }

        // The callback may receive null, which handlePushClick turns into the message center
        // fallback.
        PushSdkManager.instance.parseIntent(
            this, intent,
            AppChannelInfo.deviceId, MSKUserSession.uid,
        ) { pushExtraBean: PushExtraBean? ->
            handlePushClick(this, pushExtraBean)
        }
    }

    fun openUri(uriString: String) {
        // 检查当前是否已经有底部 Tab 主容器在运行，如果有则不必 Entry，避免重复拉起
        val hasMain = !ActivityTaskManager.getInstance().getActivitiesByClassName(LZNavBarActivity::class.java.name).isNullOrEmpty()
        if (!hasMain) {
            val intent = Intent(CommonUtils.getAppContext(), EntryToNavActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // A parse failure leaves the entry intent's data null, but shareTo below still gets
            // the raw string.
            val targetUri = try {
                Uri.parse(uriString)
            } catch (e: Exception) {
                logError("failed to parse uri: $uriString", e)
                null
            }
            intent.data = targetUri
            startActivity(intent)
        }
        // Runs whether or not the entry activity was started.
        SchemeManager.shareTo(this, uriString)
    }

    fun handleActionString(actionString: String?) {
        // Expects a JSON object such as {"url":"..."}. optString gives "" when the key is missing,
        // and non-object text throws JSONException; both cases end at the default link.
        if (!actionString.isNullOrEmpty()) {
            try {
                val json = JSONObject(actionString).optString("url")
                if (json.isNotEmpty()) {
                    logInfo("handle scheme url: $json")
                    openUri(json)
                    finish()
                    return
                }
            } catch (e: JSONException) {
                logInfo("parse actionString json failed: ${e.message}")
            }
        }
        // 进入消息中心
        val defaultUrl = "ralrotec://jump/messagecenter/main"
        logInfo("no actionable url, default to message center: $defaultUrl")
        openUri(defaultUrl)
        // finish is reached on every path, so this activity never stays open after dispatching.
        finish()
    }

    private fun handlePushClick(activity: NotifyDispatchActivity, pushData: PushExtraBean?) {
        val actionString = pushData?.actionString
        logInfo("receive push click: $actionString")
        activity.handleActionString(actionString)
    }

    companion object {
    }
}
