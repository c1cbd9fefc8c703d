/*
 * Reads CPU information from the kernel's sysfs tree under /sys/devices/system/cpu. Both public
 * readers first count the numbered cpu directories. They then read per-core cpufreq files for
 * indices 0 up to that count minus one. Each reports -1 when no usable value is read.
 */
package com.zentezo.component.tekiapm.utils

import android.annotation.SuppressLint
import java.io.BufferedReader
import java.io.File
import java.io.FileFilter
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.regex.Pattern

@SuppressLint("DefaultLocale")
internal object CpuInfo {

    private val TAG = CpuInfo::class.java.simpleName

    /**
     * Requires the whole name to be cpu followed by digits, so cpu0 and cpu12 match while cpufreq
     * does not.
     */
    private fun isCpuDirectory(pathName: File): Boolean {
        return Pattern.matches("cpu[0-9]+", pathName.name)
    }

    /**
     * 获取cpu最大频率
     */
    fun getMaxCpuFreq(): Long {
        // Starts below any real frequency so the first parsed value replaces it; the result stays
        // -1 when no core file yields a number.
        var result: Long = -1
        var reader: BufferedReader? = null
        val cpuCount = getCpuCount()
        // 判断CPU设备是否读取成功
        if (cpuCount > 0) {
            run {
                var idx = 0
                while (true) {
                    try {
                        val path = "/sys/devices/system/cpu/cpu$idx/cpufreq/cpuinfo_max_freq"
                        val cpuInfoMaxFreqFile = File(path)
                        if (cpuInfoMaxFreqFile.exists()) {
                            reader = BufferedReader(FileReader(path))
                            val line = reader!!.readLine()
                            var temp: Long = -1
                            try {
                                temp = line.toLong()
                            } catch (e: Exception) {
                            }
                            if (result < temp) {
                                result = temp
                            }
                        }
                        reader!!.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        break
                    }
                    // For 8 counted cores the loop visits indices 0 through 7 and then stops.
                    if (++idx >= cpuCount) {
                        break
                    }
                }
            }
        }
        try {
            reader?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Sums the time column of every core's time_in_state table into one figure. It returns -1 when
     * the core count is not positive or when any file cannot be read or parsed.
     */
    fun getTotalTimeInState(): Long {
        return try {
            val cpuCount = getCpuCount()
            if (cpuCount <= 0) {
                return -1
            }
            var total = -1L
            val cpuStateFiles = (0 until cpuCount).map {
                val path = "/sys/devices/system/cpu/cpu$it/cpufreq/stats/time_in_state"
                File(path)
            }
            val cpuStateLine = cpuStateFiles.map {
                InputStreamReader(it.inputStream(), Charsets.UTF_8).buffered().readLines()
            }
            val allCpuStateLine = mutableListOf<String>()
            cpuStateLine.forEach { allCpuStateLine.addAll(it) }
            allCpuStateLine.forEach {
                val freqState = it.split(Regex("\\s+"))
                if (freqState.size == 2) {
                    total += freqState[1].toLong()
                }
            }
            total
        } catch (e: Exception) {
            -1
        }
    }

    /**
     * 获取cpu核心数量
     */
    private fun getCpuCount(): Int {
        // Falls back to 1 when the listing is null or throws, but an empty listing gives 0, which
        // the callers treat as failure.
        return try {
            File("/sys/devices/system/cpu/").listFiles(FileFilter { file ->
                isCpuDirectory(file)
            })?.size ?: 1
        } catch (e: Exception) {
            1
        }
    }
}
