/*
 * Runs one network diagnosis at a time as a coroutine. It first checks the diagnosis identity, the
 * network state and trigger-type priority, then gathers URLs from the diagnosis policy and from
 * each identity's URL center and collects device network info. Next it runs DNS-server ping, host
 * ping, HTTP and traceroute tasks in sequence, handing each result to the observer as it finishes.
 * The results build up in an ordered map, which is averaged, serialized and reported as one stats
 * event from a separate coroutine. The shared taskRunner holds the running job, callback, trigger
 * type and id, and a run resets it only if it still holds that run's job.
 */
package com.zentezo.component.quasafen.diagnosis.userdiagnosis

import android.content.Context
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import dordatro.HttpAvg
import dordatro.PingAvg
import com.zentezo.component.basetool.network.NetworkUtils
import com.zentezo.component.quasafen.base.QuasaFenInstance
import app.common.AppContextHolder.getAppContext
import com.zentezo.component.quasafen.base.hasNetworkTypes
import com.zentezo.component.quasafen.base.isNetworkConnected
import com.zentezo.component.quasafen.base.isStateWatcherActive
import com.zentezo.component.quasafen.base.isStateWatcherEnabled
import com.zentezo.component.quasafen.base.isStateWatcherReady
import com.zentezo.component.quasafen.diagnosis.DiagnosisPolicy
import com.zentezo.component.quasafen.diagnosis.QuasaFenDiagnosis
import com.zentezo.component.quasafen.diagnosis.entity.HttpIdentify
import com.zentezo.component.quasafen.diagnosis.entity.HttpPing
import com.zentezo.component.quasafen.diagnosis.entity.HttpResult
import com.zentezo.component.quasafen.diagnosis.entity.NetworkInfo
import com.zentezo.component.quasafen.diagnosis.userdiagnosis.task.UserDiagnosisHttpTask
import com.zentezo.component.quasafen.diagnosis.userdiagnosis.task.UserDiagnosisPingTask
import com.zentezo.component.quasafen.diagnosis.userdiagnosis.task.UserDiagnosisTask
import com.zentezo.component.quasafen.diagnosis.userdiagnosis.task.UserDiagnosisTraceTask
import com.zentezo.component.quasafen.dispatch.strategy.ixtevia.center.UrlCenter
import com.zentezo.component.quasafen.dispatch.strategy.ixtevia.center.getUrlCenter
import com.zentezo.component.quasafen.ping.PingResult
import jsonutil.toJson
import network2.NetworkHelper
import quasafen.report.QuasaFenLogger
import quasafen.report.StatsReporter
import java.net.UnknownHostException
import java.util.Locale
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object UserDiagnosisManager : CoroutineScope {

    /**
     * Shared by every call: startDiagnosis reads its triggerType to decide on preemption, and a
     * finished run sets that type to 999 only while the stored job is its own.
     */
    private var taskRunner = UserDiagnosisTask()

    /**
     * A newly launched run waits here until any earlier body has left the lock, so two runs never
     * write the taskRunner fields or run tasks at the same time.
     */
    private val mutex = Mutex()

    /**
     * Returns true as soon as the run is launched, not when it finishes; results come only through
     * observer, which is called from a Dispatchers.Default thread, once per completed step.
     */
    fun startDiagnosis(
        triggerType: Int,
        diagnosisId: String, observer: ((UserDiagnosisType, Any?) -> Unit)? = null
    ): Boolean {
        // 未获取到诊断身份,不执行诊断
        if (QuasaFenDiagnosis.appId == null) {
            // Only this refusal notifies the observer; the refusals below just log and return
            // false.
            observer?.invoke(UserDiagnosisType.CANCEL, null)
            QuasaFenLogger.logWarn("Diagnosis.UserDiagnosisManager", "diagnosis identity get null,start failed")
            return false
        }
        // triggerType 2 skips the network state checks
        if (triggerType != 2) {
            // Refused when offline or when either state watcher is active or enabled, a case the
            // log reports as unavailable network or doze mode.
            if (!isNetworkConnected() || isStateWatcherActive() || isStateWatcherEnabled()) {
                QuasaFenLogger.logInfo("Diagnosis.UserDiagnosisManager", "network is unavailable or is doze mode!")
                return false
            }
            // Both checks must fail to refuse: a ready state watcher or known network types is
            // enough to go on.
            if (!isStateWatcherReady() && !hasNetworkTypes()) {
                QuasaFenLogger.logInfo(
                    "Diagnosis.UserDiagnosisManager",
                    "app is not foreground and network is not validated"
                )
                return false
            }
        }
        // Preemption: if type 1 is running and type 2 arrives, the running task is stopped and the
        // check below lets the new run start. An equal or lower type falls through and is refused
        // while a task runs.
        if (triggerType > taskRunner.triggerType) {
            stopDiagnosis()
        }
        if (isTaskRunning()) {
            QuasaFenLogger.logWarn(
                "Diagnosis.UserDiagnosisManager",
                "There are other tasks in running! The triggerType=${taskRunner.triggerType}"
            )
            return false
        }
        // The job is stored at once, but the fields below are written only after the mutex is
        // taken, so until then taskRunner.triggerType still holds the earlier value.
        taskRunner.job = launch {
            mutex.withLock {
                taskRunner.callback = observer
                taskRunner.triggerType = triggerType
                taskRunner.diagnosisId = diagnosisId
                // Policy URLs come first, then each identity's sorted REQ_RESP, UPLOAD and PUSH
                // URLs; duplicates stay here and are removed per task by distinct().
                val pingUrls = DiagnosisPolicy.diagnosisUrls.toMutableList()
                for (identity in QuasaFenDiagnosis.identities) {
                    // A null identity still calls getOrCreate, with appId "" and a null hostApp.
                    val appId = identity?.appId ?: ""
                    val hostApp = identity?.hostApp
                    pingUrls.addAll(
                        QuasaFenInstance.getOrCreate(appId, hostApp)
                            .getUrlCenter().listSortedUrls(UrlCenter.Module.REQ_RESP)
                    )
                    pingUrls.addAll(
                        QuasaFenInstance.getOrCreate(appId, hostApp)
                            .getUrlCenter().listSortedUrls(UrlCenter.Module.UPLOAD)
                    )
                    pingUrls.addAll(
                        QuasaFenInstance.getOrCreate(appId, hostApp)
                            .getUrlCenter().listSortedUrls(UrlCenter.Module.PUSH)
                    )
                }
                QuasaFenLogger.logInfo("Diagnosis.UserDiagnosisManager", "diagnosis urls=$pingUrls")
                // Insertion order is kept, so the map lists networkInfo, dns, ping, pingAvg, http,
                // httpAvg, reqResp and traceroute in the order the steps run.
                val result = linkedMapOf<String, Any?>()
                val info = collectNetworkInfo()
                result["networkInfo"] = info
                observer?.invoke(UserDiagnosisType.INFO, info)
                // The tasks run one after another in this list order, and the index in the when
                // below maps each to its result key, so reordering the list means updating the
                // when. Ping and traceroute get distinct hosts, and HTTP gets distinct
                // scheme-plus-authority URLs; strings that yield null are dropped.
                listOf(
                    UserDiagnosisPingTask(*NetworkHelper.getDnsServers(getAppContext()).toTypedArray()),
                    UserDiagnosisPingTask(*pingUrls.mapNotNull { it.parseHost() }.distinct()
                        .toTypedArray()),
                    UserDiagnosisHttpTask(*pingUrls.mapNotNull { it.pathFilter() }.distinct()
                        .toTypedArray()),
                    UserDiagnosisTraceTask(*pingUrls.mapNotNull { it.parseHost() }.distinct()
                        .toTypedArray())
                ).forEachIndexed { index, task ->
                    val taskResult = task.diagnose()
                    when (index) {
                        0 -> {
                            result["dns"] = taskResult
                            observer?.invoke(
                                UserDiagnosisType.DNS,
                                taskResult
                            )

                            QuasaFenLogger.logDebug(
                                "Diagnosis.UserDiagnosisManager",
                                "diagnosis dns task is completed," +
                                        "result=" + toJson(taskResult)
                            )
                        }

                        1 -> {
                            result["ping"] = taskResult
                            // The average covers every entry of the ping result list; it is read
                            // back by a cast in the report below.
                            result["pingAvg"] = computePingAvg(taskResult)
                            observer?.invoke(
                                UserDiagnosisType.PING,
                                taskResult
                            )

                            QuasaFenLogger.logDebug(
                                "Diagnosis.UserDiagnosisManager",
                                "diagnosis ping task is completed. diagnosisId=$diagnosisId, " +
                                        "result=" + toJson(taskResult)
                            )
                        }

                        2 -> {
                            // The observer's HTTP step gets only the ping part; the captive-portal
                            // identify list, when found, is sent as a separate REQRESP step.
                            val (http, reqResp) = splitHttpResults(taskResult)
                            result["http"] = http
                            // Averaged over the full HTTP result list, not the split one.
                            result["httpAvg"] = computeHttpAvg(taskResult)
                            observer?.invoke(
                                UserDiagnosisType.HTTP,
                                http)
                            if (reqResp != null) {
                                result["reqResp"] = reqResp
                                observer?.invoke(
                                    UserDiagnosisType.REQRESP,
                                    reqResp
                                )
                            }

                            QuasaFenLogger.logDebug(
                                "Diagnosis.UserDiagnosisManager",
                                "diagnosis http task is completed. diagnosisId=$diagnosisId, " +
                                        "result=${toJson(result["http"])}"
                            )
                        }

                        else -> {
                            // Index 3, the traceroute task.
                            result["traceroute"] = taskResult
                            observer?.invoke(
                                UserDiagnosisType.TRACEROUTE,
                                taskResult
                            )

                            QuasaFenLogger.logDebug(
                                "Diagnosis.UserDiagnosisManager",
                                "diagnosis traceroute task is completed"
                            )
                        }
                    }
                }

                // Launched from the object's scope, which creates a fresh SupervisorJob, so this
                // report is not a child of the run and cancelling the run's job below does not
                // cancel it.
                this@UserDiagnosisManager.launch {
                    val event = HashMap<String, Any?>()
                    event["triggerType"] = triggerType
                    event["diagnosisId"] = diagnosisId
                    event["scoreLevel"] = scoreLevelText()
                    event["networkInfo"] = result["networkInfo"]?.let { toJson(it) }
                    event["dns"] = result["dns"]?.let { toJson(it) }
                    event["ping"] = result["ping"]?.let { toJson(it) }
                    event["http"] = result["http"]?.let { toJson(it) }
                    event["traceroute"] = result["traceroute"]?.let { toJson(it) }
                    event["reqResp"] = result["reqResp"]?.let { toJson(it) }
                    // Both casts hold because this code runs only after all four tasks have
                    // finished and stored their averages.
                    val pingAvg = result["pingAvg"] as PingAvg
                    event["pingAvgScore"] = pingAvg.avgScore
                    event["pingAvgScoreLevel"] = pingAvg.avgScoreLevel
                    event["pingAvgDelayed"] = pingAvg.avgDelayed
                    event["pingAvgLoss"] = pingAvg.avgLoss
                    val httpAvg = result["httpAvg"] as HttpAvg
                    event["httpAvgScore"] = httpAvg.avgScore
                    event["httpAvgScoreLevel"] = httpAvg.avgScoreLevel
                    event["httpAvgCost"] = httpAvg.avgCost
                    event["httpAvgConnectivity"] = httpAvg.avgConnectivity
                    StatsReporter.trackEvent("EVENT_NET_DIAGNOSIS", event)
                }
                // Resets the runner only if it still points at this run's job, so state set up by
                // a newer run is left alone. No suspension point follows the cancel, so the body
                // completes.
                if (taskRunner.job === this.coroutineContext[Job]) {
                taskRunner.callback = null
                taskRunner.triggerType = 999
                taskRunner.job?.cancel()
                taskRunner.job = null
                }
            }
        }
        return true
    }

    /** Starts a diagnosis that a request's errors asked for; false when it can't run now. */
    fun triggerDiagnosis(triggerType: Int, diagnosisId: String) = startDiagnosis(triggerType, diagnosisId)

    // Int.MAX_VALUE stops the running task whatever its trigger type
    fun stopDiagnosis(triggerType: Int = Int.MAX_VALUE) {
        // A specific type stops the task only when it matches. For example, stopDiagnosis(1) while
        // type 2 runs only logs and returns.
        if (triggerType != Int.MAX_VALUE && triggerType != taskRunner.triggerType) {
            QuasaFenLogger.logInfo(
                "Diagnosis.UserDiagnosisManager",
                "stop() triggerType not match the task triggerType!"
            )
            return
        }
        taskRunner.stopDiagnosis()
    }

    fun isTaskRunning(): Boolean {
        return taskRunner.isJobActive()
    }

    /**
     * Each access builds a new SupervisorJob, so coroutines launched from this scope share no
     * parent: one failing does not cancel another, and no single job cancels them all.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.Default + ExceptionLogHandler(CoroutineExceptionHandler)

    /**
     * Registered under the CoroutineExceptionHandler key so launch finds it; uncaught exceptions
     * from this scope's coroutines are logged with their stack trace.
     */
    class ExceptionLogHandler(key: CoroutineContext.Key<*>) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            QuasaFenLogger.logError("Diagnosis.UserDiagnosisManager", exception.stackTraceToString())
        }
    }

    private fun String?.pathFilter(): String? {
        try {
            this ?: return null
            val source = Uri.parse(this)
            val scheme = source.scheme
            val encodedAuthority = source.encodedAuthority
            if (scheme == null || encodedAuthority == null)
                return this
            val builder = Uri.Builder()
            when (scheme) {
                "ws" -> builder.scheme("http")
                "wss" -> builder.scheme("https")
                else -> builder.scheme(scheme)
            }
            builder.encodedAuthority(encodedAuthority)
            val result = builder.build().toString()
            QuasaFenLogger.logInfo("Diagnosis.UserDiagnosisManager", "pathFilter() url=$this, result=$result")
            return result
        } catch (e: Exception) {
        }
        return this
    }

    private fun String.parseHost(): String? {
        var host: String? = null
        try {
            val uri = Uri.parse(this)
            host = uri.host
        } catch (e: UnknownHostException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return host
    }

    /**
     * Every element must be an HttpResult, or the cast throws. Each identify list must be
     * non-empty, since its first entry's host is read. The list is kept only when that host is
     * captive.apple.com, and a later match replaces an earlier one.
     */
    private fun splitHttpResults(list: List<*>): Pair<List<HttpPing>, List<HttpIdentify>?> {
        val httpPings = arrayListOf<HttpPing>()
        var listIdentity: List<HttpIdentify>? = null
        list.forEach {
            val httpResult = it as HttpResult
            httpResult.pingResult?.let { httpPings.add(it) }
            httpResult.identifyResults?.let {
                val host = Uri.parse(it[0].host ?: "").host
                if (host == "captive.apple.com") {
                    listIdentity = it
                }
            }
        }
        return Pair(httpPings, listIdentity)
    }

    /**
     * Public and independent of a run, it reads the live device state each time. The signal level
     * is read only on API 28 and up, with "-1" below that; a null signalStrength gives the text
     * "null". An empty operator name becomes "none", and a network class printing as NETWORK_4G
     * becomes "4G".
     */
    fun collectNetworkInfo(): NetworkInfo {
        val context = getAppContext()
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val connector = NetworkHelper.getConnectorInfos(context)
        val level = if (android.os.Build.VERSION.SDK_INT >= 28) {
            telephonyManager.signalStrength?.level.toString()
        } else {
            "-1"
        }
        val nameTmp = telephonyManager.networkOperatorName
        val netOp = if (nameTmp.isNotEmpty()) nameTmp else "none"
        val connectionType =
            NetworkUtils.getNetworkClass(context).toString().replace("NETWORK_", "")
        val ipv4 = NetworkHelper.getLocalIpAddress(true) ?: "none"
        val ipv6 = NetworkHelper.getLocalIpAddress(false) ?: "none"
        val proxy = NetworkHelper.getProxyHost() ?: "none"
        val dnsLocal = NetworkHelper.getNetworkType()
        return NetworkInfo(
            ipv4Address = ipv4,
            ipv6Address = ipv6,
            operator = netOp,
            netType = dnsLocal,
            connectType = connectionType,
            signalStrength = level,
            proxy = proxy,
            connectors = connector
        )
    }

    /**
     * Totals are divided by the whole list size, so entries that are not HttpResult or lack
     * pingResult count as zero. For example, scores 80 and 60 plus one entry without pingResult
     * give 140/3 = 46.666…, formatted to 46.67. The cost average uses only entries with a nonzero
     * successRate. An empty list yields NaN averages.
     */
    private fun computeHttpAvg(result: List<*>): HttpAvg {
        var scoreTotal = 0f
        var connect = 0f
        val costList = arrayListOf<Float>()
        for (ping in result) {
            if (ping !is HttpResult) continue
            val httpResult = ping.pingResult ?: continue
            scoreTotal += httpResult.score
            connect += httpResult.successRate
            if (httpResult.successRate != 0f) {
                costList.add(httpResult.avg)
            }
        }
        // Locale.ROOT forces a dot as the decimal separator, so toFloat can parse the text back;
        // in a comma-decimal locale the parse would throw.
        val score: Float = String.format(Locale.ROOT, "%.2f", scoreTotal / result.size).toFloat()
        val connectivity: Float =
            String.format(Locale.ROOT, "%.2f", connect / result.size).toFloat()
        val scoreLevel = DiagnosisScore.CALCULATOR.scoreLevelOf(score)
        return HttpAvg(
            avgScore = score,
            avgScoreLevel = scoreLevel.value,
            avgConnectivity = connectivity,
            avgCost = if (costList.size == 0) 0L else (costList.sum() / costList.size).toLong()
        )
    }

    /**
     * Loss is averaged over all entries, but delay only over entries not fully lost and with a
     * nonzero avg. For example, (avg 20, loss 0), (avg 0, loss 1) and (avg 40, loss 0.5) give a
     * delay of (20+40)/2 = 30 and a loss of 1.5/3 = 0.5.
     */
    private fun computePingAvg(result: List<*>): PingAvg {
        var scoreTotal = 0f
        var loss = 0f
        val costList = arrayListOf<Float>()
        for (ping in result) {
            if (ping !is PingResult) continue
            scoreTotal += ping.score
            loss += ping.loss
            if (ping.loss != 1f && ping.avg != 0f) {
                costList.add(ping.avg)
            }
        }
        val score: Float = String.format(Locale.ROOT, "%.2f", scoreTotal / result.size).toFloat()
        val lossAvg: Float = String.format(Locale.ROOT, "%.2f", loss / result.size).toFloat()
        val scoreLevel = DiagnosisScore.CALCULATOR.scoreLevelOf(score)
        return PingAvg(
            avgScore = score,
            avgScoreLevel = scoreLevel.value,
            avgDelayed = if (costList.size == 0) 0L else (costList.sum() / costList.size).toLong(),
            avgLoss = lossAvg
        )
    }

    /**
     * Keeps the text between the first "[" and the next "]", so a JSON array "[1,2,3]" becomes
     * "1,2,3"; a nested bracket would cut it short.
     */
    private fun scoreLevelText(): String {
        val levels = DiagnosisScore.CALCULATOR.levels()
        return toJson(levels).substringAfter("[").substringBefore("]")
    }

}
