/*
 * Supplies the diagnosis settings, each read from the "diagnosis" policy of the SDK's app id, with
 * a built-in default when the value is missing. Every property is a getter, so each access reads
 * the policy again and sees its current value. Until QuasaFenDiagnosis.appId is set, every lookup
 * returns null and every property falls back to its default. Numeric values are read as Double and
 * truncated to Long, Int or Float as needed, so a policy value of 2500.9 gives 2500.
 */
package com.zentezo.component.quasafen.diagnosis

import com.zentezo.component.quasafen.base.PolicyTowerBridge
import com.zentezo.component.quasafen.myip.QuasaFenIP

/** The policy of this SDK's app id; none is read before the id is known. */
private fun <T> PolicyTowerBridge.Companion.policyValue(appId: String?, alias: String, key: String, param: Class<*>): T? =
    appId?.let { policyValue<T>(it, alias, key, param) }

/**
 * diagnosisUrls uses this location to choose its second default URL, and a null location leaves
 * that URL out.
 */
private fun QuasaFenIP.getLocation() = location

/**
 * None of the values are cached here, so callers that need one consistent set should read each
 * property once per diagnosis run.
 */
object DiagnosisPolicy {
    //在打点时间范围内，每分钟内的平均丢包率
    val packetLossLevels: ArrayList<Double> get() {
        val res = PolicyTowerBridge.policyValue<ArrayList<Double>>(
            QuasaFenDiagnosis.appId,
            "diagnosis",
            "packetLossLevel",
            ArrayList::class.java
        )
        // Only the size is checked, so a list of three or more is used as given, in whatever order
        // it has. Here the default levels rise from 0.02 to 0.3, so a higher loss rate reaches a
        // higher level.
        return if (res == null || res.size < 3) arrayListOf(0.02, 0.1, 0.3) else res
    }

    /**
     * Every weight defaults to 1.0, so the four measures count equally unless the policy sets
     * weights.
     */
    val packetLossWeight: Float get() = PolicyTowerBridge.policyValue<Double>(
        QuasaFenDiagnosis.appId,
        "diagnosis",
        "packetLossWeight",
        Double::class.java
    )?.toFloat() ?: 1.0f

    //在打点时间范围内，每分钟内的连通率
    val connectivityLevels: ArrayList<Double> get() {
        val res = PolicyTowerBridge.policyValue<ArrayList<Double>>(
            QuasaFenDiagnosis.appId,
            "diagnosis",
            "connectivityLevel",
            ArrayList::class.java
        )
        // These defaults fall from 0.99 to 0.55, the reverse of the loss and delay levels, because
        // a lower connectivity rate is worse.
        return if (res == null || res.size < 3) arrayListOf(0.99, 0.75, 0.55) else res
    }

    val connectivityWeight: Float get() = PolicyTowerBridge.policyValue<Double>(
        QuasaFenDiagnosis.appId,
        "diagnosis",
        "connectivityWeight",
        Double::class.java
    )?.toFloat() ?: 1.0f

    //链接延迟级别 单位ms
    val delayLevels: ArrayList<Double> get() {
        val res =
            PolicyTowerBridge.policyValue<ArrayList<Double>>(
                QuasaFenDiagnosis.appId,
                "diagnosis",
                "delayLevel",
                ArrayList::class.java
            )
        // A list of two entries, such as [300.0, 800.0], is thrown away and the defaults of 400,
        // 700 and 6000 are used.
        return if (res == null || res.size < 3) arrayListOf(400.0, 700.0, 6000.0) else res
    }

    val delayWeight: Float get() = PolicyTowerBridge.policyValue<Double>(
        QuasaFenDiagnosis.appId,
        "diagnosis",
        "delayWeight",
        Double::class.java
    )?.toFloat() ?: 1.0f

    //连通抖动级别 单位ms
    val jitterLevels: ArrayList<Double> get() {
        val res = PolicyTowerBridge.policyValue<ArrayList<Double>>(
            QuasaFenDiagnosis.appId,
            "diagnosis",
            "jitterLevel",
            ArrayList::class.java
        )
        // The same rule holds here: fewer than three jitter levels means the defaults of 50, 200
        // and 500.
        return if (res == null || res.size < 3) arrayListOf(50.0, 200.0, 500.0) else res
    }

    val jitterWeight: Float get() = PolicyTowerBridge.policyValue<Double>(
        QuasaFenDiagnosis.appId,
        "diagnosis",
        "jitterWeight",
        Double::class.java
    )?.toFloat() ?: 1.0f

    /**
     * 诊断的间隔
     */
    val diagnosisInterval get() = PolicyTowerBridge.policyValue<Double>(
        appId = QuasaFenDiagnosis.appId,
        alias = "diagnosis",
        key = "diagnosisInterval",
        param = Double::class.java
    )?.toLong() ?: 15 * 60 * 1000L


    /**
     * The list is built again on each read, so a change of location or policy shows up on the next
     * access.
     */
    val diagnosisUrls: Array<String>
        get() {
            // This URL is always in the default list, whatever the location is.
            val initList: ArrayList<String> = arrayListOf("https://captive.apple.com")
            QuasaFenIP.getLocation()?.apply {
                // An exact match on the country string picks the domestic URL. Any other known
                // country gets the other URL.
                if ("中国" == country) {
                    initList.add("https://www.baidu.com")
                } else {
                    initList.add("https://www.google.com")
                }
            }
            // A policy list replaces the whole default list, even when that policy list is empty,
            // so the URL built from the location is not kept.
            return (PolicyTowerBridge.policyValue<List<String>>(
                QuasaFenDiagnosis.appId,
                "diagnosis",
                "diagnosisURLs",
                List::class.java
            ) ?: initList).toTypedArray()
        }

    /**
     * 出错时是否发起诊断
     */
    val isDiagnosisWhenErrEnabled: Boolean get() = PolicyTowerBridge.policyValue<Boolean>(
        appId = QuasaFenDiagnosis.appId,
        alias = "diagnosis",
        key = "enableDiagnosisWhenErr",
        param = Boolean::class.java
    ) ?: false

    /**
     * Startup diagnosis and diagnosis on error are both off unless the policy turns them on.
     */
    val isStartupDiagnosisEnabled: Boolean get() = PolicyTowerBridge.policyValue<Boolean>(
        appId = QuasaFenDiagnosis.appId,
        alias = "diagnosis",
        key = "enableStartupDiagnosis",
        param = Boolean::class.java
    ) ?: false

    val pingInterval: Long get() = PolicyTowerBridge.policyValue<Double>(
        appId = QuasaFenDiagnosis.appId,
        alias = "diagnosis",
        key = "pingInterval",
        param = Double::class.java
    )?.toLong() ?: 200L

    /**
     * The 2000 default is ten times the 200 default of pingInterval.
     */
    val pingTimeout: Long get() = PolicyTowerBridge.policyValue<Double>(
        appId = QuasaFenDiagnosis.appId,
        alias = "diagnosis",
        key = "pingTimeout",
        param = Double::class.java
    )?.toLong() ?: 2000L

    //Ping 的请求次数
    val pingTimes: Int get() = PolicyTowerBridge.policyValue<Double>(
        appId = QuasaFenDiagnosis.appId,
        alias = "diagnosis",
        key = "pingTimes",
        param = Double::class.java
    )?.toInt() ?: 5

    //时间间隔阈值
    val timeIntervalThreshold: Int get() = PolicyTowerBridge.policyValue<Double>(
        appId = QuasaFenDiagnosis.appId,
        alias = "diagnosis",
        key = "timeIntervalThreshold",
        param = Double::class.java
    )?.toInt() ?: 8 * 1000

    //错误统计阈值
    val errorCountThreshold: Int get() = PolicyTowerBridge.policyValue<Double>(
        appId = QuasaFenDiagnosis.appId,
        alias = "diagnosis",
        key = "errorCountThreshold",
        param = Double::class.java
    )?.toInt() ?: 3

    //获取进行http请求的次数
    val httpRequestCount: Int get() = PolicyTowerBridge.policyValue<Double>(
        appId = QuasaFenDiagnosis.appId,
        alias = "diagnosis",
        key = "httpRequestCount",
        param = Double::class.java
    )?.toInt() ?: 5

    //http请求间隔
    val httpRequestInterval: Long get() = PolicyTowerBridge.policyValue<Double>(
        appId = QuasaFenDiagnosis.appId,
        alias = "diagnosis",
        key = "httpRequestInterval",
        param = Double::class.java
    )?.toLong() ?: 200L

}
