package timbre

import android.app.Activity
import app.base.LifecycleDelegateFragment
import app.common.AppContextHolder
import app.common.util.DeviceInfo2
import app.filepicker.FilePickerLauncherProvider
import app.ui.presenter.ActivityFilePresenter
import app.ui.presenter.FragmentFilePresenter
import com.ralrotec.ivoice.activities.EntryToNavActivity
import com.ralrotec.ivoice.activities.LZNavBarActivity
import com.ralrotec.ivoice.activities.delegate.ActivityFilePickerDelegate
import com.ralrotec.ivoice.activities.delegate.FragmentFilePickerDelegate
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import app.picker.FilePickerProvider

/**
 * The app's FilePickerProvider (bound in Koin, reached through FilePickerDelegate): the app's build
 * number, which activities are the entry and the main page, and the file pickers with upload.
 */
object TimbreAppLike : FilePickerProvider {

    // The build number that version-update configs are matched against.
    override fun getPickerMode(): Int = DeviceInfo2.getVersionCode(AppContextHolder.getContext())

    // The entry activity: opening it does not pause timbre audio or ask for a rating.
    override fun canSelectFile(activity: Activity): Boolean = activity is EntryToNavActivity

    // The main page, where membership popups and version updates show.
    override fun canRecordAudio(activity: Activity): Boolean = activity is LZNavBarActivity

    override fun canCaptureImage(activity: Activity): Boolean = activity is LZNavBarActivity

    override fun createActivityPicker(
        activity: BaseActivity,
        iParentFilePickerLauncherWrapper: FilePickerLauncherProvider,
    ): ActivityFilePresenter = ActivityFilePickerDelegate(activity, iParentFilePickerLauncherWrapper)

    override fun createFragmentPicker(
        fragment: LifecycleDelegateFragment,
        iParentFilePickerLauncherWrapper: FilePickerLauncherProvider,
    ): FragmentFilePresenter = FragmentFilePickerDelegate(fragment, iParentFilePickerLauncherWrapper)
}
