/*
 * Ties an activity presenter to a file picker that is obtained at construction, with the presenter
 * itself as the listener. When a pick starts, it shows the host activity's progress dialog, and
 * when a pick finishes or fails, it hides it.
 */
package app.ui.presenter

import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.utils.FilePickerUtils
import app.filepicker.FilePickerLauncherProvider

open class ActivityFilePresenter(activity: BaseActivity,
                                 iParentFilePickerLauncherWrapper: FilePickerLauncherProvider) :
        ActivityPresenter(activity), FilePickerUtils.OnFilePickListener {
    @JvmField
    val filePicker = FilePickerUtils.Companion.obtainFilePicker(iParentFilePickerLauncherWrapper, this)

    open fun getLauncher() = filePicker?.filePickerLauncher

    open fun getFilePicker() = filePicker

    /**
     * The error text is ignored, and if the activity is gone, nothing is dismissed.
     */
    override fun onPickFailed(error: String) {
        getBaseActivity()?.dismissProgressDialog()
    }

    override fun onPickFinished() {
        getBaseActivity()?.dismissProgressDialog()
    }

    override fun onPickStarted() {
        getBaseActivity()?.showProgressDialog()
    }
}
