/*
 * Connects a LJavaScriptWebView to the handler registry. install fills the registry with the
 * default commands, starts a uid watcher that pushes login and logout triggers, and sets a bridge
 * listener. Each JS call is handled in a coroutine on the lifecycle owner's scope: its params are
 * parsed into a JSONObject and routed by method name, and every branch ends in sendCallback with
 * the same callbackId. Both the call coroutines and the user-state collector end when that
 * lifecycle scope is cancelled.
 */
package com.ralrotec.ivoice.common.webview.jsb

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import webview.bridge.BaseJsBridge
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.dorvinia.cylavik.sdk.webview.jswebview.LJavaScriptWebView
import com.dorvinia.cylavik.sdk.webview.jswebview.bean.JsCallbackDetail
import com.dorvinia.cylavik.sdk.webview.jswebview.bean.JsTriggerDetail
import com.dorvinia.cylavik.sdk.webview.jswebview.bean.JsbStatus
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Web容器初始化：注册默认处理器 + 设置消息监听
 *
 * 用户状态变更的 JS trigger 注册在此。
 */
object JsbBridgeInstaller {

    /**
     * This overload only reorders the arguments, so the activity becomes the Context passed to
     * each command.
     */
    fun install(activity: Activity, lifecycleOwner: LifecycleOwner, webView: LJavaScriptWebView) {
        install(lifecycleOwner, activity, webView)
    }

    fun install(lifecycleOwner: LifecycleOwner, context: Context, webView: LJavaScriptWebView) {
        JsbHandlerRegistry.registerDefaults()
        setupUserStateListener(lifecycleOwner, webView)
        webView.jsBridgeMessageListener = object : BaseJsBridge() {
            override fun handleCall(
                method: String,
                params: String,
                callbackId: String
            ): JsCallbackDetail? {
                // The work is launched and not awaited, so the reply reaches JS later through
                // sendCallback, and the null returned below leaves the synchronous result empty.
                lifecycleOwner.lifecycleScope.launch {
                    try {
                        val body = try {
                            // A blank params string becomes "{}" and malformed JSON falls back to
                            // an empty object, so the command always receives a JSONObject.
                            JSONObject(params.ifBlank { "{}" })
                        } catch (e: Throwable) {
                            JSONObject()
                        }
                        // isSupportFunc 自身也走异步回调
                        if (method == "isSupportFunc") {
                            // A missing funcName yields "", which matches only if a handler is
                            // registered under that name; the reply carries just a SUCCESS or
                            // FAILED status.
                            val funcName = body.optString("funcName", "")
                            val supported = JsbHandlerRegistry.hasHandler(funcName)
                            val detail = JsCallbackDetail(callbackId)
                            detail.putStatus(if (supported) JsbStatus.SUCCESS else JsbStatus.FAILED)
                            webView.sendCallback(detail)
                            return@launch
                        }

                        val command = JsbHandlerRegistry.findHandler(method)
                        if (command == null) {
                            val detail = JsCallbackDetail(callbackId)
                            detail.putStatus(JsbStatus.FAILED)
                            detail.put("errorMsg", "unsupported method: $method")
                            webView.sendCallback(detail)
                            return@launch
                        }
                        val result = command.execute(context, body)
                        val detail = JsCallbackDetail(callbackId)
                        detail.putStatus(JsbStatus.SUCCESS)
                        // Null values in the command's result are sent as empty strings, for
                        // example {"token": null} becomes token "".
                        result.forEach { (k, v) -> detail.put(k, v ?: "") }
                        webView.sendCallback(detail)
                    } catch (e: Throwable) {
                        val detail = JsCallbackDetail(callbackId)
                        detail.putStatus(JsbStatus.FAILED)
                        detail.put("errorMsg", e.message ?: "unknown error")
                        webView.sendCallback(detail)
                    }
                }
                return null
            }
        }
    }

    /**
     * 用户状态变更监听：
     * 监听当前用户 uid 的变化（去重并跳过初始值），
     * 每次状态变更均用 JsTriggerDetail + sendTrigger 推送 login / logout。
     */
    fun setupUserStateListener(lifecycleOwner: LifecycleOwner, webView: LJavaScriptWebView) {
        lifecycleOwner.lifecycleScope.launch {
            // Because drop(1) skips the first distinct uid, the page only hears about changes made
            // after install and not the current state; a null or empty uid counts as logged out.
            CommonUserAppLike.getUserProvider().profileFlow
                .map { it.uid }
                .distinctUntilChanged()
                .drop(1)
                .collect { id ->
                    val isLoggedIn = !id.isNullOrEmpty()
                    // The trigger carries type, userId ("" when logged out) and isLoggedIn, and it
                    // is sent on every distinct uid change, including a switch from one user to
                    // another.
                    webView.sendTrigger(
                        JsTriggerDetail("onUserStateChanged")
                            .putStatus(JsbStatus.SUCCESS)
                            .put("type", if (isLoggedIn) "login" else "logout")
                            .put("userId", id ?: "")
                            .put("isLoggedIn", isLoggedIn)
                    )
                }
        }
    }
}
