/*
 * Holds one category's id and optional name, with value equality over both fields; each method is
 * bracketed by BlockTracer2 enter and exit calls that share one id.
 */
package copywriting

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class CopywritingLibraryTypeBean(val id: Long, val name: String?) {
    override fun equals(other: Any?): Boolean {
        BlockTracer2.enter(10133)
        if (this === other) {
            BlockTracer2.exit(10133)
            return true
        }
        if (other !is CopywritingLibraryTypeBean) {
            BlockTracer2.exit(10133)
            return false
        }

        if (id != other.id) {
            BlockTracer2.exit(10133)
            return false
        }
        if (name != other.name) {
            BlockTracer2.exit(10133)
            return false
        }

        BlockTracer2.exit(10133)
        return true
    }

    override fun hashCode(): Int {
        BlockTracer2.enter(10132)
        var result = id.hashCode()
        // For id 1 and a null name, Long 1 hashes to 1, and then 31 * 1 + 0 gives 31.
        result = 31 * result + (name?.hashCode() ?: 0)
        BlockTracer2.exit(10132)
        return result
    }

    override fun toString(): String {
        BlockTracer2.enter(10131)
        val type = "CopywritingLibraryTypeBean(id=$id, name=$name)"
        BlockTracer2.exit(10131)
        return type
    }
}
