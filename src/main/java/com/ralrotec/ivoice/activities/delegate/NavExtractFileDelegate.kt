/*
 * Takes text or PDF files shared into the activity through a send intent and passes them to a file
 * import helper. The helper reports back through the four callback methods. These forward selected
 * or imported files to a view model owned by the activity, show errors as toasts and ignore
 * cancellation.
 */
package com.ralrotec.ivoice.activities.delegate

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModelProvider
import app.common.AppContextHolder
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.utils.FileChooserUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.viewmodel.HomeExtractionFileViewModel
import delegates.ActivityDelegate

class NavExtractFileDelegate(activity: BaseActivity): ActivityDelegate<BaseActivity>(activity), FileChooserUtils.FileImportCallback {
    /**
     * Lazy, so the view model is fetched from the activity's store only when a callback first
     * needs it, and is then the same instance other code gets from that activity.
     */
    val viewModel by lazy {
        ViewModelProvider(activity).get(HomeExtractionFileViewModel::class.java)
    }

    fun handleSendIntent(intent: Intent?): Boolean{
        if (intent == null) return false
        if(intent.action == Intent.ACTION_SEND
            && (intent.type?.startsWith("text/") == true
                    || intent.type == "application/pdf")){
            val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            if (uri != null) {
                //接收到文件，做导入操作
                FileChooserUtils.FileImportHelper.importFromUri(uri, this)
                //防止资源重复读取
                intent.removeExtra(Intent.EXTRA_STREAM)
            }
            return true
        }
        return false
    }

    override fun onImportCanceled() {

    }

    /**
     * Uses the application context, so the toast does not depend on the activity still being
     * alive.
     */
    override fun onImportError(error: String) {
        ToastUtils.show(AppContextHolder.getContext(), error)
    }

    override fun onFileSelected(fileName: String, fileUri: Uri, fileHash: String, fileSize: Long) {
        viewModel.selectFile(fileName, fileUri, fileHash, fileSize)
    }

    override fun onFileImported(fileName: String, fileUri: Uri, fileHash: String, fileSize: Long) {
        viewModel.importFile(fileName, fileUri, fileHash, fileSize)
    }
}
