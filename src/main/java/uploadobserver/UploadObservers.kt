package uploadobserver

import com.zentezo.component.quasafen.upload.model.UploadStatus
import observer.StatusListener

/**
 * The app's side of the upload observers: a status change arrives as onChange.
 */
interface UploadStatusObserver : StatusListener {
    fun onChange(taskId: String, status: UploadStatus)

    override fun onStatusChanged(taskId: String, status: UploadStatus) = onChange(taskId, status)
}

/**
 * Progress as the app hears it; one type with the upload manager's progress observer.
 */
typealias UploadProgressObserver = observer.ProgressObserver
