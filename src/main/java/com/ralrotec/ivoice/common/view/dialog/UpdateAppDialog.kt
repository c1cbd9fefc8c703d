/*
 * Shows a full-screen update dialog in one of three modes, version note, normal update or force
 * update, chosen from a serialized config passed in the fragment arguments. The update description
 * is rendered as inline HTML in a locked-down WebView; if the WebView can't be created, it falls
 * back to parsed text. Buttons log analytics events and then open an app market, record a
 * per-build skip, dismiss the dialog, or exit the app. Every dismiss path goes through
 * dismissSafely, and onDismiss runs the caller's callback once. Create it through show or
 * newInstance so the arguments exist.
 */
package com.ralrotec.ivoice.common.view.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import app.ui.binding2.UpdateAppDialogBinding
import com.ralrotec.ivoice.common.models.VersionUpdateConfig
import com.ralrotec.ivoice.common.utils.AppExitHelper
import com.ralrotec.ivoice.common.utils.AppMarketJumper
import com.ralrotec.ivoice.common.utils.HtmlParser
import com.ralrotec.ivoice.common.utils.VersionUpdatePrefs
import com.ralrotec.ivoice.utils.setSafeListener
import com.ralrotec.ivoice.utils.tracker.EventTracker
import callback.ClickAction

class UpdateAppDialog : DialogFragment() {
    /**
     * Deserialized from the arguments on first use, which is the isCancelable assignment in
     * onViewCreated, and then kept for every later getConfig call.
     */
    private val configLazy by lazy { readConfig() }
    private val versionCodeLazy by lazy { readVersionCode() }

    /**
     * Set from onCreateView until onDestroyView. The null-safe calls turn late clicks or callbacks
     * into no-ops.
     */
    private var binding: UpdateAppDialogBinding? = null
    /**
     * Stays null when WebView creation fails, so the lifecycle forwarding and cleanup skip it.
     */
    private var webView: WebView? = null
    /**
     * Assigned only by show; an instance made with newInstance alone has no callback.
     */
    private var onDismissCallback: ClickAction? = null
    /**
     * Makes invokeDismissCallback run the callback at most once, even if onDismiss fires again.
     */
    private var dismissed = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A transparent window background lets the layout's own background and rounded shapes
        // show.
        return Dialog(requireContext(), theme).apply {
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Stretches the dialog window to fill the screen, so the outer contentRoot can catch taps
        // around the card.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        binding = UpdateAppDialogBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // In force mode, back presses cannot cancel the dialog, and onOutsideClick also checks
        // this flag.
        isCancelable = !getConfig().isForceUpdate
        loadWebContent()
        bindUpdateTypeVisibility()
        bindClickListeners()
    }

    private fun loadWebContent() {
        binding?.tvNewVersion?.text = getConfig().targetVersionNumber
        val container = binding?.flWebViewContainer ?: return
        try {
            // The application context keeps the WebView from referencing the activity.
            val webView = WebView(requireContext().applicationContext).apply {
                setBackgroundColor(Color.TRANSPARENT)
                configureWebView(this)
                loadDataWithBaseURL(null, wrapHtml(getConfig().updateDescription), "text/html", "UTF-8", null)
            }
            container.addView(
                webView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            this.webView = webView
        } catch (e: Exception) {
            // Fall back to a plain text rendering when the WebView cannot be created
            showPlainDescription(container)
        }
    }

    /**
     * Logs the screen view, then picks a mode. Checks run in order: version note first, then
     * normal, then force. If no flag is set, the layout's default visibility stays.
     */
    private fun bindUpdateTypeVisibility() {
        EventTracker.trackAppViewScreen(
            screenCode = "AVS2026031004",
            screenName = "版本更新弹窗",
            dialogName = getUpdateLabel()
        )

        if (getConfig().isVersionNote) {
            // Records the note as shown under the versionCode argument, which is 0 when absent.
            VersionUpdatePrefs.markNoteShown(getVersionCode())
            binding?.clNewVersion?.isVisible = false
            binding?.ivVersionNote?.isVisible = true
            binding?.llKnow?.isVisible = true
            binding?.llToUpdate?.isVisible = false
            binding?.llForceUpdate?.isVisible = false
            binding?.ivDismiss?.isVisible = false
        } else if (getConfig().isNormalUpdate) {
            binding?.clNewVersion?.isVisible = true
            binding?.ivVersionNote?.isVisible = false
            binding?.llKnow?.isVisible = false
            binding?.llToUpdate?.isVisible = true
            binding?.llForceUpdate?.isVisible = false
            binding?.ivDismiss?.isVisible = true
        } else if (getConfig().isForceUpdate) {
            binding?.clNewVersion?.isVisible = true
            binding?.ivVersionNote?.isVisible = false
            binding?.llKnow?.isVisible = false
            binding?.llToUpdate?.isVisible = false
            binding?.llForceUpdate?.isVisible = true
            binding?.ivDismiss?.isVisible = false
        }
    }

    private fun bindClickListeners() {
        // The outer area closes the dialog, while the card below swallows its own taps so touches
        // on the content never count as outside clicks.
        binding?.contentRoot?.setSafeListener {
            onOutsideClick(it)
        }

        binding?.clNewVersionDialog?.setSafeListener {
            onNoopClick(it)
        }

        binding?.ivKnow?.setSafeListener {
            onDismissClick(it)
        }

        binding?.ivToUpdate?.setSafeListener {
            onUpdateClick(it)
        }

        binding?.tvNoRemind?.setSafeListener {
            onSkipClick(it)
        }

        binding?.ivDismiss?.setSafeListener {
            onLaterClick(it)
        }

        binding?.ivForceToUpdate?.setSafeListener {
            onTriggerClick(it)
        }

        binding?.ivExitApp?.setSafeListener {
            onCloseClick(it)
        }
    }

    private fun onOutsideClick(view: View) {
        // False only in force mode, so outside taps there do nothing.
        if (isCancelable) {
            trackClose()
            dismissSafely()
        }
    }

    // Consumes clicks on the dialog body so they do not reach the outside area
    private fun onNoopClick(view: View) {
    }

    private fun onDismissClick(view: View) {
        trackClose()
        dismissSafely()
    }

    private fun onUpdateClick(view: View) {
        EventTracker.trackAppClick(
            "AC2026031009",
            "版本更新弹窗",
            "去更新",
            dialogName = getUpdateLabel(),
        )
        AppMarketJumper.jumpToAnyMarket()
        // In force mode the dialog stays open after jumping to the market, so returning to the app
        // shows it again.
        if (!getConfig().isForceUpdate) {
            dismissSafely()
        }
    }

    private fun onSkipClick(view: View) {
        EventTracker.trackAppClick(
            "AC2026031010",
            "版本更新弹窗",
            "不再提醒",
            dialogName = getUpdateLabel(),
        )
        // The skip is keyed by the target build number, not by the versionCode argument.
        VersionUpdatePrefs.dismissForBuild(getConfig().targetBuildNumber)
        dismissSafely()
    }

    private fun onLaterClick(view: View) {
        trackClose()
        dismissSafely()
    }

    private fun onTriggerClick(view: View) {
        // Reuses the normal update button's listener so tracking and the market jump live in one
        // place. The force check in onUpdateClick keeps the dialog open.
        binding?.ivToUpdate?.performClick()
    }

    private fun onCloseClick(view: View) {
        // Tracked with isCloseClick set, then dismissed before the app exits.
        trackClose(isCloseClick = true)
        dismissSafely()
        AppExitHelper.INSTANCE.exitApp()
    }

    private fun showPlainDescription(container: ViewGroup) {
        // Shown only when the WebView path throws. HtmlParser turns the description into
        // displayable text.
        binding?.tvContentFallback?.apply {
            text = HtmlParser.parseHtml(getConfig().updateDescription)
            isVisible = true
        }
    }

    private fun configureWebView(webView: WebView) {
        // No JavaScript, no file or content access, and no network loads, so only the inline HTML
        // renders.
        webView.settings.apply {
            javaScriptEnabled = false
            allowFileAccess = false
            allowContentAccess = false
            blockNetworkLoads = true
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            @Suppress("DEPRECATION")
            savePassword = false
            @Suppress("DEPRECATION")
            saveFormData = false
        }
        webView.webViewClient = DialogWebViewClient()
    }

    /**
     * The viewport meta fits the text to the device width. The content is inserted into the body
     * as is, without escaping.
     */
    private fun wrapHtml(content: String): String {
        return buildString {
            append("<html><head>")
            append("<meta charset=\"UTF-8\">")
            append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0\">")
            append("</head><body>")
            append(content)
            append("</body></html>")
        }
    }

    /**
     * Reached by every dismiss path, including back presses when cancelable.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        invokeDismissCallback()
    }

    fun dismissDialog() = dismissSafely()

    /**
     * The isAdded check and runCatching keep a late dismiss, such as after the state is saved,
     * from throwing.
     */
    private fun dismissSafely() {
        runCatching {
            if (isAdded) {
                dismiss()
            }
        }
    }

    private fun invokeDismissCallback() {
        if (dismissed) return
        // Set before invoking the callback, and the callback is then cleared so it is released.
        dismissed = true
        onDismissCallback?.invoke()
        onDismissCallback = null
    }

    override fun onResume() {
        super.onResume()
        // Pauses and resumes the WebView together with the fragment.
        webView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onDestroyView() {
        webView?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
            view.destroy()
        }
        webView = null
        binding = null
        super.onDestroyView()
    }

    private fun getConfig(): VersionUpdateConfig = configLazy

    private fun getVersionCode(): Int = versionCodeLazy

    /**
     * Uses the same precedence as bindUpdateTypeVisibility and returns an empty label when no mode
     * flag is set.
     */
    private fun getUpdateLabel(): String {
        return when {
            getConfig().isVersionNote -> "版本提示"
            getConfig().isNormalUpdate -> "版本更新"
            getConfig().isForceUpdate -> "强更"
            else -> ""
        }
    }

    private fun trackClose(isCloseClick: Boolean = false) {
        EventTracker.trackAppClick(
            "AC2026031011",
            "版本更新弹窗",
            "关闭",
            dialogName = getUpdateLabel(),
            isCloseClick = isCloseClick,
        )
    }

    private fun readConfig(): VersionUpdateConfig {
        // A missing config argument makes this cast throw on first access.
        return arguments?.getSerializable(KEY_CONFIG) as VersionUpdateConfig
    }

    private fun readVersionCode(): Int {
        // getInt returns 0 for a missing key, and 0 is also used when there are no arguments.
        return arguments?.getInt(KEY_VERSION_CODE) ?: 0
    }

    companion object {
        private const val KEY_CONFIG = "KEY_CONFIG"
        private const val KEY_VERSION_CODE = "KEY_VERSION_CODE"

        /**
         * Arguments are restored when the fragment is recreated. The dismiss callback is a plain
         * field and is not part of them.
         */
        fun newInstance(config: VersionUpdateConfig, versionCode: Int): UpdateAppDialog {
            val args = Bundle().apply {
                putSerializable(KEY_CONFIG, config)
                putInt(KEY_VERSION_CODE, versionCode)
            }
            return UpdateAppDialog().apply {
                arguments = args
            }
        }

        fun show(
            activity: AppCompatActivity,
            config: VersionUpdateConfig,
            versionCode: Int,
            dismissCallback: ClickAction?,
        ): UpdateAppDialog? {
            val fragmentManager = activity.supportFragmentManager
            // Returns null when the activity can no longer safely commit a fragment transaction.
            if (activity.isFinishing || activity.isDestroyed || fragmentManager.isStateSaved) {
                return null
            }
            val existing = fragmentManager.findFragmentByTag(TAG) as? UpdateAppDialog
            // Returns the dialog already showing, keeping its original config and callback and
            // ignoring the new ones.
            if (existing != null) {
                return existing
            }
            return newInstance(config, versionCode).also {
                it.onDismissCallback = dismissCallback
                it.show(fragmentManager, TAG)
            }
        }

        private const val TAG = "UpdateAppDialog"
    }

    // Blocks every navigation attempt from the rendered description
    class DialogWebViewClient : WebViewClient() {
        /**
         * Returning true cancels every navigation. Both overloads are overridden so old and new
         * API levels behave the same.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = true

        @Suppress("OVERRIDE_DEPRECATION")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = true
    }

}
