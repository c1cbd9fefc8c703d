package com.ralrotec.ivoice.utils.scheme

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.URLUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.CloneWayDialogHost
import app.TimbreFeatureFacade
import app.common.AppContextHolder
import app.common.ResourceUtils
import app.home.isOfficial
import app.home.recentCharacterKey
import app.home.resolveCharacterKey
import app.share.ShareHandler
import audio.UserScopeBinder
import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.activities.AfflatusTemplateActivity
import com.ralrotec.ivoice.activities.EntryToNavActivity
import com.ralrotec.ivoice.activities.FilesActivity
import com.ralrotec.ivoice.activities.GenerateVideoPageActivity
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.activities.MessageCenterActivity
import com.ralrotec.ivoice.activities.WorkDetailActivity
import com.ralrotec.ivoice.common.business.event.EventStatus
import com.ralrotec.ivoice.common.business.files.model.ReadFileModel
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.user.CommonUserAppLike
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.manager.ActivityTaskManager
import com.ralrotec.ivoice.common.models.AfflatusTabBean
import com.ralrotec.ivoice.common.models.AfflatusTemplateModelForScheme
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CreationCharacterType
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.view.activity.MskWebViewActivity
import com.ralrotec.ivoice.common.view.dialog.ShareVoiceMsgDialog
import com.ralrotec.ivoice.common.view.dialog.showDialogOnce
import com.ralrotec.ivoice.home.RecentCharacterInfoHolder
import com.ralrotec.ivoice.login.views.PhoneLoginActivity
import com.ralrotec.ivoice.timbre.views.CloneTimbreActivity
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.FilePickerUtils
import com.ralrotec.ivoice.utils.NavBarIntentFactory
import com.ralrotec.ivoice.utils.PrivacyPrefs
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.works.WorkAppLike
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import com.ralrotec.ivoice.works.model.SubtitleEffectScene
import com.ralrotec.ivoice.works.utils.AfflatusTemplateLocalData
import com.ralrotec.ivoice.works.utils.AfflatusTemplateManager
import com.ralrotec.ivoice.works.utils.SubtitleEffectTracker
import com.ralrotec.ivoice.works.views.activity.GenerateCoverSingActivity
import com.ralrotec.ivoice.works.views.activity.GenerateTemplateActivity
import com.dorvinia.cylavik.lzlogan.Logz
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * A Kotlin object, so the init block runs once, on first access; the lifecycle and login callbacks
 * exist only after something has touched SchemeManager.
 */
object SchemeManager : ShareHandler, Application.ActivityLifecycleCallbacks {

    /**
     * Written only by openUri; a non-empty value is what makes isInstalled return true and is what
     * getChannelName hands back.
     */
    var pendingUriString: String = ""
        private set
    /**
     * Deep link held back until login; set by checkLoginOrRedirect, replayed and cleared by
     * handlePendingUri or onActivityStarted, and cleared by onActivityDestroyed; a newer parked
     * URI overwrites an older one.
     */
    var pendingUri: Uri? = null

    /**
     * Registers on the application so onActivityStarted and onActivityDestroyed fire for every
     * activity in the process.
     */
    init {
        AppContextHolder.get().registerActivityLifecycleCallbacks(this)
        // Each successful login replays the parked URI against the current top activity.
        CommonUserAppLike.getUserProvider().addLoginCallback {
            handlePendingUri()
        }
    }

    override fun isInstalled(): Boolean = pendingUriString.isNotEmpty()

    /**
     * A null activity does nothing; a missing URI or one without a host falls back to the nav bar
     * screen instead of routing.
     */
    override fun launch(activity: Activity?, intent: Intent?) {
        if (activity == null) return

        val uri = intent?.data
        if (uri == null || uri.host.isNullOrEmpty()) {
            handleUnsupportedUri(activity)
            return
        }

        // The intent's data is cleared only after routing returns normally, so passing the same
        // intent again reaches the null-URI branch and opens the nav bar rather than repeating the
        // route; any exception from routing also opens the nav bar and is logged.
        runCatching {
            handleUri(activity, uri)
            intent.data = null
        }.onFailure {
            handleUnsupportedUri(activity)
            Logz.tag("SchemeUtils").e(it)
        }
    }

    /**
     * Only records the string; nothing is routed here, and a null URI stores an empty string.
     */
    override fun openUri(uri: Uri?) {
        pendingUriString = uri?.toString().orEmpty()
    }

    override fun getChannelName(): String = pendingUriString

    /**
     * Routes with whatever Context is given; null or empty strings are ignored, and exceptions
     * from handleUri are not caught here, unlike in launch.
     */
    override fun shareTo(context: Context, uriString: String?) {
        if (TextUtils.isEmpty(uriString)) return
        handleUri(context, Uri.parse(uriString))
    }

    private fun handleUnsupportedUri(activity: Activity) {
        activity.startActivity(NavBarIntentFactory.createNavBarIntent(activity))
    }

    /**
     * Central router shared by launch, shareTo and both replay paths.
     */
    private fun handleUri(context: Context, uri: Uri) {
        // Logging is wrapped so a failure while formatting the URI cannot stop routing.
        runCatching {
            Logz.i("SchemeUtils", "handleUri = $uri")
        }

        if (uri.scheme != "ralrotec" || uri.host != "jump") {
            return
        }
        // Without privacy consent every deep link is dropped, including ones that would otherwise
        // be parked for login.
        if (!PrivacyPrefs.hasAcceptedPrivacy()) {
            Logz.tag("SchemeUtils").i("未接受隐私协议")
            return
        }

        // Only the numeric value 1 demands login; shouldLogin=true throws in toInt, becomes null,
        // and so skips this gate.
        val shouldLogin = runCatching {
            uri.getQueryParameter("shouldLogin")?.toInt() == 1
        }.getOrNull()

        // Many handlers below call checkLoginOrRedirect themselves, so they still require login
        // when this flag is absent.
        if (shouldLogin == true && !checkLoginOrRedirect(context, uri)) return

        when (uri.path) {
            "/main/home" -> handleMainTab(context, uri)
            "/main/libs" -> handleMainTab(context, uri)
            "/main/works" -> handleMainTab(context, uri)
            "/main/mine" -> handleMainTab(context, uri)
            "/main/videoList" -> handleMainTab(context, uri)
            "/login/loginInput" -> handleLoginInput(context, uri)
            "/messagecenter/main" -> handleMessageCenterPage(context, uri)
            "/file/subtitleEffect" -> handleFileSubtitleEffect(context, uri)
            "/file/tts" -> handleFileTTS(context, uri)
            "/file/songCoverVC" -> handleFileSongCoverVC(context, uri)
            "/file/dubbingVC" -> handleFileDubbingVC(context, uri)
            "/timbre/create" -> handleTimbreCreatePage(context, uri)
            "/video/listPlayer" -> handleVideoListPage(context, uri)
            "/timbre/createTimbrePopView" -> handleTimbreCreateWayPage(context, uri)
            "/work/detail" -> handleWorkDetailPage(context, uri)
            "/timbre/detail" -> handleTimbreDetail(context, uri)
            "/file/importFile" -> handleFileImport(context, uri)
            "/common/webview" -> handleWebView(context, uri)
            "/file/documentVC" -> {
                // Opens the files screen directly, with no login check and no query parameters
                // read.
                FilesActivity.start(context)
            }

            "/share/externalAudio" -> handleShareExternalAudio(context, uri)
            "/member/subscribe" -> handleMemberSubscribe(context, uri)
            "/member/autoRenew" -> handleMemberAutoRenew(context, uri)
            "/member/pointsDetail" -> handlePointsDetail(context, uri)
            "/member/invite" -> handleMemberInvite(context, uri)
            else -> ToastUtils.showShortSafe(context, ResourceUtils.getString4(R.string.path_error))
        }
    }

    /**
     * Tab index mapping: home 0, libs 1, works 2, mine 3; the index goes both into the top nav-bar
     * activity's intent extra and onto EventBus as EventStatus, while videoList opens the template
     * list instead.
     */
    private fun handleMainTab(context: Context, uri: Uri) {
        when {
            uri.path?.contains("home") == true -> {
                // 跳转到首页
                val topActivity = ActivityTaskManager.getInstance().topActivity
                // The intent extra is only written when the nav-bar activity is on top; the
                // EventBus post happens regardless.
                if (topActivity is LZNavBarActivity) {
                    topActivity.intent?.putExtra("NAV_DEFAULT_INDEX", 0)
                }
                EventBus.getDefault().post(EventStatus(0))
            }
            uri.path?.contains("works") == true -> {
                // 跳转到作品
                val topActivity = ActivityTaskManager.getInstance().topActivity
                if (topActivity is LZNavBarActivity) {
                    topActivity.intent?.putExtra("NAV_DEFAULT_INDEX", 2)
                }
                EventBus.getDefault().post(EventStatus(2))
            }
            uri.path?.contains("mine") == true -> {
                // 跳转到我的
                val topActivity = ActivityTaskManager.getInstance().topActivity
                if (topActivity is LZNavBarActivity) {
                    topActivity.intent?.putExtra("NAV_DEFAULT_INDEX", 3)
                }
                EventBus.getDefault().post(EventStatus(3))
            }
            uri.path?.contains("libs") == true -> {
                // 跳转到素材库
                val topActivity = ActivityTaskManager.getInstance().topActivity
                if (topActivity is LZNavBarActivity) {
                    topActivity.intent?.putExtra("NAV_DEFAULT_INDEX", 1)
                }
                EventBus.getDefault().post(EventStatus(1))
            }
            uri.path?.contains("videoList") == true -> {
                // 跳转到模板列表
                AfflatusTemplateActivity.startWithTab(context)
            }
        }
    }

    /**
     * Returns true only when logged in; otherwise parks the URI and returns false, so callers must
     * stop routing on false.
     */
    private fun checkLoginOrRedirect(context: Context, uri: Uri): Boolean {
        if (CommonUserAppLike.getUserProvider().isLoggedIn()) {
            return true
        }

        pendingUri = uri

        // When the context is already the login page or the entry activity, the URI is parked but
        // no second login screen is opened.
        if (context is PhoneLoginActivity || context is EntryToNavActivity) {
            return false
        }

        // 跳转到登录页面
        CommonUserAppLike.showLogin(context, CoroutineScope(SupervisorJob()))
        return false
    }

    private fun handleFileImport(context: Context, uri: Uri) {
        if (!checkLoginOrRedirect(context, uri)) return

        // Only a live BaseActivity with a registered file picker launcher opens the picker; other
        // contexts do nothing.
        if (context is BaseActivity && !context.isFinishing) {
            context.filePickerLauncher?.let { FilePickerUtils.launch(it) }
        }
    }

    /**
     * Builds a temp text file from the text parameter and opens the speech generation screen;
     * non-Activity contexts do nothing.
     */
    private fun handleFileTTS(context: Context, uri: Uri) {
        if (!checkLoginOrRedirect(context, uri)) return
        runCatching {
            Logz.tag("SchemeUtils").i("handleFileTTS")
            if (context is Activity) {
                val text = uri.getQueryParameter("text") ?: ""
                val fileParameter = parseSchemeParameter(uri)
                val synthesisConfig = fileParameter.synthesisConfig
                val exportSettings = getExportSettings(synthesisConfig)
                // Falls back to a localized title string when the export settings carry no file
                // name.
                val fileName = exportSettings?.fileName ?: ResourceUtils.getString4(R.string.home_title_fast_speech)

                // Null when text is missing or empty, or the temp file could not be written; the
                // null model is still passed on.
                val readFileModel = readTextFile(text, fileName)

                // Character resolution runs inside the coroutine, so the screen opens after
                // resolveFileParameter has chosen the character.
                launchInScope(context) {
                    val resolvedParams = resolveFileParameter(fileParameter)
                    WorkAppLike.instance.startGenerateWordsActivityForScheme(
                        context,
                        readFileModel,
                        resolvedParams.characterId,
                        resolvedParams.isOfficial,
                        resolvedParams.selectedTimbreId,
                        exportSettings
                    )
                }
            }
        }
    }

    /**
     * Opens the subtitle-effect template flow after validating scene, work id and character
     * pairing.
     */
    private fun handleFileSubtitleEffect(context: Context, uri: Uri) {
        if (!checkLoginOrRedirect(context, uri)) return

        runCatching {
            Logz.tag("SchemeUtils")
                .i("handleFileSubtitleEffect, uri=$uri, source=${uri.getQueryParameter("source")}")
            if (context is Activity) {
                // The applyType is trimmed and upper-cased first, so " reading " and "READING"
                // both select the same scene.
                val scene = SubtitleEffectScene.fromApplyType(
                    uri.getQueryParameter("applyType")?.trim()?.uppercase()
                )
                // Missing, non-numeric or non-positive ids all become 0.
                val workId = uri.getQueryParameter("workId")?.toLongOrNull()
                    ?.takeIf { it > 0 } ?: 0L

                // The READING scene needs a source work; workId=0 shows a generic service error
                // and stops.
                if (scene == SubtitleEffectScene.READING && workId <= 0L) {
                    CommonUtils.showServiceError(-1, "")
                    return@runCatching
                }

                val params = parseSchemeParameter(uri)
                // Recent-character resolution only runs when the URI gave no positive characterId.
                val parsedParams = if (params.characterId == null) {
                    resolveFileParameter(params)
                } else {
                    params
                }

                val characterId = parsedParams.characterId
                val isOfficial = parsedParams.isOfficial
                // Character id and official flag must arrive together: characterId=5 without
                // isOfficial fails, and isOfficial=1 without a character id fails, both with a
                // service error.
                if ((characterId != null && characterId > 0L) != (isOfficial != null)) {
                    CommonUtils.showServiceError(-1, "")
                    return@runCatching
                }

                GenerateTemplateActivity.start(
                    context,
                    scene,
                    sourceWorkId = workId,
                    characterId = characterId ?: 0L,
                    characterType = isOfficial?.let {
                        // Character type is derived from the official flag; an unknown flag sends
                        // an empty string.
                        CreationCharacterType.fromOfficial(it).value
                    } ?: "",
                    selectedTimbreId = parsedParams.selectedTimbreId ?: 0L,
                    flowSource = SubtitleEffectTracker.toSource(uri.getQueryParameter("source"))
                )
            }
        }
    }

    /**
     * Song-cover voice conversion, sharing handleFileCoverOrDubbingVC with dubbing and differing
     * only in the MUSIC scene mode.
     */
    private fun handleFileSongCoverVC(context: Context, uri: Uri) {
        if (!checkLoginOrRedirect(context, uri)) return
        runCatching {
            Logz.tag("SchemeUtils").i("handleFileSongCoverVC")
            if (context is Activity) {
                handleFileCoverOrDubbingVC(context, uri, SongApplyTypeEnum.MUSIC)
            }
        }
    }

    /**
     * Dubbing voice conversion, same path as song cover but with the DUBBING scene mode.
     */
    private fun handleFileDubbingVC(context: Context, uri: Uri) {
        if (!checkLoginOrRedirect(context, uri)) return
        runCatching {
            Logz.tag("SchemeUtils").i("handleFileDubbingVC")
            if (context is Activity) {
                handleFileCoverOrDubbingVC(context, uri, SongApplyTypeEnum.DUBBING)
            }
        }
    }

    /**
     * Parses and resolves the parameters inside a coroutine, then opens the cover generation
     * screen; missing export settings become a default ExportSettingsModel, and showSubPopView 1
     * to 3 selects which picker opens automatically.
     */
    private fun handleFileCoverOrDubbingVC(
        context: Activity,
        uri: Uri,
        pageSceneMode: SongApplyTypeEnum
    ) {
        launchInScope(context) {
            val params = parseSchemeParameter(uri)
            val resolvedParams = resolveFileParameter(params)
            val synthesisConfig = resolvedParams.synthesisConfig
            val exportSettings = getExportSettings(synthesisConfig)
            WorkAppLike.instance.startGenerateCoverActivityForScheme(
                context,
                resolvedParams.characterId,
                resolvedParams.isOfficial,
                resolvedParams.selectedTimbreId,
                exportSettings ?: ExportSettingsModel(),
                pageSceneMode,
                mapAutoOpenSource(resolvedParams.showSubPopView)
            )
        }
    }

    /**
     * characterId defaults to 0 when missing or non-numeric; only a non-finishing Activity opens
     * the clone screen.
     */
    private fun handleTimbreCreatePage(context: Context, uri: Uri) {
        if (!checkLoginOrRedirect(context, uri)) return
        runCatching {
            Logz.tag("SchemeUtils").i("handleTimbreCreatePage")
            val sceneType = uri.getQueryParameter("sceneType")
            val characterId = uri.getQueryParameter("characterId")?.toLongOrNull() ?: 0
            if (context is Activity && !context.isFinishing) {
                // A logged-out user is bound to a user scope and the clone screen is not opened.
                if (!CommonUserAppLike.getUserProvider().isLoggedIn()) {
                    UserScopeBinder.bindUserScope(context)
                    return
                }
                CloneTimbreActivity.start(context, characterId)
            }
        }
    }

    /**
     * Needs a live BaseActivity because the dialog is hosted on its fragment manager; passes a
     * fixed label and the character id.
     */
    private fun handleTimbreCreateWayPage(context: Context, uri: Uri) {
        if (!checkLoginOrRedirect(context, uri)) return
        runCatching {
            Logz.tag("SchemeUtils").i("handleTimbreCreateWayPage")
            val characterId = uri.getQueryParameter("characterId")?.toLongOrNull() ?: 0
            if (context is BaseActivity && !context.isFinishing) {
                if (!CommonUserAppLike.getUserProvider().isLoggedIn()) {
                    UserScopeBinder.bindUserScope(context)
                    return
                }
                openTimbreDialog(context, "首页", characterId)
            }
        }
    }

    /**
     * Opens character detail only for a positive characterId; unlike most routes, login is
     * required only when shouldLogin=1.
     */
    private fun handleTimbreDetail(context: Context, uri: Uri) {
        runCatching {
            Logz.tag("SchemeUtils").i("handleTimbreDetail")
            val characterId = uri.getQueryParameter("characterId")?.toLongOrNull() ?: 0
            // Accepts both numeric and boolean forms: "1" gives true, "0" false, "true" fails
            // toInt and falls through to toBoolean giving true, and a missing parameter gives
            // false.
            val isOfficial = runCatching {
                uri.getQueryParameter("isOfficial")?.toInt() == 1
            }.getOrNull() ?: uri.getQueryParameter("isOfficial")?.toBoolean() ?: false

            if (characterId > 0) {
                val shouldLogin = runCatching {
                    uri.getQueryParameter("shouldLogin")?.toInt() == 1
                }.getOrNull() ?: false

                if (shouldLogin && !checkLoginOrRedirect(context, uri)) return@runCatching

                if (context is Activity) {
                    val characterDetailModel = CharacterDetailModel(id = characterId, isOfficial = isOfficial)
                    TimbreFeatureFacade.instance.startTimbreDetailActivity(context, characterDetailModel, true)
                }
            }
        }
    }

    /**
     * Seeds the template cache from a JSON list in the URI and opens the video generation page on
     * the default tab.
     */
    private fun handleVideoListPage(context: Context, uri: Uri) {
        runCatching {
            Logz.tag("SchemeUtils").i("handleVideoListPage")
            val videoListStr = uri.getQueryParameter("videoList")
            if (context is Activity) {
                // Entries with id 0 or below are dropped; a missing or malformed videoList ends in
                // an exception that is caught and only logged below.
                val templateForSchemeList: List<AfflatusTemplateModelForScheme> =
                    Gson().fromJson<List<AfflatusTemplateModelForScheme>>(
                        videoListStr,
                        object : TypeToken<List<AfflatusTemplateModelForScheme>>() {}.type
                    ).filter { it.id > 0 }
                if (templateForSchemeList.isEmpty()) return@runCatching

                val tab = AfflatusTabBean.defaultTab()
                templateForSchemeList.forEach {
                    // Every template is cached before the id list is stored, so the page can find
                    // each id the list refers to.
                    AfflatusTemplateManager.cacheTemplate(
                        AfflatusTemplateModelForScheme.toModel(it)
                    )
                }
                val allIds = templateForSchemeList.map { it.id } as MutableList<Long>
                // The full id list is stored under the default tab and marked as the last page.
                AfflatusTemplateManager.putLocalData(
                    tab.id,
                    AfflatusTemplateLocalData(
                        tabId = tab.id,
                        allAfflatusTemplateIDList = allIds,
                        isLastPage = true
                    )
                )
                // On the clone screen, the video page is opened only through that screen's back
                // dialog, via its back callback.
                if (context is CloneTimbreActivity && !context.isFinishing) {
                    context.backCallback = { GenerateVideoPageActivity.launch(context, tab, null) }
                    context.showBackDialog()
                } else {
                    GenerateVideoPageActivity.launch(context, tab, null)
                }
            }
        }.onFailure {
            Logz.tag("SchemeUtils").e("handleVideoListPage failed: ${it.message}", it)
        }
    }

    /**
     * Skips showing when the activity is finishing or its fragment manager is already destroyed.
     */
    private fun openTimbreDialog(context: BaseActivity, name: String, characterId: Long) {
        if (context.isFinishing) return
        val fm = context.supportFragmentManager
        if (fm.isDestroyed) {
            return
        }
        CloneWayDialogHost.instance.onStart(context, name, characterId)
    }


    private fun handleWorkDetailPage(context: Context, uri: Uri) {
        if (!checkLoginOrRedirect(context, uri)) return
        runCatching {
            // The work id comes from the id parameter; missing, non-numeric or non-positive values
            // open nothing.
            val workId = uri.getQueryParameter("id")?.toLongOrNull() ?: 0
            if (workId > 0) {
                WorkDetailActivity.start(context, workId)
            }
        }.onFailure {
            Logz.tag("SchemeUtils").e("handleWorkDetailPage failed: ${it.message}", it)
        }
    }

    private fun handleMessageCenterPage(context: Context, uri: Uri) {
        if (!checkLoginOrRedirect(context, uri)) return
        runCatching {
            Logz.tag("SchemeUtils").i("handleMessageCenterPage")
            val tabParam = uri.getQueryParameter("tab")?.trim()
            // Only tab=system, after trimming, selects the system tab; anything else, including no
            // tab, opens notifications.
            val tab = if (tabParam == "system") "system" else "notification"
            MessageCenterActivity.start(context, tab)
        }.onFailure {
            Logz.tag("SchemeUtils").e("handleMessageCenterPage failed: ${it.message}", it)
        }
    }

    /**
     * With a LifecycleOwner the coroutine is cancelled when the activity is destroyed; the
     * fallback scope has no dispatcher, so its coroutine runs on Dispatchers.Default and nothing
     * here cancels it.
     */
    private fun launchInScope(activity: Activity, block: suspend CoroutineScope.() -> Unit) {
        val scope = (activity as? LifecycleOwner)?.lifecycleScope
            ?: CoroutineScope(SupervisorJob())
        scope.launch(block = block)
    }

    /**
     * 从 content 文本中创建 .txt 文件并返回 ReadFileModel
     */
    private fun readTextFile(content: String?, fileName: String): ReadFileModel? {
        // Returns null for null or empty content, when writing throws, or when the written path is
        // empty; a missing file hash becomes "-1".
        if (content.isNullOrEmpty()) return null
        val path = runCatching {
            FilePickerUtils.writeTempFile("$fileName.txt", content, false)
        }.getOrNull().orEmpty()
        if (path.isEmpty()) return null
        return ReadFileModel.createFromFileHashAndSrcContentPath(
            FilePickerUtils.fileHash(File(path)) ?: "-1",
            path
        )
    }

    /**
     * Trimmed and case-insensitive, so " TRUE " gives true and "0" gives false; any other value
     * such as "2" gives null.
     */
    private fun parseBooleanFlag(value: String): Boolean? {
        return when (value.trim().lowercase()) {
            "1", "true" -> true
            "0", "false" -> false
            else -> null
        }
    }

    /**
     * Collects the shared file-route parameters into one FileSchemeParameter.
     */
    private fun parseSchemeParameter(uri: Uri): FileSchemeParameter {
        val synthesisConfigStr = uri.getQueryParameter("synthesisConfig")?: ""
        var synthesisConfig: SchemeRouter? = null
        // A synthesisConfig that fails to parse is logged and left null rather than failing the
        // route.
        if (synthesisConfigStr.isNotEmpty()) {
            runCatching {
                synthesisConfig = Gson().fromJson<SchemeRouter?>(synthesisConfigStr, SchemeRouter::class.java)
                Logz.tag("SchemeUtils").d("synthesisConfig parsed: ${synthesisConfig}")
            }.onFailure {
                Logz.tag("SchemeUtils").e("Failed to parse synthesisConfig: ${it.message}")
            }
        }

        // Non-numeric or non-positive ids become null, so later checks only ever see null or a
        // positive id.
        val characterId = uri.getQueryParameter("characterId")
            ?.toLongOrNull()
            ?.takeIf { it > 0 }
        val isOfficial = uri.getQueryParameter("isOfficial")
            ?.let(SchemeManager::parseBooleanFlag)
        val selectedTimbreId = uri.getQueryParameter("selectedTimbreId")
            ?.toLongOrNull()
            ?.takeIf { it > 0 }

        // showSubPopView and characterSelectionPolicy accept only 1 to 3; a value such as 4
        // becomes null.
        val showSubPopView = uri.getQueryParameter("showSubPopView")
            ?.toIntOrNull()
            ?.takeIf { it in 1..3 }

        val characterSelectionPolicy = uri.getQueryParameter(
            "characterSelectionPolicy"
        )?.toIntOrNull()
            ?.takeIf { it in 1..3 }

        return FileSchemeParameter(
            characterId = characterId,
            isOfficial = isOfficial,
            selectedTimbreId = selectedTimbreId,
            synthesisConfig = synthesisConfig,
            showSubPopView = showSubPopView,
            characterSelectionPolicy = characterSelectionPolicy
        )
    }

    /**
     * Returns the input unchanged for no policy or policy 1.
     */
    private fun resolveFileParameter(params: FileSchemeParameter): FileSchemeParameter {
        // 按角色选择策略补全角色信息，策略 1 保持原参数
        val policy = params.characterSelectionPolicy ?: return params
        if (policy == 1) return params

        // Policy 2 takes the recent character key and policy 3 the resolved key, both from the
        // recent character info.
        val recentInfo = RecentCharacterInfoHolder.getRecentCharacterInfo()
        val characterInfo = when (policy) {
            2 -> {
                recentInfo?.recentCharacterKey()
            }

            3 -> {
                recentInfo?.resolveCharacterKey()
            }

            else -> null
        }

        // Replaces characterId and isOfficial together, with nulls when there is no recent info,
        // discarding any values the URI gave; other fields are kept by copy.
        return params.copy(
            characterId = characterInfo?.characterId,
            isOfficial = characterInfo?.isOfficial
        )
    }

    private fun getExportSettings(synthesisConfig: SchemeRouter?): ExportSettingsModel? {
        return null
    }

    /**
     * Parsed form of a file-route URI; characterId and selectedTimbreId are null or positive,
     * showSubPopView and characterSelectionPolicy null or 1 to 3.
     */
    private data class FileSchemeParameter(
        val characterId: Long?,
        val isOfficial: Boolean?,
        val selectedTimbreId: Long?,
        val synthesisConfig: SchemeRouter? = null,
        val showSubPopView: Int?,
        val characterSelectionPolicy: Int?
    )

    /**
     * Maps 1 to file import, 2 to album video, 3 to library; null and other values give no
     * auto-open.
     */
    private fun mapAutoOpenSource(value: Int?): GenerateCoverSingActivity.AutoOpenSource? {
        val sourceId = value ?: return null
        return when (sourceId) {
            1 -> GenerateCoverSingActivity.AutoOpenSource.FILE_IMPORT
            2 -> GenerateCoverSingActivity.AutoOpenSource.ALBUM_VIDEO
            3 -> GenerateCoverSingActivity.AutoOpenSource.LIBRARY
            else -> null
        }
    }

    /**
     * Does not park the URI, so nothing is replayed after this login.
     */
    private fun handleLoginInput(context: Context, uri: Uri) {
        // 如果已经登录，则不处理
        if (CommonUserAppLike.getUserProvider().isLoggedIn()) {
            return
        }

        // 跳转到登录页面
        CommonUserAppLike.showLogin(context, CoroutineScope(SupervisorJob()), )
    }

    /**
     * 处理分享进来的音频
     */
    private fun handleShareExternalAudio(context: Context, uri: Uri) {
        // Needs a live BaseActivity and a non-empty trimmed url parameter; showDialogOnce with the
        // fixed tag keeps repeated links from stacking dialogs.
        val activity = context as? BaseActivity ?: return
        if (activity.isFinishing) {
            return
        }
        val path = uri.getQueryParameter("url")?.trim().orEmpty()
        if (path.isEmpty()) {
            return
        }
        val fragmentManager = activity.supportFragmentManager
        ShareVoiceMsgDialog.Companion.newInstance(path).showDialogOnce(
            fragmentManager, "ShareVoiceMsgDialog"
        )
    }

    /**
     * 处理 WebView 页面
     */
    private fun handleWebView(context: Context, uri: Uri) {
        // Opens only http or https URLs as judged by URLUtil.isNetworkUrl; other values, including
        // a missing url, do nothing.
        Logz.tag("SchemeUtils").d("handelWebView")
        val url = uri.getQueryParameter("url")
        if (URLUtil.isNetworkUrl(url)) {
            val intent = Intent(context, MskWebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", uri.getQueryParameter("title"))
            // Each integer flag defaults to 0 when missing or non-numeric; navi_icon_style
            // defaults to "dark".
            intent.putExtra("external", uri.getQueryParameter("external")?.toIntOrNull() ?: 0)
            intent.putExtra("orientation", uri.getQueryParameter("orientation")?.toIntOrNull() ?: 0)
            intent.putExtra("hide_navi_bar", uri.getQueryParameter("hide_navi_bar")?.toIntOrNull() ?: 0)
            intent.putExtra("navi_icon_style", uri.getQueryParameter("navi_icon_style") ?: "dark")
            intent.putExtra("hide_status_bar", uri.getQueryParameter("hide_status_bar")?.toIntOrNull() ?: 0)
            intent.putExtra("use_status_area", uri.getQueryParameter("use_status_area")?.toIntOrNull() ?: 0)
            intent.putExtra("status_bar_mode", uri.getQueryParameter("status_bar_mode")?.toIntOrNull() ?: 0)
            intent.putExtra("show_float_menu", uri.getQueryParameter("show_float_menu")?.toIntOrNull() ?: 0)
            MskWebViewActivity.start(context,  intent)
        }
    }

    /**
     * 处理会员订阅页面跳转
     */
    private fun handleMemberSubscribe(context: Context, uri: Uri) {
        if (!checkLoginOrRedirect(context, uri)) return

        val from = uri.getQueryParameter("subscriptionPeriod")

        val vipLevel = uri.getQueryParameter("vipLevel")
            ?.toIntOrNull()

        // The specific membership entry needs both subscriptionPeriod and a numeric vipLevel; if
        // either is absent the general membership page opens.
        if (from != null && vipLevel != null) {
            CommonMembershipAppLike.instance.navigateToMembershipPageFrom(context, from, vipLevel)
        } else {
            CommonMembershipAppLike.instance.navigateToMembershipPage(context)
        }
    }

    /**
     * 处理会员自动续费
     */
    private fun handleMemberAutoRenew(context: Context, uri: Uri) {
        // Login is required before the recharge page opens.
        if (!checkLoginOrRedirect(context, uri)) return
        CommonMembershipAppLike.instance.openRechargePage(context)
    }

    /**
     * 处理查看积分明细
     */
    private fun handlePointsDetail(context: Context, uri: Uri) {
        // Login is required before membership tips are shown.
        if (!checkLoginOrRedirect(context, uri)) return
        CommonMembershipAppLike.instance.showMembershipTips(context)
    }

    /**
     * 邀请好友
     */
    private fun handleMemberInvite(context: Context, uri: Uri) {
        // Login is required before the VIP center opens.
        if (!checkLoginOrRedirect(context, uri)) return

        CommonMembershipAppLike.instance.openVipCenter(context)
    }

    /**
     * Matches only the timbre create pop view link; handlePendingUri uses it to leave that URI
     * parked.
     */
    private fun isTimbreCreatePopUri(uri: Uri): Boolean {
        return uri.scheme == "ralrotec"
                && uri.host == "jump"
                && uri.path == "/timbre/createTimbrePopView"
    }

    /**
     * Replays the parked URI with the newly started activity as context once logged in, skipping
     * the login page itself; the URI is cleared after routing returns.
     */
    override fun onActivityStarted(activity: Activity) {
        if (activity !is PhoneLoginActivity &&
            CommonUserAppLike.getUserProvider().isLoggedIn()
        ) {
            pendingUri?.let {
                handleUri(activity, it)
                pendingUri = null
            }
        }
    }

    /**
     * Closing the login page while still logged out drops the parked URI, so a later activity
     * start does not replay it.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (activity is PhoneLoginActivity && !CommonUserAppLike.getUserProvider().isLoggedIn()) {
            pendingUri = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * Called from the login callback: the timbre create pop URI stays parked for onActivityStarted
     * to handle, while any other URI is routed to the top activity if there is one and then
     * cleared, even when no activity was found.
     */
    private fun handlePendingUri() {
        pendingUri?.let {
            val topActivity = ActivityTaskManager.getInstance().topActivity
            if (isTimbreCreatePopUri(it)) return
            if (topActivity != null) {
                handleUri(topActivity, it)
            }
            pendingUri = null
        }
    }

}
