package observer

import com.zentezo.component.quasafen.upload.model.UploadStatus

/**
 * Hears an upload task change status (waiting, uploading, success, fail, ...).
 */
interface StatusListener {
    fun onStatusChanged(taskId: String, status: UploadStatus)
}
