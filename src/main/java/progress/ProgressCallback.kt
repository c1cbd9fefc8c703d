package progress

/**
 * The pass ways' progress callback: the upload manager's progress observer under the name they import.
 */
typealias ProgressCallback = observer.ProgressObserver
