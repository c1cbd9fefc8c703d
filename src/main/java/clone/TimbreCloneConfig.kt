/*
 * Pairs a save directory with a maximum recording time. create supplies defaults: the "timbres/"
 * folder under the app's files directory, and 15000 for the time. Two configs are equal when both
 * fields match.
 */
package clone

import app.common.AppContextHolder
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class TimbreCloneConfig(val saveDir: String, val recordMaxTime: Long) {

    companion object {
        /**
         * The path is read from AppContextHolder once, when the companion object is first
         * initialized. The getter returns that stored value and does not rebuild it, so the
         * context must be available by the first access. The trailing slash lets callers append
         * file names directly.
         */
        val timbresDir: String = "${AppContextHolder.getContext().filesDir.absolutePath}/timbres/"
            get() {
                BlockTracer2.enter(5005)
                val dir = field
                BlockTracer2.exit(5005)
                return dir
            }

        fun create(
            saveDir: String = timbresDir,
            recordMaxTime: Long = 15 * 1000,
        ): TimbreCloneConfig {
            BlockTracer2.enter(5006)
            return TimbreCloneConfig(
                saveDir = saveDir,
                recordMaxTime = recordMaxTime
            ).also {
                BlockTracer2.exit(5006)
            }
        }
    }

    override fun equals(other: Any?): Boolean = BlockTracer2.enter(5013).let {
        when {
            this === other -> true
            other !is TimbreCloneConfig -> false
            saveDir != other.saveDir -> false
            recordMaxTime != other.recordMaxTime -> false
            else -> true
        }
    }.also {
        BlockTracer2.exit(5013)
    }

    override fun hashCode(): Int = BlockTracer2.enter(5012).let {
        saveDir.hashCode() * 31 + recordMaxTime.hashCode()
    }.also {
        BlockTracer2.exit(5012)
    }

    override fun toString(): String = BlockTracer2.enter(5011).let {
        "TimbreCloneConfig(saveDir=$saveDir, recordMaxTime=$recordMaxTime)"
    }.also {
        BlockTracer2.exit(5011)
    }
}
