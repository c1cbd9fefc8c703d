package com.ralrotec.ivoice.activities.delegate

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import app.common.AppContextHolder
import app.ui.presenter.ActivityPresenter
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.utils.FilePickerUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.viewmodel.HomeExtractionFileViewModel

/**
 * 处理首页分享 Extra Stream
 */
class HomeExtractionDelegate(activity: BaseActivity) : ActivityPresenter(activity),
    FilePickerUtils.FilePickerCallback {

    /**
     * Obtained from the activity's ViewModelProvider, so it is the same instance anything else
     * gets from this activity.
     */
    val viewModel: HomeExtractionFileViewModel by lazy { createViewModel(activity) }
    private fun createViewModel(activity: BaseActivity): HomeExtractionFileViewModel {
        return ViewModelProvider(activity).get(HomeExtractionFileViewModel::class.java)
    }

    /**
     * 处理通过分享传给Intent的单个数据流
     *
     * @param intent 原始的Intent
     * @return 是否处理了分享数据
     */
    fun handleSharedIntent(intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }

        // 处理分享的文本内容（包括txt文件）
        when (intent.action) {
            Intent.ACTION_SEND -> {
                // 判断是否为txt文件或其他支持的文件类型
                if (isSupportedMimeType(intent.type)) {
                    @Suppress("DEPRECATION")
                    val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                    if (uri != null) {
                        activity?.showProgressDialog()
                        FilePickerUtils.handleUri(uri, this)
                        // Removing the stream marks the intent as consumed: a second call with the
                        // same intent finds no Uri and returns false.
                        intent.removeExtra(Intent.EXTRA_STREAM)
                        return true
                    }
                }
            }
        }
        return false
    }

    fun isSupportedMimeType(mimeType: String?): Boolean {
        // A null type yields false; any type containing "text/", such as "text/plain", is
        // accepted.
        return mimeType?.contains("text/") == true ||   // 支持所有 "text/" 文件类型
                mimeType == "application/pdf"
    }


    override fun onError(error: String) {
        activity?.dismissProgressDialog()
        ToastUtils.showShortSafe(AppContextHolder.getContext(), error)
    }
    override fun onFinished() {
        activity?.dismissProgressDialog()
    }
    // The activity's start comes here as well as the file's (one name in both): the box shows only for the shared file.
    override fun onStart() {}

    /**
     * Cached files go to text extraction; each result callback also closes the dialog shown for
     * the shared file.
     */
    override fun onFileCached(fileName: String, fileUri: Uri, fileHash: String, size: Long) {
        activity?.dismissProgressDialog()
        viewModel.extractionTxtFile(fileName, fileUri, fileHash, size)
    }

    /**
     * Selected files go to the PDF extraction path.
     */
    override fun onFileSelected(fileName: String, fileUri: Uri, fileHash: String, size: Long) {
        activity?.dismissProgressDialog()
        viewModel.extractionPdfFile(fileName, fileUri, fileHash, size)
    }

}
