/*
 * Turns a category id and a list of WorkBankTextBean entries into a holder of
 * CopywritingLibraryContentBean items, and gives that holder value equality. The companion factory
 * converts the source beans, and the class itself only stores the result. Both equals and hashCode
 * use categoryId and list, so two holders built from the same entries compare equal. Every method
 * brackets its work with BlockTracer2.enter and exit using one id per method, and each return path
 * calls exit before it returns.
 */
package copywriting

import fm.lizhi.ralrotec.content.idl.material.bean.WorkBankTextBean
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class CopywritingLibraryListContentBean(
    val categoryId: Long,
    val list: List<CopywritingLibraryContentBean>,
) {

    companion object {

        /**
         * Returns null when list is null or empty, so this factory never yields a holder with zero
         * items. Otherwise it makes one content bean per source entry, in the same order.
         */
        fun create(
            categoryId: Long,
            list: List<WorkBankTextBean>?,
        ): CopywritingLibraryListContentBean? {
            BlockTracer2.enter(10117)
            val typeBean = list?.takeIf { it.isNotEmpty() }?.map {
                // The check existTranslation == true turns a null flag into false, so only an
                // explicit true marks an entry as translated.
                CopywritingLibraryContentBean(
                    it.id,
                    it.workText,
                    it.existTranslation == true,
                    it.translatedText,
                    it.remark
                )
            }?.let { CopywritingLibraryListContentBean(categoryId, it) }
            BlockTracer2.exit(10117)
            return typeBean
        }
    }

    override fun equals(other: Any?): Boolean {
        BlockTracer2.enter(10122)
        if (this === other) {
            BlockTracer2.exit(10122)
            return true
        }
        if (other !is CopywritingLibraryListContentBean) {
            BlockTracer2.exit(10122)
            return false
        }

        if (categoryId != other.categoryId) {
            BlockTracer2.exit(10122)
            return false
        }
        if (list != other.list) {
            BlockTracer2.exit(10122)
            return false
        }

        BlockTracer2.exit(10122)
        return true
    }

    override fun hashCode(): Int {
        BlockTracer2.enter(10121)
        // The category id is weighted by 31 before the list's own hash is added; for categoryId 2
        // the first term is 62.
        val result = 31 * categoryId.hashCode() + list.hashCode()
        BlockTracer2.exit(10121)
        return result
    }

    override fun toString(): String {
        BlockTracer2.enter(10120)
        val typeBean = "CopywritingLibraryListContentBean(categoryId=$categoryId, list=$list)"
        BlockTracer2.exit(10120)
        return typeBean
    }
}
