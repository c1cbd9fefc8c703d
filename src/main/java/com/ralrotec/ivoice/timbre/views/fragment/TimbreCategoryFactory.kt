package com.ralrotec.ivoice.timbre.views.fragment

import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.models.TimbreCategoryModel

object TimbreCategoryFactory {
    /**
     * Collected yields id -1L, the given name and false; otherwise the default category.
     */
    fun createCategory(collected: Boolean, collectedTabName: String): TimbreCategoryModel {
        BlockTracer2.enter(8649)
        val model = if (collected) {
            TimbreCategoryModel(-1L, collectedTabName, false)
        } else {
            TimbreCategoryModel.createMySelfTag()
        }
        BlockTracer2.exit(8649)
        return model
    }

    /** The category of a sub tab of the mine page: the collected tab or the created one. */
    fun createSubTabCategoryItemModel(collected: Boolean, collectedTabName: String): TimbreCategoryModel =
        createCategory(collected, collectedTabName)
}
