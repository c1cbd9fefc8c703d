/*
 * Does the same picker-to-extraction work as the activity delegate, but for a
 * LifecycleDelegateFragment host. The upload observer is registered at construction on the
 * fragment's view lifecycle, so it stops when that view is destroyed. Shared files arrive through
 * handleIncomingIntent and enter the same FilePickerUtils path as picked files. onResume drops a
 * progress bar that no longer belongs to the fragment's current view, and the next upload update
 * builds a fresh one.
 */
package com.ralrotec.ivoice.activities.delegate

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.base.LifecycleDelegateFragment
import com.ralrotec.ivoice.files.views.widget.ReadFileProgressLayout
import com.ralrotec.ivoice.utils.FilePickerUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.viewmodel.HomeExtractionFileViewModel
import com.dorvinia.cylavik.lzlogan.Logz
import app.common.AppContextHolder
import density.DensityUtils
import app.filepicker.FilePickerLaunchCloneExtra as CloneExtra
import app.filepicker.FilePickerLauncherProvider
import app.ui.presenter.FragmentFilePresenter
import app.media.task.ExtractionFileEntity
import app.TimbreFeatureFacade

/**
 * 使用 Fragment 的文件选择委托，内置进度条、上传监听与结果跳转。
 */
class FragmentFilePickerDelegate(
    fragment: LifecycleDelegateFragment,
    iParentFilePickerLauncherWrapper: FilePickerLauncherProvider
) : FragmentFilePresenter(
    fragment,
    iParentFilePickerLauncherWrapper), FilePickerUtils.FilePickerCallback, FilePickerUtils.FileSelectionListener {

    private var progressLayout: ReadFileProgressLayout? = null
    /**
     * Declared before the init block, so it is already initialized when init reads viewModel.
     */
    private val viewModelLazy = lazy { createViewModel(fragment) }
    private val viewModel: HomeExtractionFileViewModel
        get() = viewModelLazy.value

    /**
     * Runs during construction. Reading viewLifecycleOwner needs the fragment's view to exist.
     * Reading viewModel here resolves the lazy at once, which needs an attached activity.
     */
    init {
        viewModel.fileLiveData.observe(fragment.viewLifecycleOwner, Observer<ExtractionFileEntity?> { onUploadStateChanged(it) })
    }

    /**
     * Same rule as elsewhere: visible only while uploading or while extractStatus is 0, and hidden
     * on null.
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
     * Without a fragment or a ViewGroup view, this returns the current, possibly null, layout.
     * Otherwise it always creates a new bar and adds it to the container.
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

        container.addView(progressLayout)
        return progressLayout
    }

    /**
     * Scoped to the activity, not the fragment, so the extraction state is shared with other
     * fragments and delegates of that activity.
     */
    private fun createViewModel(fragment: LifecycleDelegateFragment): HomeExtractionFileViewModel {
        val owner = activity2 ?: fragment.requireActivity()
        return ViewModelProvider(owner)[HomeExtractionFileViewModel::class.java]
    }

    /**
     * Only ACTION_SEND with a supported type and a stream Uri is handled. The stream extra is
     * removed after handing it off, so handling the same intent again finds nothing to process.
     */
    fun handleIncomingIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        when (intent.action) {
            Intent.ACTION_SEND -> {
                if (isSupportedMimeType(intent.type)) {
                    intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)?.let {
                        FilePickerUtils.handleFileUri(it, this)
                        intent.removeExtra(Intent.EXTRA_STREAM)
                    }
                }
            }
            Intent.ACTION_VIEW -> {
                // VIEW 意图目前只读取数据，不做处理
                intent.data
            }
        }
    }

    /**
     * "text/plain" and "application/pdf" pass; "image/png" and a null type do not.
     */
    private fun isSupportedMimeType(mimeType: String?): Boolean {
        return mimeType?.startsWith("text/") == true || mimeType == "application/pdf"
    }

    /**
     * Logged as an error, then the same cleanup as a cancel, plus a toast with the message.
     */
    override fun onFilePickerError(error: String) {
        Logz.tag("FilePickerExample").e("选择的 onFilePickerError 文件路径: $error")
        activity2?.dismissProgressDialog()
        filePicker?.reset()
        ToastUtils.showShortSafe(AppContextHolder.context, error)
    }

    override fun onFilePickerCancelled() {
        activity2?.dismissProgressDialog()
        filePicker?.reset()
        Log.d("FilePickerExample", "onFilePickerCancelled")
    }

    /**
     * Falls back to a default CloneExtra when the picker has none. The reset comes after opening
     * the cloning screen, so the extras are read first.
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
        Logz.tag("FilePickerExample").i("选择的 onMediaFileSelected 文件路径: $fileUri, hash: $fileHash")
        activity2?.dismissProgressDialog()
        val clone = filePicker?.cloneExtra ?: CloneExtra()
        activity2?.let {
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

    override fun onFilePickerLoading() {
        activity2?.showProgressDialog()
    }

    /**
     * The picker is reset before extraction starts, and progress then arrives through
     * fileLiveData.
     */
    override fun onPdfFileSelected(fileName: String, fileUri: Uri, fileHash: String, fileSize: Long) {
        Logz.tag("FilePickerExample").i("选择的 onPdfFileSelected 文件路径: ${fileUri}, hash: $fileHash")
        activity2?.dismissProgressDialog()
        filePicker?.reset()
        viewModel.extractionPdfFile(fileName, fileUri, fileHash, fileSize)
    }

    override fun onTxtFileSelected(fileName: String, fileUri: Uri, fileHash: String, fileSize: Long) {
        Logz.tag("FilePickerExample").i("选择的 txt 文件路径: ${fileUri}, hash: $fileHash")
        activity2?.dismissProgressDialog()
        filePicker?.reset()
        viewModel.extractionTxtFile(fileName, fileUri, fileHash, fileSize)
    }

    /** The fragment's lifecycle and the picker callbacks both bring an (empty) onStart. */
    override fun onStart() {
        super<FragmentFilePresenter>.onStart()
    }

    override fun onResume() {
        super.onResume()
        // If the fragment's view has changed, the next upload update builds a new layout and adds
        // it to the fragment's current view.
        if (progressLayout?.parent !== fragment?.view) {
            // The old bar is not removed from its former parent here; only the reference is
            // dropped.
            progressLayout = null
        }
    }
}

/** Upload and extraction under the names this delegate reads: an extract status of 0 is running. */
private val ExtractionFileEntity.isUploading get() = isUploadActive()
/**
 * Only an extractStatus of exactly 0 counts as running.
 */
private val ExtractionFileEntity.isExtracting get() = extractStatus == 0

/** The host fragment and its activity, as the presenter keeps them. */
private val app.ui.presenter.WeakHostPresenter.activity2 get() = getBaseActivity()
/**
 * Both return nullable hosts, so each use here handles a missing fragment or activity.
 */
private val app.ui.presenter.WeakHostPresenter.fragment get() = getFragment()
