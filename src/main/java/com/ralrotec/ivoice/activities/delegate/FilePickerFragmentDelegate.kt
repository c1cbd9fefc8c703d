/*
 * Shows the same progress overlay and handles the same picker callbacks as the activity variant,
 * but for a fragment host. It also registers its own picker launcher and accepts files shared from
 * other apps. uploadState is observed on the fragment's view lifecycle, so updates stop when that
 * view is destroyed. The host opens the picker through getLauncher() or passes incoming intents to
 * handleIntent, and both paths give this delegate to FileChooserUtils as the callback. The
 * callbacks play content, toast errors, or send PDF and txt files to the view model, whose
 * uploadState then drives the overlay.
 */
package com.ralrotec.ivoice.activities.delegate

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ralrotec.ivoice.common.business.timbre.CommonTimbresModelAppLike
import com.ralrotec.ivoice.files.views.widget.ReadFileProgressLayout
import com.ralrotec.ivoice.utils.FileChooserUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.viewmodel.HomeExtractionFileViewModel
import com.dorvinia.cylavik.lzlogan.Logz
import delegates.FragmentDelegate
import fragments.BaseFragment
import app.common.AppContextHolder
import density.DensityUtils

class FilePickerFragmentDelegate(fragment: BaseFragment) : FragmentDelegate(fragment), FileChooserUtils.FileImportCallback,
    FileChooserUtils.FilePickerListener {

    /**
     * 进度条的view
     */
    private var progressLayout: ReadFileProgressLayout? = null
    /**
     * 文件选择的launcher
     */
    private val launcher = FileChooserUtils.registerFilePicker(fragment, this)

    /**
     * 处理文件的viewmodel
     */
    private val viewModel: HomeExtractionFileViewModel by lazy {
        // Scoped to the host activity, not the fragment, so the state is shared with anything else
        // using that activity's HomeExtractionFileViewModel.
        ViewModelProvider(getActivity() ?: fragment.requireActivity()).get(HomeExtractionFileViewModel::class.java)
    }

    init {
        // viewLifecycleOwner is read during construction, so the delegate must be built while the
        // fragment has a view. The observer is removed when that view is destroyed.
        viewModel.uploadState.observe(fragment.viewLifecycleOwner, Observer {
            // Null means there is no ViewGroup root to attach to, and the state is dropped until a
            // later emission.
            val progressLayout = getProgressLayout(this) ?: return@Observer
            if (null == it) {
                progressLayout.visibility = View.GONE
                return@Observer
            }
            // Visible only during upload or extraction. updateState still receives every non-null
            // state, including ones that hide the bar.
            val isShow = if (it.isUploading || it.isExtracting) true else false
            progressLayout.visibility = if (isShow) View.VISIBLE else View.GONE
            Logz.tag("UploadFileManager").i("observe:uploadPath:${it.uploadPath}")
            progressLayout.updateState(it)
        })
    }

    /**
     * 创建展示上传进度的view
     */
    private fun createProgressLayout(): ReadFileProgressLayout? {
        // getProgressLayout calls this only while the field is null, so once a view is attached it
        // is never added a second time.
        val fragment = fragment ?: return progressLayout
        fragment.view?.let { view ->
            if (view is ViewGroup) {
                progressLayout = ReadFileProgressLayout(fragment.requireContext())
                when (view) {
                    is ConstraintLayout -> {
                        // Full width, wrapped height, bottom constrained to the parent.
                        val params = ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                        progressLayout?.layoutParams = params
                    }
                    is FrameLayout -> {
                        // Fixed 48dp height and bottom gravity. A root that is neither
                        // ConstraintLayout nor FrameLayout is added without params set here.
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

    companion object {
        private fun getProgressLayout(delegate: FilePickerFragmentDelegate): ReadFileProgressLayout? {
            return delegate.progressLayout ?: delegate.createProgressLayout()
        }
    }

    /**
     * 处理外部分享过来的文件数据
     */
    fun handleIntent(intent: Intent?) {
        // Null intents are ignored.
        if (null == intent) return
        when (intent.action) {
            Intent.ACTION_VIEW -> {
                val uri = intent.data
            }

            Intent.ACTION_SEND -> {
                // Example: "text/plain" passes the prefix check and "application/pdf" matches
                // exactly. "image/png" or a missing type falls through with nothing done.
                if (intent.type?.startsWith("text/") == true || intent.type == "application/pdf") {
                    val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                    uri?.let {
                        // Removing EXTRA_STREAM afterwards means a second call with the same
                        // intent finds no uri and imports nothing.
                        FileChooserUtils.handleSharedUri(uri, this)
                        // 处理完成后移除extra
                        intent.removeExtra(Intent.EXTRA_STREAM)
                    }
                }
            }
        }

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
        // Does nothing when no activity is attached. Otherwise the uri, text flag and duration go
        // to play with a literal 0.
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
        // The message is toasted through the app-wide context rather than the fragment's.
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
        // Progress for this file appears only through what the view model later posts to
        // uploadState.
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
        fileSize: Long,
    ) {
        Log.d("FilePickerExample", "选择的 txt 文件路径: $fileUri, hash: $fileHash")
        viewModel.handleTxtFile(fileName, fileUri, fileHash, fileSize)
    }

    /**
     * Gives the host the launcher to open the picker; it was registered with this delegate as its
     * listener.
     */
    fun getLauncher() = launcher
}
