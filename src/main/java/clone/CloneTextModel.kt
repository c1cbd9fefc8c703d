/*
 * Holds one reading text of a category with its ids, built by fromBean from a TextBean that may be
 * null. equals and hashCode cover all four fields, and each method is bracketed by BlockTracer2
 * calls.
 */
package clone

import fm.lizhi.ralrotec.content.idl.material.bean.TextBean
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class CloneTextModel(
    val categoryId: Long,
    val readingTextId: Long,
    val text: String,
    val performanceId: Long
) {

    companion object {
        /**
         * categoryId is passed in rather than read from the bean. A null bean, or null fields in
         * it, fall back to 0 and "". For example, fromBean(7, null) gives (7, 0, "", 0).
         */
        fun fromBean(categoryId: Long, bean: TextBean?): CloneTextModel {
            BlockTracer2.enter(4999)
            return CloneTextModel(
                categoryId = categoryId,
                readingTextId = bean?.readingTextId ?: 0,
                text = bean?.text ?: "",
                performanceId = bean?.performanceId ?: 0
            ).also {
                BlockTracer2.exit(4999)
            }
        }
    }

    override fun equals(other: Any?): Boolean = BlockTracer2.enter(5004).let {
        when {
            this === other -> true
            other !is CloneTextModel -> false
            categoryId != other.categoryId -> false
            readingTextId != other.readingTextId -> false
            text != other.text -> false
            performanceId != other.performanceId -> false
            else -> true
        }
    }.also {
        BlockTracer2.exit(5004)
    }

    /**
     * Folds the fields in declaration order with a multiplier of 31, matching the fields that
     * equals compares. For example, fromBean(0, null) hashes to 0 because every part is 0.
     */
    override fun hashCode(): Int = BlockTracer2.enter(5003).let {
        ((categoryId.hashCode() * 31 + readingTextId.hashCode()) * 31 + text.hashCode()) * 31 + performanceId.hashCode()
    }.also {
        BlockTracer2.exit(5003)
    }

    override fun toString(): String = BlockTracer2.enter(5002).let {
        "CloneTextModel(categoryId=$categoryId, readingTextId=$readingTextId, text=$text, performanceId=$performanceId)"
    }.also {
        BlockTracer2.exit(5002)
    }

}
