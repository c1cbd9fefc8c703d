/*
 * Forwards the host's clone-way dialog requests to a TimbreListener implementation that is looked
 * up from Koin on first use. show, openCloneEntry and onStart all take the same path. Each
 * listener call reads the cached delegate. If the lookup failed, the call logs a warning and
 * returns without doing anything. Arguments pass through unchanged.
 */
package app

import app.filepicker.FilePickerLauncherProvider
import com.ralrotec.ivoice.sdk.koin.KoinStarter
import com.dorvinia.cylavik.lzlogan.Logz
import org.koin.core.component.get

/**
 * Host 侧的“选择克隆方式”弹窗显示入口。
 *
 * 通过 DI 获取 [TimbreListener] 的真实实现；获取失败时 delegate 为 null，
 * 弹窗调用直接跳过。
 */
object CloneWayDialogHost : TimbreListener {
    /** This object, under the name the scheme router reads it by. */
    val instance: CloneWayDialogHost get() = this

    /** Shows the clone-way dialog for the host, as onStart does. */
    fun show(host: FilePickerLauncherProvider, sourceValue: String, characterId: Long) = onStart(host, sourceValue, characterId)

    /**
     * Same as show: both are aliases for onStart.
     */
    fun openCloneEntry(host: FilePickerLauncherProvider, sourceValue: String, characterId: Long) = onStart(host, sourceValue, characterId)

    /**
     * Resolved once, on first access. runCatching turns any Koin lookup failure into null, and
     * lazy caches that null as well, so later calls keep skipping instead of retrying.
     */
    private val delegate: TimbreListener? by lazy {
        runCatching {
            // Host 直接走同一套 DI 入口，取真实模块实现。
            KoinStarter.get<TimbreListener>()
        }.getOrNull()
    }

    override fun onStart(
        host: FilePickerLauncherProvider,
        sourceValue: String,
        characterId: Long,
    ) {
        val target = delegate
        if (target == null) {
            Logz.tag("CommonCloneWayDialog").w("showSelectCloneWayDialog skipped: delegate missing")
            return
        }
        // 真实实现走宿主 DI。
        target.onStart(host, sourceValue, characterId)
    }

    /**
     * When the delegate is missing, callback is never invoked, so callers must not wait on it.
     */
    override fun onFinish(
        host: FilePickerLauncherProvider,
        sourceValue: String,
        characterId: Long,
        expandedSection: Int,
        callback: ((Int) -> Unit)?,
    ) {
        val target = delegate
        if (target == null) {
            Logz.tag("CommonCloneUnifiedWayDialog").w("showSelectCloneUnifiedWayDialog skipped: delegate missing")
            return
        }
        // 保持回调原样向下透传，不在 Host 层拦截或改写结果。
        target.onFinish(host, sourceValue, characterId, expandedSection, callback)
    }

    override fun onCancel(
        host: FilePickerLauncherProvider,
        sourceValue: String,
        characterId: Long,
        hideRecord: Boolean,
    ) {
        // Logs under the same tag and message as onStart.
        val target = delegate
        if (target == null) {
            Logz.tag("CommonCloneWayDialog").w("showSelectCloneWayDialog skipped: delegate missing")
            return
        }
        target.onCancel(host, sourceValue, characterId, hideRecord)
    }
}
