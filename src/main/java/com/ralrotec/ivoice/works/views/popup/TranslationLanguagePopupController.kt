/*
 * Shows a drop-down of target languages under an anchor view. Clicking a language checks the
 * trimmed text against the polling config, submits a translation request, then runs
 * pollUntilTerminal with the task id, the interval and a time limit. Only one job runs at a time:
 * clicks are ignored while it is active, and release cancels it and closes the popup. The job runs
 * in the owner's lifecycle scope, so it stops with that owner. Results go back through the
 * callbacks, and failures show a toast.
 */
package com.ralrotec.ivoice.works.views.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.ui.binding3.TranslationLanguageItemBinding
import com.ralrotec.ivoice.common.models.TranslationPollingConfigSnapshot
import com.ralrotec.ivoice.sdk.network.RequestResult
import com.ralrotec.ivoice.sdk.network.applyConfig
import com.ralrotec.ivoice.sdk.network.unwrapData
import com.ralrotec.ivoice.utils.ToastUtils
import fm.lizhi.ralrotec.content.idl.synthesis.service.SynthesisIdlServiceClient
import fm.lizhi.ralrotec.content.idl.synthesis.request.SubmitTranslationRequest
import fm.lizhi.ralrotec.content.idl.synthesis.request.SubmitTranslationResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 朗读页的翻译弹窗：列出目标语言，选中后提交翻译任务并轮询结果，把译文交回输入框。
 */
class TranslationLanguagePopupController(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,
    private val textProvider: () -> String,
    private val onTranslated: (String) -> Unit,
    private val onInvalidText: (InvalidTextReason, Int) -> Unit,
    private val onLanguageSelected: (String) -> Unit,
    private val pollingConfigProvider: () -> TranslationPollingConfigSnapshot,
) {
    enum class InvalidTextReason { EMPTY, OVER_LIMIT }

    /**
     * Created on first use by reflection on the client class, then configured with applyConfig.
     */
    private val synthesisClient by lazy {
        SynthesisIdlServiceClient::class.java.newInstance().applyConfig()
    }
    private var popup: PopupWindow? = null
    private var job: Job? = null

    fun client(): SynthesisIdlServiceClient = synthesisClient

    fun show(anchor: View) {
        // Closes any popup already showing, so a second show replaces it instead of stacking.
        popup?.dismiss()
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        LANGUAGES.forEach { (name, code) ->
            val item = TranslationLanguageItemBinding.inflate(LayoutInflater.from(context), list, false)
            item.languageText.text = name
            item.rootView.setOnClickListener { onLanguageClick(name, code, item) }
            list.addView(item.rootView)
        }
        // The popup wraps its content and is focusable, which is the fourth argument.
        popup = PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            showAsDropDown(anchor)
        }
    }

    private fun onLanguageClick(name: String, code: String, item: TranslationLanguageItemBinding) {
        // A click while a translation is still running does nothing, so only one task is in flight
        // at a time.
        if (job?.isActive == true) return
        val config = pollingConfigProvider()
        val text = textProvider().trim()
        if (text.isEmpty()) {
            onInvalidText(InvalidTextReason.EMPTY, config.maxTextLength)
            return
        }
        // A maxTextLength of zero or less means no limit. For example, with 500, a 501-character
        // text is rejected.
        if (config.maxTextLength > 0 && text.length > config.maxTextLength) {
            onInvalidText(InvalidTextReason.OVER_LIMIT, config.maxTextLength)
            return
        }
        onLanguageSelected(name)
        item.loadingIcon.visibility = View.VISIBLE
        job = lifecycleOwner.lifecycleScope.launch {
            val result = runCatching {
                val taskId = synthesisClient.submitTranslation(SubmitTranslationRequest(text, code))
                    .unwrapData<SubmitTranslationResponse>().taskId
                // For example, an interval of 0 seconds becomes 1000 ms, and a max duration of 0
                // or less means no timeout.
                val intervalMillis = config.pollingIntervalSeconds.coerceAtLeast(1) * 1000L
                val maxMillis = config.maxPollingDurationSeconds.takeIf { it > 0 }?.times(1000L) ?: Long.MAX_VALUE
                // A timeout yields null, which falls to the else branch below.
                withTimeoutOrNull(maxMillis) { coroutineScope { pollUntilTerminal(intervalMillis, this@TranslationLanguagePopupController, taskId) } }
            }
            // The loading icon is hidden whatever the outcome, before the result is handled.
            item.loadingIcon.visibility = View.GONE
            when (val r = result.getOrNull()) {
                is RequestResult.Success -> {
                    // Success data that is not a String becomes an empty string.
                    onTranslated(r.data as? String ?: "")
                    popup?.dismiss()
                }
                is RequestResult.Failed -> ToastUtils.showShortSafe(context, r.reason ?: "")
                else -> ToastUtils.showShortSafe(context, result.exceptionOrNull()?.message ?: "")
            }
        }
    }

    /**
     * Cancels the running job and dismisses the popup; call it when the host goes away.
     */
    fun release() {
        job?.cancel()
        job = null
        popup?.dismiss()
        popup = null
    }

    companion object {
        /** 显示名与提交给服务端的目标语言代码 */
        private val LANGUAGES = listOf(
            "英语" to "en", "日语" to "ja", "韩语" to "ko", "法语" to "fr", "德语" to "de", "西班牙语" to "es",
        )
    }
}
