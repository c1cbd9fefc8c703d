/*
 * Connects file picking and file sharing to uploads, and shows upload progress on the hosting
 * fragment. Building it registers a picker launcher that reports back to this object, and it
 * subscribes to the activity-scoped view model's upload progress. Chosen PDF or text files go to
 * that view model, and its progress comes back through updateUploadProgress. A progress bar is
 * added to the fragment's root view on the first update and reused after that.
 */
package com.ralrotec.ivoice.activities.delegate

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import app.AppContextProvider
import com.ralrotec.ivoice.files.views.widget.ReadFileProgressLayout
import com.ralrotec.ivoice.utils.FilePickerUtils
import com.ralrotec.ivoice.utils.FilePickerUtils.FilePickerCallback
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.viewmodel.HomeExtractionFileViewModel
import com.dorvinia.cylavik.lzlogan.Logz
import core.FragmentDelegate
import ui.BaseFragment
import upload.UploadTaskInfo
import util.DensityUtil

class HomeFragmentFilePickerDelegate(fragment: BaseFragment) : FilePickerCallback, FragmentDelegate(fragment) {

    /**
     * Registered at construction with this delegate as the callback, so picker results arrive in
     * the selected, cancelled and error methods below.
     */
    val filePickerLauncher: ActivityResultLauncher<*> = FilePickerUtils.register(fragment, this)

    private val viewModel: HomeExtractionFileViewModel
        get() = viewModelLazy.value

    /**
     * Scoped to the activity rather than the fragment, so everything using the same activity gets
     * one view model instance and shares its upload state; the init block triggers its creation.
     */
    private val viewModelLazy: Lazy<HomeExtractionFileViewModel> = lazy {
        val homeExtractionFileViewModel = ViewModelProvider(activity ?: fragment.requireActivity()).get(
            HomeExtractionFileViewModel::class.java
        )
        homeExtractionFileViewModel
    }

    private var progressLayout: ReadFileProgressLayout? = null

    init {
        // The fragment's view must already exist when the delegate is built, because
        // viewLifecycleOwner is only available then; observation ends with the view's lifecycle.
        viewModel.uploadProgress.observe(fragment.viewLifecycleOwner) {
            updateUploadProgress(this@HomeFragmentFilePickerDelegate, it);
        }
    }

    override fun onPdfFileSelected(fileName: String, fileUri: Uri, fileHash: String, fileSize: Long) {
        Log.d("FilePickerExample", "选择的 onPdfFileSelected 文件路径: $fileUri, hash: $fileHash")
        viewModel.uploadPdf(fileName, fileUri, fileHash, fileSize)
    }

    override fun onTxtFileSelected(fileName: String, fileUri: Uri, fileHash: String, fileSize: Long) {
        Log.d("FilePickerExample", "选择的 txt 文件路径: $fileUri, hash: $fileHash")
        viewModel.uploadTxt(fileName, fileUri, fileHash, fileSize)

    }

    override fun onFilePickerCancelled() {
        // 用户取消了文件选择
        Log.d("FilePickerExample", "onFilePickerCancelled")

    }

    override fun onFilePickerError(error: String) {
        // 处理错误
        Log.d("FilePickerExample", "选择的 onFilePickerError 文件路径: $error")
        ToastUtils.showToast(AppContextProvider.getContext(), error);
    }

    private fun updateUploadProgress(delegate: HomeFragmentFilePickerDelegate, uploadTaskInfo: UploadTaskInfo?) {
        // The progress bar is created on first use. If the root view is not a ViewGroup it stays
        // null, nothing is shown, and creation is tried again on the next update.
        var mReadFileProgressLayout = delegate.progressLayout
        if(mReadFileProgressLayout == null){
            mReadFileProgressLayout = delegate.ensureProgressLayout()
        }
        mReadFileProgressLayout?.also {
            if(uploadTaskInfo!=null){
                // The bar is shown only while the task is uploading or processing, so a finished
                // task keeps the bar but hides it.
                it.visibility =
                    if (uploadTaskInfo?.isUploading == true || uploadTaskInfo?.isProcessing == true) View.VISIBLE else View.GONE;
                Logz.tag("UploadFileManager").i("observe:uploadPath:${uploadTaskInfo?.uploadPath}")
                it.updateProgress(uploadTaskInfo)
            }else{
                it.visibility = View.GONE;
            }
        }
    }

    /**
     * Places a new bar at the bottom of the root view. In a ConstraintLayout it is full width with
     * content height, and in a FrameLayout it is full width and 48dp tall; any other ViewGroup
     * gives it default params through addView.
     */
    private fun ensureProgressLayout(): ReadFileProgressLayout? {
        fragment?.also {
            val root = it?.view
            if (root != null && root is ViewGroup) {
                progressLayout = ReadFileProgressLayout(it.requireContext())
                if (root is ConstraintLayout) {
                    val params =
                        ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                    progressLayout?.layoutParams = params
                } else if (root is FrameLayout) {
                    val params =
                        FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtil.dp(48f)
                        ).apply {
                            gravity = Gravity.BOTTOM
                        }
                    progressLayout?.layoutParams = params
                }
                root.addView(progressLayout)
            }
        }
        return progressLayout
    }


    fun handleIntent(intent: Intent?) {
        if(intent == null){
            return
        }
        when (intent.action) {
            Intent.ACTION_VIEW -> {
                intent.data
            }

            Intent.ACTION_SEND -> {
                if ((intent.type?.startsWith("text/") == true) || (intent.type == "application/pdf")
                ) {
                    intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)?.let {
                        FilePickerUtils.handleSharedFile(it, this)
                        // Removing the stream after handing it off means a second pass over the
                        // same intent does not upload the file again.
                        intent.removeExtra(Intent.EXTRA_STREAM)
                    }
                }
            }
        }
    }

}
