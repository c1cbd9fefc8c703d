package app.ui.presenter

import com.ralrotec.ivoice.utils.FilePickerUtils
import app.filepicker.FilePickerCloneHolder
import app.filepicker.FilePickerLauncherProvider
import app.base.LifecycleDelegateFragment

open class FragmentFilePresenter(fragment: LifecycleDelegateFragment,

                                 iParentFilePickerLauncherWrapper: FilePickerLauncherProvider) :
        FragmentPresenter(fragment), FilePickerUtils.OnFilePickListener {
    /**
     * Registered on the provider when the presenter is built; obtainFilePicker never returns null.
     */
    @JvmField
    val filePicker = FilePickerUtils.Companion.obtainFilePicker(iParentFilePickerLauncherWrapper, this)

    open fun getLauncher() = filePicker?.filePickerLauncher

    open fun getFilePicker() = filePicker

    /** The picker that the host fragment hands on as its file-picker launcher wrapper. */
    fun getFilePickerCloneHolder(): FilePickerCloneHolder = filePicker

    override fun onPickFailed(error: String) {
        getBaseActivity()?.dismissProgressDialog()
    }

    override fun onPickFinished() {
        getBaseActivity()?.dismissProgressDialog()
    }

    /**
     * The activity is resolved through the fragment first; does nothing if both are gone.
     */
    override fun onPickStarted() {
        getBaseActivity()?.showProgressDialog()
    }
}
