package observer

/**
 * Hears an upload's progress: the bytes sent so far of the file's total.
 */
interface ProgressObserver {
    fun onProgress(taskId: String, uploadSize: Long, totalSize: Long)
}
