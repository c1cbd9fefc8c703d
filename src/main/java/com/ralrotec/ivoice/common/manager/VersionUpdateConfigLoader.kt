/*
 * Fetches the version update configuration off the main thread, falls back to a saved JSON copy
 * when the request fails, and decides on the main thread whether to show an update dialog.
 * requestVersionUpdate runs loadConfig and then showUpdateDialog. showUpdateDialog keeps the
 * config in pendingConfig until a dialog is actually created, so checkUpdateOnResume can try again
 * later. When loadConfig fails or gets no data it sets needsReload, which makes the next resume
 * fetch again instead of reusing pendingConfig. Only a weak reference to the shown dialog is kept.
 */
package com.ralrotec.ivoice.common.manager

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import app.picker.FilePickerDelegate
import com.ralrotec.ivoice.common.models.VersionUpdateConfig
import com.ralrotec.ivoice.common.utils.VersionUpdatePrefs
import com.ralrotec.ivoice.common.view.dialog.UpdateAppDialog
import com.ralrotec.ivoice.sdk.network.IdlRequestConfig
import com.ralrotec.ivoice.utils.GsonHolder
import com.ralrotec.ivoice.utils.fromJsonOrNull
import callback.ClickAction
import fm.lizhi.ralrotec.platform.idl.config.service.ConfigIdlServiceClient
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prefs.PreferenceStore

object VersionUpdateConfigLoader {
    val instance: VersionUpdateConfigLoader get() = this

    private val client =
        IdlRequestConfig.applyConfig(ConfigIdlServiceClient::class.java.newInstance())!!

    /**
     * Config waiting to be shown. Every showUpdateDialog call sets it, and it is cleared only
     * after a dialog is created.
     */
    private var pendingConfig: VersionUpdateConfig? = null

    private var dialogRef: WeakReference<UpdateAppDialog>? = null

    // 请求失败或无数据时为 true, 下次恢复时重新请求
    @Volatile
    private var needsReload = false

    /**
     * All checks must pass. A finishing or destroyed activity, one not yet STARTED, or a destroyed
     * fragment manager yields false.
     */
    fun canShowDialog(activity: AppCompatActivity): Boolean {
        if (activity.isFinishing || activity.isDestroyed) return false
        if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return false
        if (activity.supportFragmentManager.isDestroyed) return false
        return true
    }

    /**
     * 检查并显示版本更新弹窗, 在恢复时, 检查是否需要显示弹窗
     */
    fun checkUpdateOnResume(activity: Activity) {
        // The flag is cleared before the request so that a new failure can set it again. The
        // pending config is not shown on this path.
        if (needsReload) {
            needsReload = false
            requestVersionUpdate()
        } else {
            pendingConfig?.let { config -> showUpdateDialog(config, activity) }
        }
    }

    /**
     * Returns the config only when it applies to buildNumber, otherwise null. A non-numeric
     * targetBuildNumber gives null. With target "120", a force update shows for build 119 but not
     * for 120. A normal update shows for 119 unless it was dismissed for that target or already
     * shown today. A version note shows only at exactly 120, with a non-blank description that has
     * not yet been shown for that build.
     */
    fun filterByBuildNumber(config: VersionUpdateConfig?, buildNumber: Int) = run {
        if (config == null) return@run null
        val targetNumber = config.targetBuildNumber.toIntOrNull() ?: return@run null
        when {
            config.isForceUpdate -> if (buildNumber < targetNumber) config else null

            config.isNormalUpdate -> if (buildNumber < targetNumber) {
                if (VersionUpdatePrefs.isDismissedForBuild(config.targetBuildNumber) || VersionUpdatePrefs.wasShownToday()) {
                    null
                } else config
            } else null

            config.isVersionNote -> {
                if (buildNumber == targetNumber && config.updateDescription.isNotBlank() && !VersionUpdatePrefs.isNoteShown(
                        buildNumber
                    )
                ) config else null
            }

            else -> null
        }
    }

    /**
     * True when FilePickerDelegate.canRecordAudio returns false, and that makes showUpdateDialog
     * return false.
     */
    fun isActivityBlocked(activity: Activity): Boolean {
        return !FilePickerDelegate.canRecordAudio(activity)
    }

    /**
     * 请求版本更新配置。
     * 失败或不返回 → needsReload=true, 下次打开需重新更新配置
     */
    suspend fun loadConfig(): VersionUpdateConfig? = withContext(Dispatchers.IO) {
        runCatching {
            val response = client.getAllVersionUpdateConfig()
            // A non-zero code or missing data counts as failure. It schedules a reload and parses
            // the last saved config, returning null if nothing is stored or parsing throws.
            if (response.code != 0 || response.data == null) {
                needsReload = true
                PreferenceStore.getString("versionUpdateConfig").takeIf { !it.isNullOrBlank() }
                    ?.let {
                        runCatching {
                            GsonHolder.gson.fromJsonOrNull<VersionUpdateConfig>(
                                PreferenceStore.getString("versionUpdateConfig")
                            )
                        }.getOrNull()
                    }
            } else {
                needsReload = false
                val data = response.data
                // A missing versionUpdateType defaults to 3 and missing strings become empty. The
                // result is saved as JSON for the failure path above to read.
                VersionUpdateConfig(
                    versionUpdateType = data?.versionUpdateType ?: 3,
                    updateDescription = data?.updateDescription.orEmpty(),
                    targetBuildNumber = data?.targetBuildNumber.orEmpty(),
                    targetVersionNumber = data?.targetVersionNumber.orEmpty()
                ).also {
                    // 成功后保存最新配置
                    PreferenceStore.put("versionUpdateConfig", GsonHolder.gson.toJson(it))
                }
            }
        }.onFailure {
            // Any exception thrown in the block, including one from the request, also schedules a
            // reload and makes the result null.
            needsReload = true
        }.getOrNull()
    }

    /**
     * 对外暴露方法, 请求版本更新配置, 并显示弹窗
     */
    fun requestVersionUpdate(onFinished: (() -> Unit)? = null) {
        GlobalScope.launch(Dispatchers.IO) {
            val config = loadConfig()
            withContext(Dispatchers.Main) {
                // onFinished is invoked here only when no dialog was shown. Otherwise it is handed
                // to showUpdateDialog for the dialog's button.
                val dismiss = config?.let { showUpdateDialog(it, onFinished = onFinished) } ?: false
                if (!dismiss) onFinished?.invoke()
            }
        }
    }

    fun dismissDialog() {
        runCatching {
            // Only a dialog that is still referenced and added gets dismissed. The reference is
            // then cleared, and runCatching swallows any exception.
            if (null != dialogRef?.get()) {
                dialogRef?.get()?.takeIf { it.isAdded }?.dismissDialog()
                dialogRef = null
            }
        }
    }

    fun showUpdateDialog(
        config: VersionUpdateConfig,
        activity: Activity? = VersionUpdatePrefs.activityTracker.topActivity,
        onFinished: (() -> Unit)? = null
    ): Boolean {
        pendingConfig = config
        if (activity == null) return false
        val buildNumber = FilePickerDelegate.pickerMode
        // A pickerMode of 0, or a config filtered out for it, returns false and leaves
        // pendingConfig set for a later resume.
        if (buildNumber == 0 || filterByBuildNumber(config, buildNumber) == null) return false
        if (isActivityBlocked(activity)) return false
        if (activity !is AppCompatActivity || !canShowDialog(activity)) return false
        dismissDialog()
        // Force updates get no click action, so onFinished is not attached to their dialog.
        val buttonClick = if (config.isForceUpdate) null else onFinished
        val dialog = UpdateAppDialog.show(activity, config, buildNumber, buttonClick?.let { ClickAction(it) })
        if (config.isNormalUpdate) {
            // Only normal updates record the show time here.
            VersionUpdatePrefs.markShownNow()
        }
        pendingConfig = null
        dialogRef = WeakReference(dialog)
        return true
    }
}
