package upload

import android.net.Uri
import com.zentezo.component.quasafen.upload.common.UploadManager
import com.zentezo.component.quasafen.upload.common.UploadTask
import com.zentezo.component.quasafen.upload.model.UploadAccessControl
import observer.ProgressObserver
import observer.StatusListener

/**
 * The app's uploader (NetworkManager.uploader): hands each call to the QuasaFen upload manager.
 * Files go up under the given directory and name, readable by anyone who has the returned file url.
 */
class UploadController(private val manager: UploadManager) {

    fun getTasks(): List<UploadTask>? = manager.getStoredTasks()

    fun getTask(taskId: String): UploadTask? = manager.getTaskById(taskId)

    fun uploadUri(uri: Uri, mimeType: String?, targetDirectory: String?, fileName: String?): UploadTask =
        manager.upload(uri, targetDirectory, UploadAccessControl.PUBLIC, mimeType, fileName)

    fun uploadFile(filePath: String, mimeType: String?, targetDirectory: String?, fileName: String?): UploadTask =
        manager.uploadFile(filePath, targetDirectory, UploadAccessControl.PUBLIC, mimeType, fileName)

    fun cancel(taskId: String) = manager.cancel(taskId)

    fun addStatusObserver(listener: StatusListener) = manager.addStatusObserver(listener)

    fun addProgressObserver(observer: ProgressObserver) = manager.addProgressObserver(observer)
}
