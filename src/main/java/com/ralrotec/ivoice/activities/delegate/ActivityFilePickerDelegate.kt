/*
 * Routes file-picker results from an activity-hosted presenter into text extraction, timbre
 * cloning and an upload progress bar. Each picker callback first clears the host's progress
 * dialog. PDF and text picks go to the shared HomeExtractionFileViewModel, and media picks open
 * the cloning screen with the picker's clone extras. From onStart, the view model's fileLiveData
 * is observed once. Each update builds a ReadFileProgressLayout in the fragment's view if needed
 * and shows it only while an upload or extraction is running.
 */
package com.ralrotec.ivoice.activities.delegate

import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.files.views.widget.ReadFileProgressLayout
import com.ralrotec.ivoice.utils.FilePickerUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.viewmodel.HomeExtractionFileViewModel
import com.dorvinia.cylavik.lzlogan.Logz
import app.common.AppContextHolder
import density.DensityUtils
import app.filepicker.FilePickerLaunchCloneExtra as CloneExtra
import app.filepicker.FilePickerLauncherProvider
import app.ui.presenter.ActivityFilePresenter
import app.media.task.ExtractionFileEntity
import app.TimbreFeatureFacade

/**
 * 使用 Activity 的文件选择委托，内部完成上传监听、进度条展示和结果跳转。
 */
class ActivityFilePickerDelegate(
    activity: BaseActivity,
    iParentFilePickerLauncherWrapper: FilePickerLauncherProvider
) : ActivityFilePresenter(
    activity,
    iParentFilePickerLauncherWrapper
), FilePickerUtils.FilePickerCallback, FilePickerUtils.FileSelectionListener {

    /**
     * Created by the first upload update that finds a fragment view, then reused; stays null while
     * no such view exists.
     */
    private var progressLayout: ReadFileProgressLayout? = null
    /**
     * Set before the owner check in observeUploads, so at most one observer is registered, and a
     * first onStart without a baseActivity means none is registered later.
     */
    private var observing = false
    /**
     * Resolved on first access. It is scoped to baseActivity when that is set, otherwise to the
     * constructor's activity.
     */
    private val viewModelLazy = lazy { createViewModel(activity) }
    private val viewModel: HomeExtractionFileViewModel
        get() = viewModelLazy.value

    /**
     * ViewModelProvider hands back the same instance for the same owner, so everything scoped to
     * this activity shares one extraction state.
     */
    private fun createViewModel(activity: BaseActivity): HomeExtractionFileViewModel {
        return ViewModelProvider(baseActivity ?: activity)[HomeExtractionFileViewModel::class.java]
    }

    /**
     * Resetting the picker makes the next pick start without the failed request's state; the error
     * text is shown as a short toast.
     */
    override fun onFilePickerError(error: String) {
        Log.d("FilePickerExample", "选择的 onFilePickerError 文件路径: $error")
        baseActivity?.dismissProgressDialog()
        filePicker?.reset()
        ToastUtils.showShortSafe(AppContextHolder.context, error)
    }

    override fun onFilePickerCancelled() {
        filePicker?.reset()
        baseActivity?.dismissProgressDialog()
        Log.d("FilePickerExample", "onFilePickerCancelled")
    }

    /**
     * A missing picker or missing extras fall back to a default CloneExtra. The reset runs after
     * the cloning screen is opened, so these extras are not carried into the next pick.
     */
    override fun onMediaFileSelected(
        fileName: String,
        fileUri: Uri,
        fileHash: String,
        fileSize: Long,
        mimeType: String?,
        isLocal: Boolean,
        fileId: Long
    ) {
        baseActivity?.dismissProgressDialog()
        val clone = filePicker?.cloneExtra ?: CloneExtra()
        baseActivity?.let {
            TimbreFeatureFacade.instance.openCloneTimbre(
                it,
                fileUri,
                isLocal,
                fileId,
                clone.characterId,
                clone.cloneType
            )
        }
        filePicker?.reset()
    }

    /**
     * Every selection, error and cancel callback here dismisses the dialog this shows.
     */
    override fun onFilePickerLoading() {
        baseActivity?.showProgressDialog()
    }

    /**
     * Progress for this extraction comes back through fileLiveData and is drawn by
     * onUploadStateChanged.
     */
    override fun onPdfFileSelected(fileName: String, fileUri: Uri, fileHash: String, fileSize: Long) {
        Log.d("FilePickerExample", "选择的 onPdfFileSelected 文件路径: $fileUri, hash: $fileHash")
        baseActivity?.dismissProgressDialog()
        viewModel.extractionPdfFile(fileName, fileUri, fileHash, fileSize)
    }

    override fun onTxtFileSelected(fileName: String, fileUri: Uri, fileHash: String, fileSize: Long) {
        Log.d("FilePickerExample", "选择的 txt 文件路径: $fileUri, hash: $fileHash")
        baseActivity?.dismissProgressDialog()
        viewModel.extractionTxtFile(fileName, fileUri, fileHash, fileSize)
    }

    /**
     * The presenter's own start logic runs first; the observing flag makes repeated onStart calls
     * register nothing new.
     */
    override fun onStart() {
        super<ActivityFilePresenter>.onStart()
        observeUploads()
    }

    private fun observeUploads() {
        if (observing) {
            return
        }
        observing = true
        val owner = baseActivity ?: return
        // The observer is tied to baseActivity's lifecycle and stops when that lifecycle is
        // destroyed.
        viewModel.fileLiveData.observe(owner, Observer<ExtractionFileEntity?> { onUploadStateChanged(it) })
    }

    /**
     * An entity with extractStatus 0 makes the bar visible. One that is not uploading and has
     * extractStatus 1 hides it, but its data is still bound. A null entity only hides it.
     */
    private fun onUploadStateChanged(entity: ExtractionFileEntity?) {
        val layout = progressLayout ?: ensureProgressLayout()
        layout?.let {
            if (entity != null) {
                it.visibility = if (entity.isUploading || entity.isExtracting) View.VISIBLE else View.GONE
                Logz.tag("UploadFileManager").i("observe:uploadPath:" + entity.uploadPath)
                it.bindData(entity)
            } else {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Returns the current layout, possibly null, when there is no fragment or its view is not a
     * ViewGroup. A ConstraintLayout gets a full-width, wrap-height bar pinned to the bottom. A
     * FrameLayout gets a 48dp bar with bottom gravity. Any other ViewGroup receives the bar with
     * no params set here.
     */
    private fun ensureProgressLayout(): ReadFileProgressLayout? {
        val host = fragment ?: return progressLayout
        val container = host.view as? ViewGroup ?: return progressLayout
        progressLayout = ReadFileProgressLayout(host.requireContext())

        if (container is androidx.constraintlayout.widget.ConstraintLayout) {
            val params = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomToBottom = androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
            }
            progressLayout?.layoutParams = params
        } else if (container is FrameLayout) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(48f)
            ).apply {
                gravity = android.view.Gravity.BOTTOM
            }
            progressLayout?.layoutParams = params
        }

        // Each call that gets this far creates and adds a new layout, so callers reach it only
        // while progressLayout is null.
        container.addView(progressLayout)
        return progressLayout
    }
}

/** Upload and extraction under the names this delegate reads: an extract status of 0 is running. */
private val ExtractionFileEntity.isUploading get() = isUploadActive()
/**
 * Only an extractStatus of exactly 0 counts as running.
 */
private val ExtractionFileEntity.isExtracting get() = extractStatus == 0
