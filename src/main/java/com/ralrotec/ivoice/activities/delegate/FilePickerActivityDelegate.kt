/*
 * Shows file-import progress at the bottom of the host screen and handles file-picker results for
 * an activity host. The init block subscribes to the view model's uploadState. Each emission goes
 * through getProgressLayout, which builds and attaches one ReadFileProgressLayout the first time
 * it is needed and reuses it after that. The picker callbacks start playback through
 * CommonTimbresModelAppLike, show errors as a toast, or pass PDF and txt files to
 * HomeExtractionFileViewModel.
 */
package com.ralrotec.ivoice.activities.delegate

import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ralrotec.ivoice.common.business.timbre.CommonTimbresModelAppLike
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.files.views.widget.ReadFileProgressLayout
import com.ralrotec.ivoice.utils.FileChooserUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.viewmodel.HomeExtractionFileViewModel
import com.dorvinia.cylavik.lzlogan.Logz
import delegates.ActivityDelegate
import app.common.AppContextHolder
import density.DensityUtils

class FilePickerActivityDelegate(activity: BaseActivity) : ActivityDelegate(activity), FileChooserUtils.FileImportCallback,
    FileChooserUtils.FilePickerListener {

    /**
     * 上传进度的view
     */
    private var progressLayout: ReadFileProgressLayout? = null

    /**
     * 读书文件解析的viewmodel
     */
    private val viewModel: HomeExtractionFileViewModel by lazy {
        // Scoped to the activity from getActivity(), or the constructor's activity when that is
        // null. ViewModelProvider returns one instance per owner, so other code on that activity
        // shares this uploadState.
        ViewModelProvider(getActivity() ?: activity).get(HomeExtractionFileViewModel::class.java)
    }

    init {

        viewModel.uploadState.observe(activity, Observer {
            // The overlay is built on the first emission. If there is nothing to attach it to yet,
            // this emission is dropped and the next one tries again.
            val progressLayout = getProgressLayout(this) ?: return@Observer
            if (null == it) {
                progressLayout.visibility = View.GONE
                return@Observer
            }
            // Example: uploading false and extracting true still shows the bar, while both false
            // hides it. updateState below runs in both cases.
            val isShow = if (it.isUploading || it.isExtracting) true else false
            progressLayout.visibility = if (isShow) View.VISIBLE else View.GONE
            Logz.tag("UploadFileManager").i("observe:uploadPath:${it.uploadPath}")
            progressLayout.updateState(it)
        })
    }

    companion object {
        private fun getProgressLayout(delegate: FilePickerActivityDelegate): ReadFileProgressLayout? {
            return delegate.progressLayout ?: delegate.createProgressLayout()
        }
    }

    private fun createProgressLayout(): ReadFileProgressLayout? {
        // Without a fragment nothing is built, and the field is returned, which is null when
        // reached through getProgressLayout.
        val fragment = fragment ?: return progressLayout
        fragment.view?.let { view ->
            if (view is ViewGroup) {
                // Only a ViewGroup root can hold the overlay; for any other root nothing is
                // created and null comes back.
                progressLayout = ReadFileProgressLayout(fragment.requireContext())
                 
                when (view) {
                    is ConstraintLayout -> {
                        // In a ConstraintLayout the bar spans the width, wraps its height and is
                        // pinned to the parent's bottom edge.
                        val params = ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                        progressLayout?.layoutParams = params
                    }
                    is FrameLayout -> {
                        // In a FrameLayout it spans the width at a fixed 48dp height with bottom
                        // gravity. Other ViewGroup types get no params set here.
                        val params = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            DensityUtils.dp2px(48f)
                        ).apply {
                            gravity = android.view.Gravity.BOTTOM
                        }
                        progressLayout?.layoutParams = params
                    }
                }
                view.addView(progressLayout)
            }
        }
        return progressLayout
    }

    /**
     * 开始播放
     */
    override fun onFileSelected(
        fileName: String,
        fileUri: Uri,
        fileHash: String,
        fileSize: Long,
        fileText: String,
        isText: Boolean,
        fileDuration: Long
    ) {
        // Playback starts only while an activity is attached. The uri, text flag and duration are
        // passed along with a literal 0.
        activity?.let {
            CommonTimbresModelAppLike.instance.play(
                it,
                fileUri,
                isText,
                fileDuration,
                0
            )
        }
    }

    override fun onFilePickerError(error: String) {
        // The toast uses the app-wide context from AppContextHolder, not the host.
        Log.d("FilePickerExample", "选择的 onFilePickerError 文件路径: $error")
        // 处理错误
        ToastUtils.showToast(AppContextHolder.getContext(), error)
    }

    /**
     * 选中pdf文件后交给viewmodel处理
     */
    override fun onPdfFileSelected(
        fileName: String,
        fileUri: Uri,
        fileHash: String,
        fileSize: Long
    ) {
        Log.d("FilePickerExample", "选择的 onPdfFileSelected 文件路径: $fileUri, hash: $fileHash")
        viewModel.handlePdfFile(fileName, fileUri, fileHash, fileSize)
    }

    override fun onFilePickerCancelled() {
        Log.d("FilePickerExample", "onFilePickerCancelled")
    }

    /**
     * 选中txt文件后交给viewmodel处理
     */
    override fun onTxtFileSelected(
        fileName: String,
        fileUri: Uri,
        fileHash: String,
        fileSize: Long
    ) {
        Log.d("FilePickerExample", "选择的 txt 文件路径: $fileUri, hash: $fileHash")
        viewModel.handleTxtFile(fileName, fileUri, fileHash, fileSize)
    }

}
