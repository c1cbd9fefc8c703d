/*
 * Shows one web page in a WebView that is set up from the launch intent's extras: screen
 * orientation, status bar and top bar styling, title, and whether to hand the URL to another app
 * instead of loading it. onCreate applies the window styling first. It then finishes early when
 * the URL is missing or the external flag is set; otherwise it installs the chrome client, the
 * view client and the JS bridge, and loads the URL. A page's file-chooser request goes through
 * FileChooserChromeClient into handleFileChooserRequest. That method keeps one pending callback in
 * fileCallback until onFileChooserResult, a failed launch, a newer request or onDestroy answers
 * it. Links to office or PDF files, and every download, go to openUrlExternally, while the more
 * menu offers refresh and share.
 */
package com.ralrotec.ivoice.common.view.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.zentezo.component.basetool.env.Environments
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.models.CommonShareParams
import com.ralrotec.ivoice.common.view.dialog.UrlActionDialog
import com.ralrotec.ivoice.common.webview.jsb.JsbBridgeInstaller
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.StatusBarUtils2
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.logWarnWithTag
import com.dorvinia.cylavik.sdk.webview.LDownloadListener
import com.dorvinia.cylavik.sdk.webview.LFileChooserParams
import com.dorvinia.cylavik.sdk.webview.LWebChromeClient
import com.dorvinia.cylavik.sdk.webview.LWebView
import com.dorvinia.cylavik.sdk.webview.LWebViewClient
import com.dorvinia.cylavik.sdk.webview.WebResourceRequestInfo
import app.ui.binding2.WebViewBinding
import density.DensityUtils
import app.common.ResourceUtils
import app.share2.CharacterShareDelegate
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 网页页面，含返回与更多操作入口
 *
 * MskWebViewActivity
 */
class MskWebViewActivity : BaseActivity() {
    companion object {
        /**
         * Compared with endsWith against the lowercased last path segment in
         * shouldOpenAttachmentExternally. "Report.PDF" therefore matches ".pdf", and a query
         * string has no effect because it is not part of the path segment.
         */
        private val attachmentExtensions = listOf(
            ".doc",
            ".docx",
            ".pdf",
            ".xls",
            ".xlsx",
            ".ppt",
            ".pptx"
        )

        /**
         * EXTRA_URL
         *
         * - 类型: String
         */
        const val EXTRA_URL = "url"

        /**
         * EXTRA_TITLE
         *
         * - 类型: String?
         */
        const val EXTRA_TITLE = "title"

        /**
         * EXTRA_USE_STATUS_AREA
         *
         * - 类型: Int(0/1)
         */
        const val EXTRA_USE_STATUS_AREA = "use_status_area"

        /**
         * EXTRA_HIDE_NAVI_BAR
         *
         * - 类型: Int(0/1)
         */
        const val EXTRA_HIDE_NAVI_BAR = "hide_navi_bar"

        /**
         * EXTRA_HIDE_STATUS_BAR
         *
         * - 类型: Int(0/1)
         */
        const val EXTRA_HIDE_STATUS_BAR = "hide_status_bar"

        /**
         * EXTRA_NAVI_ICON_STYLE
         *
         * - 类型: String，"light" 为浅色图标，其他为深色图标
         */
        const val EXTRA_NAVI_ICON_STYLE = "navi_icon_style"

        /**
         * EXTRA_EXTERNAL
         *
         * - 类型: Int(0/1)
         */
        const val EXTRA_EXTERNAL = "external"

        /**
         * Read with getIntExtra and a default of 0; only the value 1 selects landscape, and any
         * other value gives portrait.
         */
        const val EXTRA_ORIENTATION = "orientation"

        const val EXTRA_SHOW_FLOAT_MENU = "show_float_menu"

        /**
         * EXTRA_STATUS_BAR_MODE
         *
         * - 类型: Int(0/1)
         */
        const val EXTRA_STATUS_BAR_MODE = "status_bar_mode"

        /**
         * launchIntent
         *
         * @param context Context
         * @param intent Intent
         */
        fun launchIntent(context: Context, intent: Intent) {
            // 非 Activity 的 Context 启动时需要加上 NEW_TASK
            if (context !is Activity) {
                // The flag is added to the caller's own Intent object, so an intent that is reused
                // afterwards still carries it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * startWithUrl
         *
         * @param context Context
         * @param loadUrl String
         * @param title String? = null
         */
        fun start(context: Context, loadUrl: String, title: String? = null) = startWithUrl(context, loadUrl, title)

        /**
         * The intent is passed on as given, apart from the possible NEW_TASK flag; onCreate
         * finishes at once if EXTRA_URL is absent or empty.
         */
        fun start(context: Context, intent: Intent) = launchIntent(context, intent)

        /**
         * EXTRA_TITLE is only put when the title is non-null; without it, onReceivedTitle fills
         * the title bar from the page.
         */
        fun startWithUrl(context: Context, loadUrl: String, title: String? = null) {
            val intent = Intent(context, MskWebViewActivity::class.java)
            intent.putExtra(EXTRA_URL, loadUrl)
            if (title != null) {
                intent.putExtra(EXTRA_TITLE, title)
            }
            launchIntent(context, intent)
        }

    }

    /**
     * fullScreen
     *
     * - 类型: Boolean
     */
    private var fullScreen = false

    /**
     * binding
     *
     * - 类型: WebViewBinding
     */
    private lateinit var binding: WebViewBinding

    /**
     * currentUrl
     *
     * - 类型: String?
     */
    private var currentUrl: String? = null

    /**
     * fileCallback
     *
     * - 类型: ValueCallback<Array<Uri>>?
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null

    /**
     * fileChooserLauncher
     *
     * - 类型: ActivityResultLauncher<Intent>
     */
    private val fileChooserLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        onFileChooserResult(result)
    }

    /**
     * onFileChooserResult
     *
     * @param result ActivityResult
     */
    private fun onFileChooserResult(result: ActivityResult) {
        // A cancel or any other non-OK result delivers null to the page, meaning no file was
        // picked; parseFileUris can also return null for an OK result that carries no URIs.
        val uris = if (result.resultCode == Activity.RESULT_OK) {
            parseFileUris(result.data)
        } else {
            null
        }
        fileCallback?.onReceiveValue(uris)
        // Cleared after delivery so the callback is answered at most once;
        // handleFileChooserRequest and onDestroy treat null as "no request pending".
        fileCallback = null
    }

    /**
     * onBackClicked
     *
     * @param view View
     */
    open fun onBackClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        onBackPressed()
    }

    /**
     * onMoreClicked
     *
     * @param view View
     */
    open fun onMoreClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        showMoreMenu()
    }

    /**
     * applyStatusBarMode
     */
    private fun applyStatusBarMode() {
        // 设置状态栏&导航栏风格
        val mode = intent.getIntExtra(EXTRA_STATUS_BAR_MODE, 0)
        // Both window bar flags follow the same switch: mode 1 (or any nonzero value) gives light
        // bars and the color_window_bg background, while 0 gives the dark background.
        StatusBarUtils2.setImmersiveWindow(this.window, isLightStatusBar = (mode != 0), isLightNavigationBar = (mode != 0))
        if (mode != 0) {
            StatusBarUtils.setActivityLightStatusBar(this)
            binding.root.setBackgroundColor(
                ResourceUtils.getColor(R.color.color_window_bg)
            )
        } else {
            StatusBarUtils.getActivityStatusBarMode(this)
            binding.root.setBackgroundColor(
                ResourceUtils.getColor(R.color.color_window_bg_dark)
            )
        }
        StatusBarUtils.setLightNavigationBar(this.window, mode != 0)
    }

    /**
     * applyStatusArea
     */
    private fun applyStatusArea() {
        // 处理状态栏
        val statusArea = intent.getIntExtra(EXTRA_USE_STATUS_AREA, 0)
        // Only the value 1 lets content sit under the status bar. The root background chosen by
        // applyStatusBarMode is later overwritten by applyNaviIconStyle, which onCreate calls
        // afterwards.
        if (statusArea == 1) {
            applyStatusBarMode()

            // 设置顶部bar布局
            binding.topBar.setBackgroundColor(
                ResourceUtils.getColor(R.color.transparent)
            )
            val topBar = binding.topBar
            val topBarParams = topBar.layoutParams
                ?: ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(56f))
            if (topBarParams is ConstraintLayout.LayoutParams) {
                // The status bar height becomes the top margin, so the bar starts below the status
                // bar. A height of 0 in ConstraintLayout means the size comes from the layout's
                // constraints.
                topBarParams.topMargin = StatusBarUtils.getStatusBarHeight(this@MskWebViewActivity)
                topBarParams.height = 0
            }
            topBar.layoutParams = topBarParams

            // 调整web内容
            val webView = binding.webviewContent
            val webParams = webView.layoutParams
                ?: ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(56f))
            if (webParams is ConstraintLayout.LayoutParams) {
                // A height of 0 lets the web content stretch between its constraints, which follow
                // the moved top bar.
                webParams.height = 0
            }
            webView.layoutParams = webParams
        } else {
            // 黑色状态栏
            StatusBarUtils.setActivityLightStatusBar(this)
            binding.topBar.setBackgroundColor(
                ResourceUtils.getColor(R.color.white)
            )
        }
    }

    /**
     * buildAppIconThumbPath
     */
    private suspend fun buildAppIconThumbPath(): String? = withContext(Dispatchers.IO) {
        // If the icon lookup throws, the thumbnail is null and the share still goes ahead without
        // one.
        val drawable = runCatching {
            packageManager.getApplicationIcon(packageName)
        }.getOrNull() ?: return@withContext null

        // Some drawables report -1 as their intrinsic size, and createBitmap rejects sizes that
        // are not positive. Such a drawable is drawn at 256x256; for example, an intrinsic width
        // of -1 becomes 256.
        val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: 256
        val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: 256

        val bitmap = Bitmap.createBitmap(
            width,
            height,
            Bitmap.Config.ARGB_8888
        )
        Canvas(bitmap).apply {
            drawable.setBounds(0, 0, width, height)
            drawable.draw(this)
        }

        // A failure while writing the file yields null instead of a partial path.
        runCatching {
            // The file name is fixed, so each share overwrites the icon written by the previous
            // one.
            val outputFile = File(cacheDir, "webview_share_app_icon.png")
            outputFile.outputStream().use { output ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
            }
            outputFile.absolutePath
        }.getOrNull()
    }

    /**
     * createFileChooserIntent
     *
     * @param params LFileChooserParams?
     * @param requestedMimeType String?
     */
    private fun createFileChooserIntent(params: LFileChooserParams?, requestedMimeType: String?): Intent {
        // Only mode 1 allows picking several files; a null params object means a single pick.
        val allowMultiple = params?.mode == 1
        val candidateMimeTypes = params?.acceptTypes
            ?.filterNotNull()
            ?.filter { it.isNotBlank() }
            ?: requestedMimeType?.takeIf { it.isNotBlank() }?.let { listOf(it) }
            ?: emptyList()

        // If createIntent throws or returns null, a plain ACTION_GET_CONTENT intent is built
        // instead.
        val intent = runCatching { params?.createIntent() }
            .getOrNull()
            ?: Intent(Intent.ACTION_GET_CONTENT)

        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)

        if (intent.type.isNullOrBlank()) {
            when {
                candidateMimeTypes.isEmpty() -> intent.type = "*/*"
                candidateMimeTypes.size == 1 -> intent.type = candidateMimeTypes.first()
                else -> {
                    intent.type = "*/*"
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, candidateMimeTypes.toTypedArray())
                }
            }
        }

        return intent
    }

    /**
     * handleFileChooserRequest
     *
     * @param filePathCallback ValueCallback<Array<Uri>>?
     * @param params LFileChooserParams?
     * @param requestedMimeType String?
     */
    private fun handleFileChooserRequest(
        filePathCallback: ValueCallback<Array<Uri>>?,
        params: LFileChooserParams?,
        requestedMimeType: String?
    ): Boolean {
        // An older pending request is answered with null before it is replaced, so that page is
        // not left waiting once the new callback takes the field.
        fileCallback?.onReceiveValue(null)
        fileCallback = filePathCallback

        val intent = createFileChooserIntent(params, requestedMimeType)
        // true means the result will arrive later through onFileChooserResult.
        return try {
            fileChooserLauncher.launch(intent)
            true
        } catch (_: ActivityNotFoundException) {
            // With no app able to pick files, the callback is answered and dropped here, so a
            // later result can never reach it.
            fileCallback?.onReceiveValue(null)
            fileCallback = null
            false
        }
    }

    /**
     * openUrlExternally
     *
     * @param url String
     */
    private fun openUrlExternally(url: String): Boolean {
        // A blank URL is rejected without a toast or a log entry.
        if (url.isBlank()) return false
        // Any exception from startActivity, such as no app handling the URL, is logged and shown
        // as a toast, and false is returned. The WebView client uses that false to let the WebView
        // load the URL itself.
        val error = runCatching {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }.exceptionOrNull()
        if (error != null) {
            logWarnWithTag("MskWebViewActivity", "open external url failed: $url", error)
            ToastUtils.showShortSafe(
                this,
                ResourceUtils.getString4(R.string.text_common_mskwebviewactivity_toast_001)
            )
            return false
        }
        return true
    }

    /**
     * parseFileUris
     *
     * @param data Intent?
     */
    private fun parseFileUris(data: Intent?): Array<Uri>? {
        // A null result intent means no files.
        if (data == null) return null
        val clipData = data.clipData
        // Multi-select results arrive in clipData; items without a URI are skipped. For example,
        // two items where one has no URI give a one-element array.
        if (clipData != null && clipData.itemCount > 0) {
            val uris = ArrayList<Uri>()
            for (index in 0 until clipData.itemCount) {
                val uri = clipData.getItemAt(index)?.uri
                if (uri != null) {
                    uris.add(uri)
                }
            }
            // If every clip item lacked a URI, the result is null; it does not fall back to
            // data.data.
            return uris.takeIf { it.isNotEmpty() }?.toTypedArray()
        }
        // A single pick gives a one-element array; no URI gives null.
        return data.data?.let { arrayOf(it) }
    }

    /**
     * applyNaviIconStyle
     */
    private fun applyNaviIconStyle() {
        // Only the exact string "light" selects white icons; null or any other value selects
        // black.
        val light = intent.getStringExtra(EXTRA_NAVI_ICON_STYLE) == "light"
        if (light) {
            binding.ivBack.setColorFilter(resources.getColor(android.R.color.white))
            binding.ivMore.setColorFilter(resources.getColor(android.R.color.white))
            binding.tvTitle.setTextColor(resources.getColor(android.R.color.white))
            // This background replaces the one set by applyStatusBarMode, because onCreate runs
            // this method second.
            binding.root.setBackgroundColor(
                ResourceUtils.getColor(R.color.color_window_bg_dark)
            )
            // The status bar icons are only set here when the status area is not used;
            // applyStatusBarMode has already handled them otherwise.
            if (intent.getIntExtra(EXTRA_USE_STATUS_AREA, 0) != 1) {
                StatusBarUtils.getActivityStatusBarMode(this)
            }
        } else {
            binding.ivBack.setColorFilter(resources.getColor(android.R.color.black))
            binding.ivMore.setColorFilter(resources.getColor(android.R.color.black))
            binding.tvTitle.setTextColor(resources.getColor(android.R.color.black))
            binding.root.setBackgroundColor(
                ResourceUtils.getColor(R.color.color_window_bg)
            )
            if (intent.getIntExtra(EXTRA_USE_STATUS_AREA, 0) != 1) {
                // 黑色状态栏
                StatusBarUtils.setActivityLightStatusBar(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Root 插入，以及屏幕方向设置和主题设置
        binding = WebViewBinding.inflate(layoutInflater)
        rootView = binding.root
        val orientation = intent.getIntExtra(EXTRA_ORIENTATION, 0)
        // The orientation and the theme are set before super.onCreate and setContentView, so the
        // window is created with them.
        requestedOrientation =
            if (orientation == 1) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar_FullScreen_EntryPointNoWindowBackground)

        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // 处理状态栏设置
        applyStatusArea()

        // 设置导航栏字体颜色
        applyNaviIconStyle()

        // 获取目标网址
        val url = intent.getStringExtra(EXTRA_URL)
        // The styling has already been applied, but nothing is loaded before the activity
        // finishes.
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        // Holds the launch URL and is not updated as the page navigates, so the more menu shares
        // the URL the activity was opened with.
        currentUrl = url
        val external = intent.getIntExtra(EXTRA_EXTERNAL, 0)
        // The activity finishes whether or not another app accepted the URL; a failure only
        // produces the toast.
        if (external == 1) {
            openUrlExternally(url)
            finish()
            return
        }

        // 设置启动web层debug
        binding.webviewContent.setWebContentsDebuggingEnabled(Environments.isFlashDebugMode())

        // 设置Cookie信息
        binding.webviewContent.settings.setSettingCookieEnable(true)

        val title = intent.getStringExtra(EXTRA_TITLE)
        // The explicit title is passed on so that page titles replace it only when it is missing.
        setupWebChromeClient(title)

        setupWebViewClient()

        // 加载目标网页
        binding.webviewContent.loadUrl(url)

        // 安装 sdk webview jsb
        JsbBridgeInstaller.install(
            activity = this,
            lifecycleOwner = this,
            webView = binding.webviewContent
        )
        // 返回按钮与更多按钮
        binding.ivBack.setOnClickListener { onBackClicked(it) }
        binding.ivMore.setOnClickListener { onMoreClicked(it) }
        // An empty title counts as missing, so the page title from onReceivedTitle is shown
        // instead.
        if (title != null && title.isNotEmpty()) {
            binding.tvTitle.text = title
        }
        val hideTopBar =
            (intent.getIntExtra(EXTRA_HIDE_NAVI_BAR, 0) == 1)
        // Only the value 1 hides the top bar; any other value keeps it visible.
        if (hideTopBar) {
            binding.topBar.visibility = View.GONE
        } else {
            binding.topBar.visibility = View.VISIBLE
        }
    }

    /**
     * setupWebChromeClient
     *
     * @param title String?
     */
    private fun setupWebChromeClient(title: String?) {
        // The client holds the activity so it can reach binding and handleFileChooserRequest.
        binding.webviewContent.setWebChromeClient(FileChooserChromeClient(title, this))
    }

    /**
     * FileChooserChromeClient
     *
     */
    private class FileChooserChromeClient(private val title: String?, private val activity: MskWebViewActivity) : LWebChromeClient() {
        /**
         * onReceivedTitle
         *
         * @param view LWebView
         * @param title String?
         */
        override fun onReceivedTitle(view: LWebView, title: String?) {
            // 未指定标题时使用网页标题
            if ((this.title == null || this.title.isEmpty()) && !(title == null || title.isEmpty())) {
                // Applies only when no explicit title was given; empty page titles are ignored, so
                // the last non-empty one stays.
                activity.binding.tvTitle.text = title
            }
        }

        /**
         * onShowFileChooser
         *
         * @param webView LWebView
         * @param filePathCallback ValueCallback<Array<Uri>>?
         * @param fileChooserParams LFileChooserParams?
         */
        override fun onShowFileChooser(
            webView: LWebView,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: LFileChooserParams?
        ): Boolean {
            return activity.handleFileChooserRequest(filePathCallback, fileChooserParams, null)
        }
    }

    /**
     * setupWebViewClient
     */
    private fun setupWebViewClient() {
        binding.webviewContent.setWebViewClient(object : LWebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: LWebView,
                request: WebResourceRequestInfo
            ): Boolean {
                // The string form is preferred, then the Uri form; if both are null, the empty
                // string fails the attachment check and the WebView loads the URL normally.
                val url = request.getUrlString() ?: request.getUrl()?.toString().orEmpty()
                // The && stops early, so only attachment URLs are sent out. If no app can open
                // one, false lets the WebView try to load it.
                return shouldOpenAttachmentExternally(url) && openUrlExternally(url)
            }

            // The older string overload follows the same rule as the request-based one.
            override fun shouldOverrideUrlLoading(view: LWebView, url: String): Boolean {
                return shouldOpenAttachmentExternally(url) && openUrlExternally(url)
            }
        })

        binding.webviewContent.setDownloadListener(object : LDownloadListener {
            override fun onDownloadStart(
                url: String?,
                userAgent: String?,
                contentDisposition: String?,
                mimetype: String?,
                contentLength: Long
            ) {
                // Every non-blank download URL is sent to another app; the MIME type, disposition
                // and length are not used.
                if (!url.isNullOrBlank()) {
                    openUrlExternally(url)
                }
            }
        })
    }

    /**
     * shouldOpenAttachmentExternally
     *
     * @param url String
     */
    private fun shouldOpenAttachmentExternally(url: String): Boolean {
        if (url.isBlank()) return false
        val path = Uri.parse(url).lastPathSegment?.lowercase(Locale.ROOT).orEmpty()
        if (path.isBlank()) return false
        return attachmentExtensions.any { path.endsWith(it) }
    }

    /**
     * showMoreMenu
     */
    private fun showMoreMenu() {
        // currentUrl is null only when onCreate finished before storing it; the menu then does
        // nothing.
        val url = currentUrl ?: return
        val dialog = UrlActionDialog.newInstance(url)
        dialog.setListener(object : UrlActionDialog.ActionListener {
            override fun onOpenExternal() = Unit

            // Shares the launch URL, not the page currently shown.
            override fun onShare() {
                showShareDialog(url)
            }

            override fun onRefresh() {
                // Reloads whatever page the WebView is showing now, which may differ from url.
                binding.webviewContent.reload()
            }
        })
        dialog.showSheet(supportFragmentManager, "WebViewMoreDialog")
    }

    /**
     * showShareDialog
     *
     * @param url String
     */
    private fun showShareDialog(url: String) {
        lifecycleScope.launch {
            // The title is taken from the title bar; blank text becomes null.
            val title = binding.tvTitle.text?.toString()?.trim()?.ifEmpty { null }
            // Suspends while the icon is written on the IO dispatcher; because the coroutine runs
            // in lifecycleScope, it is cancelled if the activity is destroyed first.
            val thumbPath = buildAppIconThumbPath()
            CharacterShareDelegate.shareSong(
                context = this@MskWebViewActivity,
                params = CommonShareParams(
                    message = title,
                    link = url,
                    thumbPath = thumbPath
                )
            )
        }
    }

    /**
     * isFullScreen
     */
    override var isFullScreen: Boolean get() {
        // Only reads the stored flag; nothing in this class changes the window based on it.
        return fullScreen
    }

    /**
     * setFullScreen
     *
     * @param isFull Boolean
     */
        set(isFull) {
        fullScreen = isFull
    }

    /**
     * onBackPressed
     */
    override fun onBackPressed() {
        // Back steps through the WebView's history first and leaves the activity only when there
        // is no earlier page.
        if (binding.webviewContent.canGoBack()) binding.webviewContent.goBack() else super.onBackPressed()
    }

    /**
     * onResume
     */
    override fun onResume() {
        super.onResume()
        dismissProgressDialog()
        // The WebView is resumed after super.onResume and paused before super.onPause, so its
        // lifecycle sits inside the activity's.
        binding.webviewContent.onResume()
    }

    /**
     * onPause
     */
    override fun onPause() {
        binding.webviewContent.onPause()
        super.onPause()
    }

    /**
     * onDestroy
     */
    override fun onDestroy() {
        // A pending file request is answered with null so the page's callback is not left waiting
        // after the activity is gone.
        fileCallback?.onReceiveValue(null)
        fileCallback = null

        // 索引 webview 父节点
        val parent = binding.webviewContent.parent as? ViewGroup

        // 父节点移除 webview
        parent?.removeView(binding.webviewContent)

        // 脱离父节点之后，销毁 webview
        binding.webviewContent.destroy()

        super.onDestroy()
    }

}
