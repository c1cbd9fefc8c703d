/*
 * Keeps one cached map of config keys to raw string values in a singleton and reads typed settings
 * from it. A mutex guards the cache. refresh applies the cached map through internalUpdate, which
 * sets the web view's JS bridge URL whitelist and gives material check messages and a detect limit
 * to two managers. Most settings have two readers: a non-suspending Map extension that parses one
 * key and falls back to an empty or default value on missing or bad input, and a suspend wrapper
 * that reads the cache on the IO dispatcher, treats a null cache as an empty map, and calls that
 * extension.
 */
package com.ralrotec.ivoice.common.manager

import androidx.annotation.Keep
import jsbridge.jsBridgeConfig
import com.ralrotec.ivoice.common.models.MainBannerData
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.GsonHolder
import com.ralrotec.ivoice.utils.fromJsonOrNull
import com.ralrotec.ivoice.utils.logInfo
import com.dorvinia.cylavik.sdk.webview.WebViewSdk
import app.home.CloneCardBean2
import app.home.FunctionCardBean2
import fm.lizhi.ralrotec.platform.idl.config.service.ConfigIdlServiceClient
import java.io.StringReader
import java.util.Properties
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Runtime service configuration and typed accessors for its entries.
 */
object ServiceConfig {

    /**
     * These are the key names looked up in the config map. The five timeout and interval keys all
     * go through the same parser, which accepts only positive whole numbers.
     */
    private const val KEY_CHARACTER_DETAIL_PREVIEW_WORK_TIMEOUT_SECONDS =
        "characterDetailPreviewWorkTimeoutSeconds"
    private const val KEY_CHARACTER_DETAIL_SAY_WORK_TIMEOUT_SECONDS =
        "characterDetailSayWorkTimeoutSeconds"
    private const val KEY_CHARACTER_DETAIL_SING_WORK_TIMEOUT_SECONDS =
        "characterDetailSingWorkTimeoutSeconds"
    private const val KEY_CHARACTER_DETAIL_POLLING_INTERVAL_SECONDS =
        "characterDetailPollingIntervalSeconds"
    private const val KEY_CHARACTER_DETAIL_POLLING_TIMEOUT_SECONDS =
        "characterDetailPollingTimeoutSeconds"
    private const val KEY_CHARACTER_DETAIL_SHARE_TUTORIAL_JUMP_URL =
        "characterDetailShareTutorialJumpUrl"
    private const val KEY_CREATION_TRANSLATE_LANGUAGES = "creationTranslateLanguages"
    private const val KEY_VIP_BASIC_INTRODUCTION_PICTURE =
        "vipBasicIntroductionPicture"
    private const val KEY_VIP_ADVANCE_INTRODUCTION_PICTURE =
        "vipAdvanceIntroductionPicture"
    private const val KEY_VIP_FLAGSHIP_INTRODUCTION_PICTURE =
        "vipFlagshipIntroductionPicture"
    private const val KEY_VIP_MORE_RIGHTS_INTRODUCTION_PICTURE =
        "vipMoreRightsIntroductionPicture"
    private const val KEY_SEND_POINT_TAG = "sendPointTag"
    private const val KEY_BTN_ROUTE = "btnRoute"
    private const val KEY_ENABLE_SPRING_ACTIVITY = "enableSpringActivity"

    const val afflatusSchemeTabId = -1001L
    const val afflatusHomeSelectedTabId = -1000L

    /**
     * Starts at -1. getAfflatusCollectTagId overwrites it each time it runs, with -1 when the key
     * is missing or not a number.
     */
    var afflatusCollectTabId = -1L

    /**
     * Starts at -1, but getAfflatusDiscoverTagId writes -2 when the key is missing or not a
     * number, so after one read the fallback value differs from the initial value.
     */
    var afflatusDiscoverTabId = -1L

    /**
     * The cast assumes applyConfig returns a ConfigIdlServiceClient. If it returns anything else,
     * initializing ServiceConfig throws.
     */
    internal val configIdlService =
        IdlRequestConfig.applyConfig(ConfigIdlServiceClient::class.java.newInstance()) as ConfigIdlServiceClient
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Stays null until something assigns it. getConfig then returns null, and every suspend reader
     * below turns that into an empty map and so into its default value.
     */
    internal var configCache: Map<String, String>? = null
    /**
     * Guards configCache. A kotlinx Mutex is not reentrant, so code running inside refresh's lock
     * must not call getConfig or any suspend reader, or it would wait on itself.
     */
    internal val mutex = Mutex()

    @Keep
    data class BtnRouteConfig(
        val requestTimbre: String = "",
        val requestSong: String = "",
        val feedback: String = ""
    )

    @Keep
    data class CreationTranslateLanguage(
        val code: String = "",
        val name: String = ""
    )

    @Keep
    data class VipIntroductionPictures(
        val basic: String = "",
        val advance: String = "",
        val flagship: String = "",
        val moreRights: String = ""
    )

    /**
     * Applies whatever map is cached now. It holds the lock for the whole update, so concurrent
     * getConfig calls wait until it finishes. With a null cache it does nothing.
     */
    suspend fun refresh() = withContext(Dispatchers.IO) {
        mutex.withLock {
            internalUpdate(configCache)
        }
    }

    /**
     * Returns the cached map itself, read under the lock, or null if nothing is cached.
     */
    suspend fun getConfig(): Map<String, String>? = withContext(Dispatchers.IO) {
        mutex.withLock {
            configCache
        }
    }

    /**
     * Does nothing for a null map. Otherwise it does the whitelist step first and then the
     * material step, and a failure in the material step does not undo the whitelist.
     */
    internal fun internalUpdate(config: Map<String, String>?) {
        if (config == null) return

        val urlJSBPatternWhiteList = config["urlJSBPatternWhiteList"]
        // Round-trip the raw value through Properties so that its escapes are resolved
        val properties = Properties()
        // Properties.load resolves backslash escapes, so a raw value of .*\\.x becomes .*\.x. Only
        // the first line is kept unless that line ends in a backslash. When the key is missing,
        // the string "null" is parsed, but the check below keeps it from being applied.
        properties.load(StringReader("k=$urlJSBPatternWhiteList"))
        val fixedWhiteList = properties.getProperty("k")
        logInfo(this, "urlJSBPatternWhiteList fixed: $fixedWhiteList")
        // The check tests the raw value, not the parsed one. A missing or empty entry therefore
        // leaves the previous whitelist in place, even though the log line above still runs.
        if (!urlJSBPatternWhiteList.isNullOrEmpty()) {
            WebViewSdk.withContext(context = CommonUtils.appContext) {
                jsBridgeConfig {
                    urlJsbPatternWhiteList = listOf(fixedWhiteList)
                }
            }
        }

        try {
            // setMessages runs before the number is parsed. A non-numeric duration such as "60s"
            // makes toInt throw after both message lists have been set, so the messages update but
            // the detect limit keeps its old value.
            MaterialCheckResultManager.setMessages(config.getMaterialCheckResultList())
            SongMaterialCheckResultManager.setMessages(config.getSongMaterialCheckResultList())
            val defautMaterialDetectTimeoutDurationString =
                config["defautMaterialDetectTimeoutDuration"]
            // A missing key gives 60. A present key is parsed as a whole number, so "90" gives 90.
            MaterialCheckResultManager.setDetectLimit(defautMaterialDetectTimeoutDurationString?.toInt() ?: 60)
        } catch (_: Throwable) {
        }
    }

    suspend fun getClipboardInviteUrl(): String? = withContext(Dispatchers.IO) { null }
    suspend fun getSmsTemplate(): String? = withContext(Dispatchers.IO) { null }

    /**
     * Every failure path, whether the key is missing, the JSON is malformed or Gson throws, ends
     * in an empty list and never in an exception.
     */
    fun Map<String, String>.getBannerList(): List<MainBannerData> = runCatching {
        get("banner")?.let {
            GsonHolder.getGson().fromJsonOrNull<List<MainBannerData>>(it) ?: emptyList()
        } ?: emptyList()
    }.getOrNull() ?: emptyList()

    /**
     * Drops cards whose key is blank or exactly "ALL". The match is case-sensitive, so "all" is
     * kept.
     */
    fun Map<String, String>.getBasicFunctions(): List<FunctionCardBean2> = runCatching {
        get("basicFunctions")?.let {
            GsonHolder.getGson().fromJsonOrNull<List<FunctionCardBean2>>(it)?.filter { card ->
                !card.cardKey.isBlank() && card.cardKey != "ALL"
            } ?: emptyList()
        } ?: emptyList()
    }.getOrNull() ?: emptyList()

    /**
     * A missing key or JSON that cannot be parsed yields an empty list.
     */
    fun Map<String, String>.getCloneCards(): List<CloneCardBean2> = runCatching {
        get("cloneCards")?.let {
            GsonHolder.getGson().fromJsonOrNull<List<CloneCardBean2>>(it)?.filter { card ->
                //必须有卡片key
                card.cardKey.isNotBlank()
            } ?: emptyList()
        } ?: emptyList()
    }.getOrNull() ?: emptyList()

    /**
     * The value is trimmed first, so a value made only of whitespace returns an empty list without
     * calling Gson.
     */
    fun Map<String, String>.getCreationTranslateLanguages(): List<CreationTranslateLanguage> {
        val creationTranslateLanguagesString =
            get(KEY_CREATION_TRANSLATE_LANGUAGES).orEmpty().trim()
        if (creationTranslateLanguagesString.isBlank()) {
            return emptyList()
        }
        return runCatching {
            GsonHolder.getGson().fromJsonOrNull<List<CreationTranslateLanguage>>(
                creationTranslateLanguagesString
            )?.filter {
                // An entry needs both fields filled. For example, {"code":"en","name":""} is
                // dropped.
                it.code.isNotBlank() && it.name.isNotBlank()
            } ?: emptyList()
        }.getOrDefault(emptyList())
    }

    /**
     * This list and the song list below are what internalUpdate passes to the two check-result
     * managers.
     */
    fun Map<String, String>.getMaterialCheckResultList(): List<String> = runCatching {
        get("materialCheckResult")?.let {
            GsonHolder.getGson().fromJsonOrNull<List<String>>(it) ?: emptyList()
        } ?: emptyList()
    }.getOrNull() ?: emptyList()

    fun Map<String, String>.getSongMaterialCheckResultList(): List<String> = runCatching {
        get("songMaterialCheckResult")?.let {
            GsonHolder.getGson().fromJsonOrNull<List<String>>(it) ?: emptyList()
        } ?: emptyList()
    }.getOrNull() ?: emptyList()

    // Also remembers the parsed id in afflatusCollectTabId
    fun Map<String, String>.getAfflatusCollectTagId(): Long =
        (runCatching { get("afflatusCollectTagId")?.toLong() }.getOrNull() ?: -1L).also {
            afflatusCollectTabId = it
        }

    /**
     * Checks only that the key is present. A present but non-numeric value makes this true while
     * the getter still returns -1.
     */
    fun Map<String, String>.hasAfflatusCollectTagId(): Boolean = containsKey("afflatusCollectTagId")

    // Also remembers the parsed id in afflatusDiscoverTabId
    fun Map<String, String>.getAfflatusDiscoverTagId(): Long =
        (runCatching { get("afflatusDiscoverTagId")?.toLong() }.getOrNull() ?: -2L).also {
            afflatusDiscoverTabId = it
        }

    fun Map<String, String>.hasAfflatusDiscoverTagId(): Boolean = containsKey("afflatusDiscoverTagId")

    fun Map<String, String>.getCharacterDetailShareTutorialJumpUrl(): String =
        runCatching { get(KEY_CHARACTER_DETAIL_SHARE_TUTORIAL_JUMP_URL) }.getOrNull() ?: ""

    private fun Map<String, String>.getCharacterDetailWorkTimeoutSeconds(key: String): Long? {
        // Trims the value and keeps only positive numbers. For example, " 30 " gives 30, while
        // "0", "-5", "abc" and a missing key all give null. The two polling keys use this same
        // parser.
        return get(key)?.trim()?.toLongOrNull()?.takeIf { it > 0 }
    }

    fun Map<String, String>.getCharacterDetailPreviewWorkTimeoutSeconds() =
        getCharacterDetailWorkTimeoutSeconds(KEY_CHARACTER_DETAIL_PREVIEW_WORK_TIMEOUT_SECONDS)

    fun Map<String, String>.getCharacterDetailSayWorkTimeoutSeconds() =
        getCharacterDetailWorkTimeoutSeconds(KEY_CHARACTER_DETAIL_SAY_WORK_TIMEOUT_SECONDS)

    fun Map<String, String>.getCharacterDetailSingWorkTimeoutSeconds() =
        getCharacterDetailWorkTimeoutSeconds(KEY_CHARACTER_DETAIL_SING_WORK_TIMEOUT_SECONDS)

    fun Map<String, String>.getCharacterDetailPollingIntervalSeconds() =
        getCharacterDetailWorkTimeoutSeconds(KEY_CHARACTER_DETAIL_POLLING_INTERVAL_SECONDS)

    fun Map<String, String>.getCharacterDetailPollingTimeoutSeconds() =
        getCharacterDetailWorkTimeoutSeconds(KEY_CHARACTER_DETAIL_POLLING_TIMEOUT_SECONDS)

    fun Map<String, String>.getSendPointTag(): String {
        // A missing key gives "". Surrounding whitespace is removed.
        return get(KEY_SEND_POINT_TAG).orEmpty().trim()
    }

    fun Map<String, String>.isSpringActivityEnabled(): Boolean {
        // Only the exact text "true" in any letter case enables it. The value is not trimmed, so "
        // true", "1" and "yes" all give false, as does a missing key.
        return get(KEY_ENABLE_SPRING_ACTIVITY)?.equals("true", ignoreCase = true) ?: false
    }

    fun Map<String, String>.getVipIntroductionPictures(): VipIntroductionPictures {
        // Each picture is read on its own, so any key that is missing becomes "" while the others
        // are still filled.
        return VipIntroductionPictures(
            basic = get(KEY_VIP_BASIC_INTRODUCTION_PICTURE).orEmpty().trim(),
            advance = get(KEY_VIP_ADVANCE_INTRODUCTION_PICTURE).orEmpty().trim(),
            flagship = get(KEY_VIP_FLAGSHIP_INTRODUCTION_PICTURE).orEmpty().trim(),
            moreRights = get(KEY_VIP_MORE_RIGHTS_INTRODUCTION_PICTURE).orEmpty().trim()
        )
    }

    fun Map<String, String>.getBtnRoute(): BtnRouteConfig = runCatching {
        // A blank or missing value and JSON that cannot be parsed all give a BtnRouteConfig whose
        // routes are all "".
        val btnRouteString = get(KEY_BTN_ROUTE)?.trim().orEmpty()
        if (btnRouteString.isBlank()) {
            BtnRouteConfig()
        } else {
            GsonHolder.getGson().fromJsonOrNull<BtnRouteConfig>(btnRouteString) ?: BtnRouteConfig()
        }
    }.getOrNull() ?: BtnRouteConfig()

    /**
     * Inside the object, getBannerList on a map resolves to the Map extension above, not back to
     * this no-argument suspend function.
     */
    suspend fun getBannerList(): List<MainBannerData> =
        withContext(Dispatchers.IO) { getConfig().orEmpty().getBannerList() }

    suspend fun getCharacterDetailShareTutorialJumpUrl(): String =
        withContext(Dispatchers.IO) { getConfig().orEmpty().getCharacterDetailShareTutorialJumpUrl() }

    /**
     * runCatching turns any failure while reading the cache into null, the same result as a
     * missing or non-positive value. The four wrappers that follow work the same way.
     */
    suspend fun getCharacterDetailPreviewWorkTimeoutSeconds(): Long? =
        withContext(Dispatchers.IO) { runCatching { getConfig().orEmpty().getCharacterDetailPreviewWorkTimeoutSeconds() }.getOrNull() }

    suspend fun getCharacterDetailSayWorkTimeoutSeconds(): Long? =
        withContext(Dispatchers.IO) { runCatching { getConfig().orEmpty().getCharacterDetailSayWorkTimeoutSeconds() }.getOrNull() }

    suspend fun getCharacterDetailSingWorkTimeoutSeconds(): Long? =
        withContext(Dispatchers.IO) { runCatching { getConfig().orEmpty().getCharacterDetailSingWorkTimeoutSeconds() }.getOrNull() }

    suspend fun getCharacterDetailPollingIntervalSeconds(): Long? =
        withContext(Dispatchers.IO) { runCatching { getConfig().orEmpty().getCharacterDetailPollingIntervalSeconds() }.getOrNull() }

    suspend fun getCharacterDetailPollingTimeoutSeconds(): Long? =
        withContext(Dispatchers.IO) { runCatching { getConfig().orEmpty().getCharacterDetailPollingTimeoutSeconds() }.getOrNull() }

    /** The send-point tag of a config already fetched. */
    @JvmName("getSendPointTagOf")
    fun getSendPointTag(config: Map<String, String>): String = config.getSendPointTag()

    suspend fun getSendPointTag(): String =
        withContext(Dispatchers.IO) { getConfig().orEmpty().getSendPointTag() }

    suspend fun getBtnRoute(): BtnRouteConfig =
        withContext(Dispatchers.IO) { getConfig().orEmpty().getBtnRoute() }

    /**
     * Falls back to false if reading the cache fails, which matches the extension's own result for
     * a missing key.
     */
    suspend fun isSpringActivityEnabled(): Boolean =
        withContext(Dispatchers.IO) { runCatching { getConfig().orEmpty().isSpringActivityEnabled() }.getOrDefault(
            defaultValue = false
        ) }

    suspend fun getVipIntroductionPictures(): VipIntroductionPictures =
        withContext(Dispatchers.IO) { runCatching { getConfig().orEmpty().getVipIntroductionPictures() }.getOrDefault(
            defaultValue = VipIntroductionPictures()
        ) }

    /**
     * This wrapper has no runCatching. The extension already catches parse failures, but a failure
     * inside getConfig itself would reach the caller.
     */
    suspend fun getCreationTranslateLanguages(): List<CreationTranslateLanguage> =
        withContext(Dispatchers.IO) { getConfig().orEmpty().getCreationTranslateLanguages() }

}
