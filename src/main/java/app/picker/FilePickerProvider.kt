package app.picker

import android.app.Activity
import app.base.LifecycleDelegateFragment
import app.filepicker.FilePickerLauncherProvider
import app.ui.presenter.ActivityFilePresenter
import app.ui.presenter.FragmentFilePresenter
import com.ralrotec.ivoice.common.view.activity.BaseActivity

/**
 * What the file picker asks of the module that serves it (bound in Koin); FilePickerDelegate
 * forwards to it and falls back when none is bound.
 */
interface FilePickerProvider {

    fun getPickerMode(): Int

    fun canSelectFile(activity: Activity): Boolean

    fun canRecordAudio(activity: Activity): Boolean

    fun canCaptureImage(activity: Activity): Boolean

    fun createActivityPicker(
        activity: BaseActivity,
        iParentFilePickerLauncherWrapper: FilePickerLauncherProvider,
    ): ActivityFilePresenter

    fun createFragmentPicker(
        fragment: LifecycleDelegateFragment,
        iParentFilePickerLauncherWrapper: FilePickerLauncherProvider,
    ): FragmentFilePresenter
}
