/*
 * Passes each FilePickerProvider call on to an implementation that is looked up once from Koin's
 * global container. The lookup runs lazily on the first getDelegate call. If it fails, the
 * capability checks answer false, the picker mode is 0, and the two factory methods build default
 * presenters from the given arguments.
 */
package app.picker

import android.app.Activity
import app.base.LifecycleDelegateFragment
import app.filepicker.FilePickerLauncherProvider
import app.ui.presenter.ActivityFilePresenter
import app.ui.presenter.FragmentFilePresenter
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.sdk.koin.KoinStarter
import org.koin.core.context.GlobalContext

/**
 * 代理文件选择器
 */
object FilePickerDelegate : FilePickerProvider {
    /**
     * Returns the singleton itself.
     */
    val instance: FilePickerDelegate get() = this

    /**
     * The JVM getter is renamed because its default name, getPickerMode, would clash with the
     * overridden getPickerMode() method.
     */
    @get:JvmName("pickerModeValue")
    val pickerMode: Int get() = getPickerMode()

    /**
     * Kotlin's default lazy is synchronized and computes its value once. A null result is cached
     * as well, so a failed lookup is not retried.
     */
    private val delegateLazy: Lazy<FilePickerProvider?> = lazy { resolveDelegate() }

    fun getDelegate(): FilePickerProvider? {
        BlockTracer2.enter(15010)
        val delegate = delegateLazy.value
        BlockTracer2.exit(15010)
        return delegate
    }

    override fun getPickerMode(): Int {
        BlockTracer2.enter(15011)
        // Falls back to mode 0 when no delegate was resolved.
        val mode = getDelegate()?.getPickerMode() ?: 0
        BlockTracer2.exit(15011)
        return mode
    }

    override fun canSelectFile(activity: Activity): Boolean {
        BlockTracer2.enter(15012)
        val canSelectFile = getDelegate()?.canSelectFile(activity) ?: false
        BlockTracer2.exit(15012)
        return canSelectFile
    }

    override fun canRecordAudio(activity: Activity): Boolean {
        BlockTracer2.enter(15013)
        val canRecordAudio = getDelegate()?.canRecordAudio(activity) ?: false
        BlockTracer2.exit(15013)
        return canRecordAudio
    }

    override fun canCaptureImage(activity: Activity): Boolean {
        BlockTracer2.enter(15014)
        val canCaptureImage = getDelegate()?.canCaptureImage(activity) ?: false
        BlockTracer2.exit(15014)
        return canCaptureImage
    }

    override fun createActivityPicker(
        activity: BaseActivity,
        iParentFilePickerLauncherWrapper: FilePickerLauncherProvider,
    ): ActivityFilePresenter {
        BlockTracer2.enter(15015)
        // The default presenter is built only when no delegate exists.
        val activityFilePresenter = getDelegate()?.createActivityPicker(activity, iParentFilePickerLauncherWrapper)
            ?: ActivityFilePresenter(activity, iParentFilePickerLauncherWrapper)
        BlockTracer2.exit(15015)
        return activityFilePresenter
    }

    override fun createFragmentPicker(
        fragment: LifecycleDelegateFragment,
        iParentFilePickerLauncherWrapper: FilePickerLauncherProvider,
    ): FragmentFilePresenter {
        BlockTracer2.enter(15016)
        val fragmentFilePresenter = getDelegate()?.createFragmentPicker(fragment, iParentFilePickerLauncherWrapper)
            ?: FragmentFilePresenter(fragment, iParentFilePickerLauncherWrapper)
        BlockTracer2.exit(15016)
        return fragmentFilePresenter
    }

    private fun resolveDelegate(): FilePickerProvider? {
        BlockTracer2.enter(15017)
        val delegate = try {
            // Referencing KoinStarter makes sure it is initialized before the lookup
            KoinStarter
            // Koin's get throws when Koin is not started or when no FilePickerProvider is defined.
            // Every Throwable becomes null here, so callers fall back to the defaults.
            GlobalContext.get().get<FilePickerProvider>()
        } catch (e: Throwable) {
            null
        }
        BlockTracer2.exit(15017)
        return delegate
    }
}
