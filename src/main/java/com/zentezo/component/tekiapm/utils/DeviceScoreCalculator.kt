/*
 * Scores the device from its CPU's maximum frequency, total memory, storage size and screen width.
 * It stores the score and those inputs in the store from MmkvProvider and keeps the result in
 * memory. Later calls return the in-memory value, or rebuild it from the store without measuring
 * again.
 */
package com.zentezo.component.tekiapm.utils

import android.content.Context
import android.os.Build
import androidx.core.content.edit
import kotlin.math.roundToInt

object DeviceScoreCalculator {
    @JvmStatic
    fun getDeviceScore(context: Context): DeviceScore {
        // Any failure, including one in the store, returns all -1 without caching, so the next
        // call tries again.
        return try {
            cachedScore?.let {
                return it
            }
            val mmkvStore = MmkvProvider.getStore(context)
            val mmkvCache = mmkvStore.getInt("device_score", Int.MIN_VALUE)
            // Int.MIN_VALUE marks a score that was never stored.
            if (mmkvCache == Int.MIN_VALUE) {
                val cpuMaxFreq = CpuInfo.getMaxCpuFreq()
                val totalMem = DeviceUtil.getProcessMemoryInfo(context).totalMem
                val totalDisk = DeviceUtil.getTotalStorageBytes(context)
                val widthPixel = DeviceUtil.getScreenWidth(context)
                val score = getTotalScore(
                    getCpuScore(cpuMaxFreq),
                    getMemoryScore(totalMem),
                    getDiskScore(totalDisk),
                    getWidthScore(widthPixel),
                )
                mmkvStore.edit {
                    putLong("cpu_max_freq", cpuMaxFreq)
                    putLong("total_mem", totalMem)
                    putLong("total_disk", totalDisk)
                    putInt("width_pixel", widthPixel)
                    putInt("device_score", score)
                }
                DeviceScore(cpuMaxFreq, totalMem, widthPixel, totalDisk, score)
            } else {
                // Inputs missing from the store read as -1, while the stored score is still
                // returned.
                val cpuMaxFreq = mmkvStore.getLong("cpu_max_freq", -1L)
                val totalMem = mmkvStore.getLong("total_mem", -1L)
                val totalDisk = mmkvStore.getLong("total_disk", -1L)
                val widthPixel = mmkvStore.getInt("width_pixel", -1)
                DeviceScore(cpuMaxFreq, totalMem, widthPixel, totalDisk, mmkvCache)
            }.also {
                cachedScore = it
            }
        } catch (e: Throwable) {
            DeviceScore(-1, -1, -1, -1, -1)
        }
    }


    /**
     * 根据CPU最大频率算分
     * 64位系统要比32位高，同频率
     */
    private fun getCpuScore(maxFreq: Long): Int {
        // 是否64位系统
        val is64 = if (Build.SUPPORTED_64_BIT_ABIS.isEmpty()) 0.5f else 1f
        // maxFreq 2400000 on a 64-bit device gives (2400 - 1000) / 2200 * 50 = 31.8, so 31; a
        // value below 1000000 gives a negative score.
        return ((maxFreq / 1000 - 1000) / 2200F * 50 * is64).toInt()
    }

    /**
     * 根据磁盘大小算分
     */
    private fun getDiskScore(totalDisk: Long): Float {
        // The first threshold exceeded wins; 128000000000 bytes falls to 0.8.
        return when {
            totalDisk > 900000000000L -> 1.2f
            totalDisk > 450000000000L -> 1.1f
            totalDisk > 200000000000L -> 1f
            totalDisk > 100000000000L -> 0.8f
            totalDisk > 50000000000L -> 0.7f
            else -> 0.5f
        }
    }

    /**
     * 根据分辨率宽算分
     */
    private fun getWidthScore(width: Int): Float {
        return when {
            width > 1400 -> 1.1f
            width > 1000 -> 1.0f
            width > 800 -> 0.8f
            else -> 0.7f
        }
    }

    /**
     * 根据总内存算分
     */
    private fun getMemoryScore(totalMem: Long): Int {
        // 8000000000 bytes of memory scores 50, and 4000000000 scores 25.
        return (totalMem / 8E9F * 50).toInt()
    }

    /**
     * 计算总分
     */
    private fun getTotalScore(cpuScore: Int, memScore: Int, diskScore: Float, resScore: Float): Int {
        // cpu 31 and memory 50, with factors 1.0 and 1.1, give 81 * 1.1 = 89.1, rounded to 89.
        return ((cpuScore + memScore) * diskScore * resScore).roundToInt()
    }

    /**
     * Set by getDeviceScore after each successful read; setting it to null makes the next call
     * read the store.
     */
    var cachedScore: DeviceScore? = null

}
