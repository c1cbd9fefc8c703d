/*
 * Wraps a list of category entries, each reduced to an id and a name, and compares holders by that
 * list. create converts WorkBankCategoryBean entries in order and returns null for a null or empty
 * input. The constructor still accepts a null list, and equals and hashCode handle that case.
 */
package copywriting

import fm.lizhi.ralrotec.content.idl.material.bean.WorkBankCategoryBean
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class CopywritingLibraryListTypeBean(
    val list: List<CopywritingLibraryTypeBean>?,
) {

    companion object {

        fun create(list: List<WorkBankCategoryBean>?): CopywritingLibraryListTypeBean? {
            BlockTracer2.enter(10123)
            val typeBean = list?.takeIf { it.isNotEmpty() }?.map {
                // Only id and name are carried over from each source entry.
                CopywritingLibraryTypeBean(it.id, it.name)
            }?.let { CopywritingLibraryListTypeBean(it) }
            BlockTracer2.exit(10123)
            return typeBean
        }
    }

    override fun equals(other: Any?): Boolean {
        BlockTracer2.enter(10128)
        if (this === other) {
            BlockTracer2.exit(10128)
            return true
        }
        if (other !is CopywritingLibraryListTypeBean) {
            BlockTracer2.exit(10128)
            return false
        }

        // Two holders whose lists are both null compare equal, because != on nullable lists treats
        // null == null as true.
        if (list != other.list) {
            BlockTracer2.exit(10128)
            return false
        }

        BlockTracer2.exit(10128)
        return true
    }

    override fun hashCode(): Int {
        BlockTracer2.enter(10127)
        // A null list hashes to 0, so holders that equals treats as equal also share a hash.
        val result = list?.hashCode() ?: 0
        BlockTracer2.exit(10127)
        return result
    }

    override fun toString(): String {
        BlockTracer2.enter(10126)
        val typeBean = "CopywritingLibraryListTypeBean(list=$list)"
        BlockTracer2.exit(10126)
        return typeBean
    }
}
