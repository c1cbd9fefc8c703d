/*
 * Wraps a native library behind MushRoomSOAPI and turns its results into IncreaseBean and
 * ReduceBean objects. The first instance created loads the library and runs setup with the sign
 * key, and the result goes into companion state shared by every later instance. Each public
 * operation first checks that shared state and returns a failure value without calling native code
 * when loading failed. increaseData turns the native IncreaseInfo into "msr-*" headers, and
 * reduceData parses those same headers back before calling the native reduce step; load results
 * and reduce failures are sent to MushroomStatsReporter.
 */
package com.zentezo.component.mushroom.impl

import android.content.Context
import com.zentezo.component.mushroomso.IncreaseInfo
import com.zentezo.component.mushroomso.MushRoomSOAPI
import com.zentezo.component.mushroomso.OutputResult
import com.zentezo.component.mushroomso.ReduceResult
import app.common.Logger2
import app.protocol.IncreaseBean
import app.protocol.ReduceBean
import mushroom.stats.MushroomStatsReporter
import java.util.Locale

/**
 * appId is written into the "msr-a" header and every stats report; signKey is used only by the
 * instance that performs the load; reportTag is passed through to the reporter.
 */
class MushroomCore(context: Context, private val appId: String, signKey: String?, private val reportTag: String?) {
    companion object {
        /**
         * Written only in init, and only when loading succeeded and signKey was non-null, so
         * otherwise it stays 0; increaseData rejects any negative value.
         */
        private var setupStatus: Int = 0
        /**
         * Once true, later constructions skip loading and setup, so their signKey is ignored;
         * while it is false, each new instance retries the load and reports again.
         */
        private var soLoaded: Boolean = false
    }

    private val soApi = MushRoomSOAPI()

    init {
        if (!soLoaded) {
            soLoaded = MushRoomSOAPI.loadSo(context)
            if (soLoaded && signKey != null) {
                // Locale.ROOT keeps the uppercasing the same on every device locale; the native
                // status code is kept as setupStatus.
                setupStatus = soApi.setupMushroomSO(context, signKey.uppercase(Locale.ROOT))
            }
            MushroomStatsReporter.reportLoadSoResult(appId, getSoStatus(), reportTag)
        }
    }

    fun checkPublicSpore(): Boolean {
        return if (!soLoaded) {
            Logger2.instance.error("hasValidatePublicSpore data error:load .so failed")
            false
        } else {
            soApi.hasValidatePublicSpore()
        }
    }

    // so 未加载时为 1；已加载时按 setupStatus 映射：-1 为 2，-2 为 1，其余为 0
    fun getSoStatus(): Int {
        return if (soLoaded) {
            if (setupStatus == -1) 2 else {
                (if (setupStatus != -2) 0 else 1)
            }
        } else {
            1
        }
    }

    @Synchronized
    fun increaseData(data: ByteArray, publicSporeIndex: Int): IncreaseBean {
        // The load check comes before the setup check, and the setup failure returns setupStatus
        // itself, so callers see the exact negative code (for example -2), not a fixed -1.
        if (!soLoaded) {
            return IncreaseBean(-1, "increase data error:load .so failed")
        }
        if (setupStatus < 0) {
            return IncreaseBean(setupStatus, "increase data error:verify sign failed")
        }
        val info = IncreaseInfo()
        val outputResult = OutputResult()
        // At this point setupStatus is 0 or more; a failed native call returns -1.
        if (soApi.increasePayload(data, publicSporeIndex, info, outputResult)) {
            val increaseBean = toIncreaseBean(info)
            increaseBean.data = outputResult.data
            return increaseBean
        }
        return IncreaseBean(-1, "increase data error:unKnow error setUpStatus=$setupStatus")
    }

    @Synchronized
    fun reduceData(data: ByteArray, bean: IncreaseBean): ReduceBean {
        if (!soLoaded) {
            Logger2.instance.error("Reduce data error:load .so failed")
            MushroomStatsReporter.reportMushroomUpdate(appId, -1, bean.headers, reportTag)
            return ReduceBean(-1, "Reduce data error:load .so failed")
        }

        val origin = ReduceBean()
        val outputResult = OutputResult()
        val input = parseIncreaseInfo(bean) ?: run {
            MushroomStatsReporter.reportMushroomUpdate(appId, -1, bean.headers, reportTag)
            return ReduceBean(-1, "Reduce data error:increase bean to info error")
        }

        val code = soApi.reduceData(data, input, outputResult)
        origin.data = outputResult.data
        origin.code = code
        // The native code is compared with an enum ordinal, so native codes must follow
        // ReduceResult's declaration order.
        if (code != ReduceResult.OK.ordinal) {
            MushroomStatsReporter.reportMushroomUpdate(appId, code, bean.headers, reportTag)
        }
        return origin
    }

    @Synchronized
    fun setIncreasedSpores(keys: ByteArray): Boolean {
        return if (!soLoaded) {
            Logger2.instance.error("set increase public spores error:load .so failed")
            false
        } else {
            soApi.setIncreasedPublicSpores(keys)
        }
    }

    @Synchronized
    fun invalidateSpore(mrsIndex: String): ByteArray? {
        if (!soLoaded) {
            Logger2.instance.error("invalidate data error:load .so failed")
            return null
        }
        val outputResult = OutputResult()
        if (soApi.invalidatePublicSpore(mrsIndex, outputResult)) {
            if (outputResult.data.isNotEmpty()) {
                return outputResult.data
            }
        }
        return null
    }

    /**
     * "msr-v" and "msr-t" are required: a missing one throws at !!, and non-numeric text throws
     * NumberFormatException; both are caught and turned into null. For example
     * {"msr-v":"2","msr-t":"12345"} gives version 2 and timestamp 12345, leaving the other fields
     * null. "msr-a" is not read.
     */
    private fun parseIncreaseInfo(data: IncreaseBean): IncreaseInfo? {
        return try {
            IncreaseInfo().let {
                it.version = data.headers["msr-v"]!!.toInt()
                it.keyIndex = data.headers["msr-i"]
                it.hypha = data.headers["msr-y"]
                it.cap = data.headers["msr-s"]
                it.timestamp = data.headers["msr-t"]!!.toLong()
                it
            }
        } catch (e: Exception) {
            Logger2.instance.error(e.message)
            null
        }
    }

    /**
     * Builds the headers that parseIncreaseInfo reads back; version and timestamp are written as
     * decimal strings so toInt/toLong can restore them, and "msr-a" is added here only.
     */
    private fun toIncreaseBean(info: IncreaseInfo): IncreaseBean {
        val increaseBean = IncreaseBean()
        increaseBean.headers["msr-v"] = info.version.toString()
        increaseBean.headers["msr-i"] = info.keyIndex
        increaseBean.headers["msr-y"] = info.hypha
        increaseBean.headers["msr-s"] = info.cap
        increaseBean.headers["msr-t"] = info.timestamp.toString()
        increaseBean.headers["msr-a"] = appId
        return increaseBean
    }
}
