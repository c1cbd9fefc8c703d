/*
 * Produces a heuristic emulator score by adding up three checks: build-property string matches, a
 * count of known emulator files that exist, and missing hardware features or sensors. Only
 * getEmulatorScore computes the score, and it stores the sum in a shared field where -1 means not
 * yet computed, so later calls and getCachedScore read the same value. A higher score means more
 * emulator signs. The parts give at most 5, 17 and 3, so the total lies between 0 and 25.
 */
package com.zentezo.component.basetool.common

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.util.Log
import java.io.File
import java.util.Locale

/**
 * 模拟器检测
 */
object EmuDetectUtils {

    /**
     * Volatile so that getCachedScore, which is not synchronized, sees the value written under the
     * lock; it returns -1 until the first getEmulatorScore call finishes.
     */
    @Volatile
    private var emulatorScore: Int = -1 //初始为-1，表示尚未计算

    /**
     * 硬件检测
     */
    private fun hardwareScore(context: Context): Int {
        val sensorMgr = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val pm = context.packageManager
        var emulatorScore = 0

        // Each missing feature or sensor adds one point, so a device with no flash, no Bluetooth
        // and no light sensor scores 3.
        if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            emulatorScore++
        }
        if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            emulatorScore++
        }
        if (sensorMgr.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
            emulatorScore++
        }

        return emulatorScore
    }

    /***
     * 特征文件检测
     */
    private fun countEmulatorFiles(): Int {
        // File resolves entries without a leading slash against the process working directory, not
        // the filesystem root.
        val knownEmulatorFiles = arrayOf<String>(
          //Genymotion
            "/dev/socket/genyd", "/dev/socket/baseband_genyd",
          //Pipes
            "/dev/socket/qemud",
          // ttVM 为虚拟机文件目录，fstab.ttVM_x86也是
          // vbox - VirtualBox Android x86镜像
          // andy -BlueStacks
          // nox -夜神模拟器
            "/dev/qemu_pipe","x86.prop", "init.ttVM_x86.rc", "ueventd.android_x86.rc", "ueventd.ttVM_x86.rc", "fstab.ttVM_x86",
            "fstab.vbox86", "init.vbox86.rc", "ueventd.vbox86.rc", "fstab.andy", "ueventd.andy.rc", "fstab.nox", "init.nox.rc",
            "ueventd.nox.rc"
        )
        var found = 0
        // 每个存在的特征文件加1分
        for (file in knownEmulatorFiles) {
            if (File(file).exists()) {
                found += 1
            }
        }
        return found
    }

    /**
     * Synchronized so that concurrent first callers run the checks only once; the context is used
     * only on that first call.
     */
    @Synchronized
    fun getEmulatorScore(context: Context): Int {
        // 属性检测、文件检测和硬件检测的总分，只计算一次
        if (emulatorScore < 0) {
            Log.d("EmuDetectUtils", "detectEmulatorScore started")
            var score = buildPropertyScore()
            score += countEmulatorFiles()
            score += hardwareScore(context)
            // The field is written only after the full sum is known, so a reader never sees a
            // partial score.
            emulatorScore = score
        }
        return emulatorScore
    }

    fun getCachedScore(): Int {
        return emulatorScore
    }

    private fun buildPropertyScore(): Int {
        var emulatorScore = 0

        // A build whose brand and device both start with generic scores here and again in the
        // product else-branch, for example 1 + 2 = 3 when the product name matches nothing.
        if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
            emulatorScore++
        } else {
            // 部分谷歌模拟器
            if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")) {
                emulatorScore++
            }
        }

        // 一般的模拟器
        if (Build.MODEL.lowercase(Locale.US).contains("droid4x") || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator") || Build.MODEL
                .contains("Android SDK built for x86") || Build.MANUFACTURER
                .contains("Genymotion") || Build.HARDWARE
                .contains("goldfish") ||
            Build.HARDWARE.contains("ranchu") ||
            Build.HARDWARE.lowercase(Locale.US).contains("vbox86") || Build.HARDWARE
                .lowercase(Locale.US)
                .contains("vbox") || Build.HARDWARE.lowercase(Locale.US)
                .contains("nox") || Build.HARDWARE
                .lowercase(Locale.US).contains("ttvm") || Build.HARDWARE
                .lowercase(Locale.US).contains("cancro") ||
            Build.HARDWARE.lowercase(Locale.US).contains("intel") || Build.HARDWARE
                .lowercase(Locale.US)
                .contains("android_x86")
        ) {
            emulatorScore += 2
        }

        if (Build.PRODUCT.contains("sdk_google") || Build.PRODUCT
                .contains("google_sdk") ||
            Build.PRODUCT.contains("sdk") || Build.PRODUCT
                .contains("sdk_x86") ||
            Build.PRODUCT.contains("sdk_gphone64_arm64")
            || Build.PRODUCT.contains("vbox86p") ||  // vbox86p 为基于 VirtualBox 的 Android 模拟器
            Build.PRODUCT.contains("emulator") || Build.PRODUCT
                .contains("simulator") || Build.PRODUCT.lowercase(Locale.US)
                .contains("nox")  /* 夜神 */
            || Build.BOARD.lowercase(Locale.US).contains("nox") /* 夜神 */
        ) {
            emulatorScore += 2
        } else {

            if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) {
                emulatorScore += 2
            } else {
                // 检测设备是否支持 x86 CPU架构
                if (Build.SUPPORTED_ABIS.contains("x86")) {
                    emulatorScore += 2
                }
            }
        }
        return emulatorScore
    }

}
