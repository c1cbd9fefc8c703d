/*
 * Keeps, for each Module, a list of hosts ranked by a time-decayed average of request delays,
 * hands that ranking to callers, and refreshes it from a server in a background loop. At
 * construction the saved lists are loaded, sorted with the lowest effective EMA first, and
 * tryUpdate starts. tryUpdate uploads local EMAs, saves and merges the server reply, then
 * relaunches itself after a fixed interval or a backoff. reportResult turns each delay into an EMA
 * update that edits a LocalUrlRes in place and reorders the list through sortUrls. sortUrls and
 * updateUrlRes lock the instance, but reads of the concurrent map do not.
 */
package com.zentezo.component.quasafen.dispatch.strategy.ixtevia.center

import android.content.Context
import android.os.SystemClock
import androidx.annotation.Keep
import com.zentezo.component.quasafen.base.QuasaFenIdentity
import com.zentezo.component.quasafen.base.PolicyTowerBridge
import com.zentezo.component.quasafen.transport.interfaces.protocol.http.HttpRequest
import app.timing.scope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import quasafen.report.QuasaFenLogger
import app.evsabex.UrlCenterChain
import app.evsabex.getUrlModule
import app.ixtevia.SuspendMapProcessor
import app.ixtevia.UrlListProvider
import app.ixtevia.UrlSelector
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.pow
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * [UrlCenter] 是 QuasaFen 的域名调度中心。<br/>
 *
 * 负责给各个系统属性维护域名 EMA 信息，当前允许 EMA 进行更新与排序规则执行。<br/>
 *
 * 当前支持三个系统属性，分别是 REQ_RESP，PUSH，UPLOAD 的域名排序。
 */
class UrlCenter(
    private val identity: QuasaFenIdentity,
    private val recorder: UrlListProvider,
    private val urlCenterPolicy: UrlCenterPolicy,
    private val updater: SuspendMapProcessor,
) : UrlSelector {

    /**
     * Builds two separate UrlCenterPolicy objects from the same bridge, one for this class and one
     * for the updater.
     */
    constructor(
        context: Context,
        identity: QuasaFenIdentity,
        deviceId: String,
        bridge: PolicyTowerBridge?,
    ) : this(
        identity,
        UrlRecorder(context, identity),
        UrlCenterPolicy(bridge),
        UrlUpdater(identity, deviceId, UrlCenterPolicy(bridge))
    )

    // 连续更新失败的次数，用于计算退避时间
    private var failureCount = 0

    /**
     * List objects are swapped whole on each reorder, but the LocalUrlRes entries inside them are
     * changed in place by updateEma.
     */
    private val sortedUrlResMap = ConcurrentHashMap<Module, List<LocalUrlRes>>()

    init {
        // A failed or null load leaves an empty list, so every module still gets a key;
        // updateUrlRes only walks existing keys, so this gives each module a slot for server
        // results.
        Module.values().forEach { module ->
            sortedUrlResMap[module] = runCatching { recorder.load(module) }.getOrNull()?.map { LocalUrlRes(it) }?.sortedWith(UrlEmaAscComparator()) ?: emptyList()
        }
        // The update loop starts as soon as the object is built, on the shared scope, not on the
        // caller's thread.
        scope.launch {
            tryUpdate()
        }
    }

    override fun listSortedUrls(module: Module, prune: Boolean): List<String> {
        // When disabled, the ranking and prune are ignored: REQ_RESP gets the policy defaults and
        // other modules get an empty list.
        if (!urlCenterPolicy.enable) {
            return getDefaultUrls(module)
        }

        return (sortedUrlResMap[module]?.map {
            it.url
        } ?: emptyList()).let {
            // With prune, defaults not already ranked are appended; for example, ranked [a, b] and
            // defaults [b, c, ""] give [a, b, c].
            if (prune) return@let mergeDefaultUrls(it, module)
            it
        }
    }

    /**
     * delay is divided by 1000 before use, so a 250 ms delay feeds 0.25 into the EMA; unknown
     * modules or a missing authority are dropped without logging.
     */
    override fun reportResult(request: HttpRequest, retryUrl: UrlCenterChain.UrlFormatter.RetryUrl?, delay: Long) {
        val cell = request.getUrlModule()
        if (cell == null) {
            return
        }
        val host = retryUrl?.authority
        if (host == null) {
            return
        }

        // The authority is matched against LocalUrlRes.url, so only hosts stored in that same form
        // are updated.
        val ema = updateEma(cell,host,delay / 1000.0)
        QuasaFenLogger.logInfo("Dispatcher", "UrlCenter - feedback: $host, delay: $delay, ema: $ema")
    }

    private fun getDefaultUrls(cell: Module): List<String> {
        return when (cell) {
            Module.REQ_RESP -> {
                urlCenterPolicy.defaultReqResps.also {
                    QuasaFenLogger.logDebug("Dispatcher", "defaultUrls REQ_RESP: $it")
                    if (it.isEmpty()) {
                        return emptyList()
                    }
                }
            }
            else -> {
                emptyList()
            }
        }
    }

    /**
     * 更新域名 EMA: <br/>
     *
     * @param cell： 系统属性
     * @param host 当前请求结果 host
     * @param ema  当前的请求结果 ema
     */
    private fun updateEma(cell: Module, host: String, ema: Double): Double? {
        if (!urlCenterPolicy.emaEnable) {
            return null
        }

        // The leader is captured before the update so sortUrls can compare the old first entry
        // against the new order.
        val localUrlMap = sortedUrlResMap[cell]?.find { it.url == host } ?: return null
        val firstUrl = sortedUrlResMap[cell]?.firstOrNull() ?: return null

        // 更新 EMA
        val now = SystemClock.elapsedRealtime()
        val alpha = urlCenterPolicy.emaFactor
        val lastEma = localUrlMap.effectiveEma
        val lastTime = localUrlMap.lastLocalEmaTimestamp
        val t = (now - lastTime) / 1000.0
        // The previous value's weight shrinks with the seconds since the last local update,
        // rounded to three decimals; alpha 0.1 and t 10 give exp(-1) ≈ 0.368.
        val decay = floor(exp(-alpha * t) * 1000 + 0.5) / 1000
        // With lastEma 0.5, sample 0.2 and decay 0.368, the result is (0.2 + 0.184) / 1.368 ≈
        // 0.281. When there is no positive previous value, the sample is taken as is.
        val ret = if (lastEma > 0) (ema + decay * lastEma) / (1 + decay) else ema
        val thisEma = floor(ret * 1000 + 0.5) / 1000

        localUrlMap.lastLocalEma = thisEma
        localUrlMap.lastLocalEmaTimestamp = now
        // 进行排序
        sortUrls(cell, firstUrl)
        return thisEma
    }

    private fun mergeDefaultUrls(list: List<String>, cell: Module): List<String> {
        val defaultUrls = getDefaultUrls(cell).filter {
            it.isNotEmpty() && !list.contains(it)
        }
        return list + defaultUrls
    }

    /**
     * 进行 Url 排序规则实现
     */
    @Synchronized
    private fun sortUrls(cell: Module, firstBeforeUrlSet: LocalUrlRes?) {
        if (!urlCenterPolicy.emaEnable) {
            return
        }

        val urlList = sortedUrlResMap[cell]
        if (urlList == null || urlList.size <= 1) {
            return
        }

        // Lower EMA sorts first; the sort is stable, so equal values keep their previous order.
        val sortUrlList = urlList.sortedWith(UrlEmaSortComparator()).toMutableList()
        val curFirstUrlSet = sortUrlList.firstOrNull() ?: return

        var firstUrlSet = firstBeforeUrlSet
        var isChanged = false
        if (firstUrlSet != null && firstUrlSet != curFirstUrlSet) {
            val multiplier = urlCenterPolicy.emaMultiplier
            val constant = urlCenterPolicy.emaConstant

            // Switching needs both a ratio and a gap; with multiplier 1.5 and constant 0.05, an
            // old leader at 0.4 loses to 0.2 (0.3 < 0.4, gap 0.2) but not to 0.3 (0.45 is not
            // below 0.4).
            if (multiplier * curFirstUrlSet.effectiveEma < firstUrlSet.effectiveEma && firstUrlSet.effectiveEma - curFirstUrlSet.effectiveEma > constant) {
                //  满足切换逻辑才进行切换首选
                isChanged = true
                firstUrlSet = curFirstUrlSet
            } else {
                val lastBest = firstUrlSet
                // When the switch is rejected, the old leader goes back to the front and the rest
                // keep their sorted order.
                sortUrlList.removeAll {
                    it.url == lastBest.url
                }
                sortUrlList.add(0, firstUrlSet)
            }
        }

        // With no previous leader, the plain sorted order is stored.
        if (firstUrlSet == null) {
            sortedUrlResMap[cell] = sortUrlList
            return
        }

        try {
            val nextUrlSet = sortUrlList.getOrNull(1) ?: return
            // 首选本地 EMA 超过切换阈值，且次选超过切换时间间隔未更新时，切换到次选
            val isNextTimeOut = !isChanged && firstUrlSet.lastLocalEma > urlCenterPolicy.emaSwitchConstant && SystemClock.elapsedRealtime() - nextUrlSet.lastLocalEmaTimestamp > urlCenterPolicy.emaSwitchTimeInterval * 1000L
            if (isNextTimeOut) {
                sortUrlList.removeAt(1)
                sortUrlList.add(0, nextUrlSet)
            }
        } catch (e: Exception) {
            QuasaFenLogger.logError("Dispatcher", "sortUrls error: ${e.message}")
        }
        sortedUrlResMap[cell] = sortUrlList
    }

    /**
     * 尝试更新 sortedUrlResMap
     */
    private suspend fun tryUpdate() {
        // Each pass ends by launching a fresh coroutine, so one instance keeps a single chain of
        // passes rather than a loop.
        withContext(Dispatchers.IO) {
            if (!urlCenterPolicy.enable) {
                QuasaFenLogger.logDebug("Dispatcher", "url center is disabled for $identity")
                // Converting to a Duration in milliseconds and back leaves the number unchanged,
                // so urlUpdateTimeInterval is read as milliseconds.
                delay(urlCenterPolicy.urlUpdateTimeInterval.milliseconds.inWholeMilliseconds)
                // 等待后再次尝试更新
                scope.launch { tryUpdate() }
                return@withContext
            }

            // Keys become the Module type strings, and only local EMAs above 0.001 are sent;
            // server-provided EMAs are never echoed back, and a module may send an empty list.
            val urls = sortedUrlResMap.map {
                // 语义转换，内部使用 module（映射到云端 cell 语义）
                it.key.type to it.value.mapNotNull { res ->
                    // 大于精度 EMA 才会进行上传
                    if (res.lastLocalEma > 0.001) UrlRes(res.url, res.lastLocalEma) else null
                }
            }.toMap()

            QuasaFenLogger.logInfo("Dispatcher", "start update url res: ($identity) $urls")
            val result = updater.update(urls)
            result.onSuccess {
                failureCount = 0
                QuasaFenLogger.logInfo("Dispatcher", "update url res success: ($identity) $it")
                // The reply is saved before merging, so the stored copy holds server values
                // without local EMAs.
                recorder.save(it)
                updateUrlRes(it)
            }.onFailure {
                when (it) {
                    is IllegalArgumentException, is IllegalStateException -> {
                        QuasaFenLogger.logWarn("Dispatcher", "failed to request url update($identity), reason: ${it.message}")
                    }
                    else -> {
                        QuasaFenLogger.logWarn("Dispatcher", "failed to request url update($identity), reason: ${it.stackTraceToString()}")
                    }
                }
                failureCount += 1
            }

            // Backoff grows as (2^n − 1) × 5 seconds: 1 failure gives 5 s, 2 give 15 s, 3 give 35
            // s, and 4 give 75 s, capped at 60 s. A success resets the count.
            val delay = if (result.isSuccess) urlCenterPolicy.urlUpdateTimeInterval.milliseconds.inWholeMilliseconds else {
                // 请求失败，使用指数退避算法
                // min(((2^number - 1) * 5).sec, 60.sec)
                min((((2.0.pow(failureCount.toDouble()) - 1) * 5).seconds).inWholeMilliseconds, 60.seconds.inWholeMilliseconds)
            }
            QuasaFenLogger.logInfo("Dispatcher", "URLCenter update delay time: $delay")
            delay(delay)
            // 等待后再次尝试更新
            scope.launch { tryUpdate() }
        }
    }

    /**
     * 将域名拉取结果更新，并将 EMA 本地有效数据进行写入
     *
     * @param urlResMap: 服务器当前 url 结果
     */
    @Synchronized
    private fun updateUrlRes(urlResMap: Map<Module, List<UrlRes>>) {
        // Modules missing from the reply keep their current list. Entries are rebuilt from the
        // server data and local EMA state is carried over by URL, so a URL the server drops loses
        // its local history.
        sortedUrlResMap.keys.forEach { type ->
            val serverUrlResSet = urlResMap[type] ?: return@forEach

            val localUrlResSet = sortedUrlResMap[type]

            sortedUrlResMap[type] = serverUrlResSet.map {
                val localUrlRes = LocalUrlRes(it)
                localUrlResSet?.firstOrNull { locUrlRes ->
                    locUrlRes.url == localUrlRes.url
                }?.let { lLRes ->
                    localUrlRes.lastLocalEma = lLRes.lastLocalEma
                    localUrlRes.lastLocalEmaTimestamp = lLRes.lastLocalEmaTimestamp
                }
                localUrlRes
            }

            // The server's first entry is passed as the previous leader, so the switch threshold
            // is tested against the server's top choice.
            val urlSet = sortedUrlResMap[type]?.firstOrNull()
            sortUrls(type, urlSet)
            QuasaFenLogger.logInfo("Dispatcher", "updateUrlRes: ${sortedUrlResMap[type]}")
        }
    }

    /**
     * 本地域名的缓存数据，用于统计
     */
    class LocalUrlRes(
        val serverUrlRes: UrlRes,
    ) {
        /**
         * Copied once at construction, so later changes to the var in serverUrlRes do not show up
         * here.
         */
        val url = serverUrlRes.url

        // 本地的 EMA:
        var lastLocalEma: Double = 0.0

        // 本地 EMA 上一次更新的时间
        var lastLocalEmaTimestamp: Long = 0


        /// 获取当前域名的 EMA 状态
        val effectiveEma: Double
            get() = if (lastLocalEma > 0) lastLocalEma else serverUrlRes.ema


        override fun toString(): String {
            return "LocalUrlRes(serverUrlRes=$serverUrlRes, url='$url', lastLocalEma=$lastLocalEma, lastLocalEmaTimestamp=$lastLocalEmaTimestamp, ema=$effectiveEma)"
        }
    }

    /**
     * type is the key used for the cell in the upload map built by tryUpdate.
     */
    enum class Module(val type: String) {
        REQ_RESP("req-resp"),
        PUSH("push"),
        UPLOAD("upload")
    }

    /**
     * 服务端域名结构体，用于上传服务端
     */
    @Keep
    data class UrlRes(
        var url: String,
        var ema: Double,
    )

    /**
     * Orders by effectiveEma with the lowest first; used only for the initial load.
     */
    class UrlEmaAscComparator : Comparator<LocalUrlRes> {
        override fun compare(a: LocalUrlRes, b: LocalUrlRes): Int {
            return compareValues(a.effectiveEma, b.effectiveEma)
        }
    }


    /**
     * Same ascending order by effectiveEma, used by sortUrls on every reorder.
     */
    class UrlEmaSortComparator : Comparator<LocalUrlRes> {
        override fun compare(a: LocalUrlRes, b: LocalUrlRes): Int {
            return compareValues(a.effectiveEma, b.effectiveEma)
        }
    }
}
