/*
 * Holds a category's id and name as a value object, built from a CategoryBean by fromBean.
 * fromBean, equals, hashCode and toString are each wrapped in a BlockTracer2 enter/exit pair with
 * their own number, and the exit runs after the result is built.
 */
package clone

import fm.lizhi.ralrotec.content.idl.material.bean.CategoryBean
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2

class CloneTextCategoryModel(val id: Long, val name: String) {

    /** The id under the name the clone text screens read it by. */
    val categoryId: Long
        get() = id

    companion object {

        /**
         * A null name in the bean becomes an empty string, so name is never null here.
         */
        fun fromBean(bean: CategoryBean): CloneTextCategoryModel {
            BlockTracer2.enter(4993)
            return CloneTextCategoryModel(
                id = bean.id,
                name = bean.name ?: ""
            ).also {
                BlockTracer2.exit(4993)
            }
        }
    }

    override fun equals(other: Any?): Boolean = BlockTracer2.enter(4998).let {
        when {
            this === other -> true
            other !is CloneTextCategoryModel -> false
            id != other.id -> false
            name != other.name -> false
            else -> true
        }
    }.also {
        BlockTracer2.exit(4998)
    }

    override fun hashCode(): Int = BlockTracer2.enter(4997).let {
        // Uses the same two fields as equals. For example, id 1 and name "" give 1 * 31 + 0 = 31.
        id.hashCode() * 31 + name.hashCode()
    }.also {
        BlockTracer2.exit(4997)
    }

    override fun toString(): String = BlockTracer2.enter(4996).let {
        "CloneTextCategoryModel(id=$id, name=$name)"
    }.also {
        BlockTracer2.exit(4996)
    }


}
