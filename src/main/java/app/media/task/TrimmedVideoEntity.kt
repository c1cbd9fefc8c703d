/*
 * Records one clip of a video (its owning task, the video's relative path, start and end in
 * milliseconds and a status code) as a data class whose equals, hashCode and toString are written
 * out by hand with BlockTracer2 enter and exit calls around each. Because those three are declared
 * explicitly, Kotlin does not generate them, while copy and componentN are still generated from
 * the five properties.
 */
package app.media.task

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

data class TrimmedVideoEntity(
    /**
     * 主任务id
     */
    val clientTaskId: String,

    /**
     * 被裁剪的视频的相对路径
     */
    val videoRelativePath: String,

    val clipStartMs: Long,
    val clipEndMs: Long,

    val status: Int,
) {

    override fun equals(other: Any?): Boolean {

        BlockTracer2.enter(9953)

        if (this === other) return true.also {
            BlockTracer2.exit(9953)
        }
        if (other !is TrimmedVideoEntity) return false.also {
            BlockTracer2.exit(9953)
        }
        if (clientTaskId != other.clientTaskId) return false.also {
            BlockTracer2.exit(9953)
        }
        if (videoRelativePath != other.videoRelativePath) return false.also {
            BlockTracer2.exit(9953)
        }
        if (clipStartMs != other.clipStartMs) return false.also {
            BlockTracer2.exit(9953)
        }
        if (clipEndMs != other.clipEndMs) return false.also {
            BlockTracer2.exit(9953)
        }

        // The last field's comparison is itself the result, so both outcomes pass through this
        // single exit.
        return (status == other.status).also {
            BlockTracer2.exit(9953)
        }
    }

    /**
     * Uses the same 31-based fold and field order as equals, so equal clips hash alike.
     */
    override fun hashCode(): Int {

        BlockTracer2.enter(9952)

        var result = clientTaskId.hashCode()
        result = 31 * result + videoRelativePath.hashCode()
        result = 31 * result + clipStartMs.hashCode()
        result = 31 * result + clipEndMs.hashCode()
        result = 31 * result + status.hashCode()

        return result.also {
            BlockTracer2.exit(9952)
        }
    }

    override fun toString(): String {

        BlockTracer2.enter(9951)

        return "TrimmedVideoEntity(clientTaskId=$clientTaskId, videoRelativePath=$videoRelativePath, clipStartMs=$clipStartMs, clipEndMs=$clipEndMs, status=$status)".also {
            BlockTracer2.exit(9951)
        }
    }
}
