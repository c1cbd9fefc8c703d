package file.picker

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

/**
 * Forwards each completed ResultSummary to the wrapped callback without changing it.
 */
class FileCallbackAdapter(private val callback: (ResultSummary) -> Unit) : StorageAccess.Callback {

    override fun onComplete(result: ResultSummary) {
        BlockTracer2.enter(38583)
        callback(result)
        BlockTracer2.exit(38583)
    }
}
