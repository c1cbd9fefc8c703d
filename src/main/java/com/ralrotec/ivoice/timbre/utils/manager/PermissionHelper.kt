/*
 * Picks the storage permissions for the running Android version once, then answers grant checks
 * and request calls against that choice. On Android 13 (TIRAMISU) and above the set is
 * READ_MEDIA_VIDEO and READ_MEDIA_AUDIO; below it the set is READ and WRITE_EXTERNAL_STORAGE. The
 * storage helpers and the media aliases at the end all read this array through getPermissions,
 * while the microphone and legacy requests name fixed permissions. Every request runs the same
 * PermissionUtils builder chain and reports back through the caller's onGranted and onDenied
 * callbacks.
 */
package com.ralrotec.ivoice.timbre.utils.manager

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import permission.PermissionUtils

/**
 * 权限管理工具类
 *
 * 封装三种权限请求：
 * - 麦克风
 * - 存储（Android 13+ 分级媒体权限 / 旧版本 READ+WRITE_EXTERNAL_STORAGE）
 * - 存储（旧版本兼容）：始终申请读写
 */
object PermissionHelper {

    /**
     * The array is computed on first access and then reused, since the SDK level of the running
     * device does not change.
     */
    private val permissionsLazy = lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO,
            )
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
        }
    }

    /**
     * 当前平台所需的存储相关权限列表
     */
    fun getPermissions(): Array<String> = permissionsLazy.value

    /**
     * 检查是否已授予录音权限
     */
    fun hasRecordAudioPermission(context: Context): Boolean {
        return PermissionUtils.hasPermissions(context, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * 检查是否已授予读取存储的权限（Android 13+ 始终返回 true）
     */
    fun hasReadStoragePermission(context: Context): Boolean {
        // On 13+ this returns true without checking anything, so it says nothing about media
        // access; hasStoragePermissions covers that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true  // Android 13+ 不需要基础存储权限
        }
        return PermissionUtils.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * 检查是否已授予所有存储相关权限
     *
     * Android 13+：任一媒体权限组通过即视为通过
     * Android 13 以下：必须全部授予
     */
    fun hasStoragePermissions(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // For example, with READ_MEDIA_AUDIO granted and READ_MEDIA_VIDEO denied, this returns
            // true, because one granted entry is enough on this branch.
            getPermissions().any { permission ->
                ContextCompat.checkSelfPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED
            }
        } else {
            PermissionUtils.hasPermissions(context, *getPermissions())
        }
    }

    /**
     * 请求麦克风录音权限
     */
    fun requestRecordAudioPermission(
        context: Context,
        requestCode: Int,
        onGranted: (List<String>) -> Unit,
        onDenied: (List<String>) -> Unit,
    ) {
        // The cast throws ClassCastException when context is not a FragmentActivity. All three
        // request methods share this requirement.
        PermissionUtils.with(context as FragmentActivity)
            .permission()
            .build()
            .permissions(Manifest.permission.RECORD_AUDIO)
            .rationale(requestCode)
            .onGranted(onGranted)
            .onDenied(onDenied)
            .start()
    }

    /**
     * 请求存储相关权限
     *
     * Android 13+：请求分级媒体权限（READ_MEDIA_VIDEO + READ_MEDIA_AUDIO）
     * Android 13 以下：请求 READ_EXTERNAL_STORAGE + WRITE_EXTERNAL_STORAGE
     */
    fun requestStoragePermissions(
        context: Context,
        requestCode: Int,
        onGranted: (List<String>) -> Unit,
        onDenied: (List<String>) -> Unit,
    ) {
        val perms = getPermissions()
        PermissionUtils.with(context as FragmentActivity)
            .permission()
            .build()
            .permissions(*perms)
            .rationale(requestCode)
            .onGranted(onGranted)
            .onDenied(onDenied)
            .start()
    }

    /**
     * 请求旧版本兼容的存储权限（始终申请读写权限）
     * Android 13+ 直接跳过，不申请权限
     */
    fun requestLegacyStoragePermissions(
        context: Context,
        requestCode: Int,
        onGranted: (List<String>) -> Unit,
        onDenied: (List<String>) -> Unit,
    ) {
        // Android 13+ 不再需要申请旧存储权限，直接回调权限已授予
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // onDenied is never called on this path, and the list passed is empty, so the callback
            // cannot learn from it which permissions apply.
            onGranted(emptyList())
            return
        }
        PermissionUtils.with(context as FragmentActivity)
            .permission()
            .build()
            .permissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
            .rationale(requestCode)
            .onGranted(onGranted)
            .onDenied(onDenied)
            .start()
    }

    /** The clip screen's names for the media (storage) permissions above. */
    fun hasMediaPermission(context: Context): Boolean = hasStoragePermissions(context)

    /**
     * Both media aliases delegate to hasStoragePermissions, so they follow its any-of rule on 13+
     * and its PermissionUtils check below that.
     */
    fun isMediaPermissionGranted(context: Context): Boolean = hasStoragePermissions(context)

    /**
     * This is the same request as requestStoragePermissions, including the FragmentActivity cast.
     */
    fun requestMediaPermission(
        context: Context,
        requestCode: Int,
        onGranted: (List<String>) -> Unit,
        onDenied: (List<String>) -> Unit,
    ) = requestStoragePermissions(context, requestCode, onGranted, onDenied)
}
