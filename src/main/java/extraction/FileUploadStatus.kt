package extraction

import app.media.task.UploadStatus2

/** An extraction file's upload status code for an upload task's status name. */
object FileUploadStatus {
    fun fromName(name: String): Int = UploadStatus2.toStatusCode(name)
}
