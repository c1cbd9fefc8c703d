/*
 * Holds one tab's template paging state as ids only, while the models themselves are looked up in
 * AfflatusTemplateManager's cache. An id whose model is not cached resolves to null or is skipped,
 * so the id lists and the model cache must be filled together.
 */
package com.ralrotec.ivoice.works.utils

import com.ralrotec.ivoice.common.models.AfflatusTemplateModel

data class AfflatusTemplateLocalData(
    val tabId: Long,  // tab的Id
    val allAfflatusTemplateIDList: MutableList<Long> = mutableListOf(),  // 所有灵感模板的Ids
    var hasLoadedOnce: Boolean = false,  // 是否已加载过数据
    var isRefresh: Boolean = true,  // 是否刷新
    var performanceId: String = "",
    var isLastPage: Boolean = false,  // 是否是灵感模板的最后一页
    var waitHandlerAfflatusTemplateIdList: MutableList<Long> = mutableListOf()  // 待处理的灵感模板的Id列表
) {
    /** 所有灵感模板的 Ids，调用方的另一个名字 */
    val allTemplateIds: MutableList<Long> get() = allAfflatusTemplateIDList

    /** 待处理的灵感模板 Id 列表，调用方的另一个名字 */
    var waitHandlerTemplateIds: MutableList<Long>
        get() = waitHandlerAfflatusTemplateIdList
        set(value) { waitHandlerAfflatusTemplateIdList = value }

    /**
     * Returns null both when the index is out of range and when the id at that index has no cached
     * model.
     */
    fun getTemplateAt(index: Int): AfflatusTemplateModel? {
        return allAfflatusTemplateIDList.getOrNull(index)?.let { AfflatusTemplateManager.getTemplate(it) }
    }

    companion object {
        /**
         * A null list gives an empty list, and ids without a cached model are dropped while the
         * rest keep their order.
         */
        fun toTemplateModels(templateIds: List<Long>?): List<AfflatusTemplateModel> =
            arrayListOf<AfflatusTemplateModel>().apply {
                templateIds?.forEach { id ->
                    AfflatusTemplateManager.getTemplate(id)?.let { add(it) }
                }
            }
    }

    /**
     * Prints every constructor field, including both id lists.
     */
    override fun toString(): String {
        return "AfflatusTemplateResponseLocalData(tabId=$tabId, allAfflatusTemplateIDList=$allAfflatusTemplateIDList, hasLoadedOnce=$hasLoadedOnce, isRefresh=$isRefresh, performanceId=$performanceId, isLastPage=$isLastPage, waitHandlerAfflatusTemplateIdList=$waitHandlerAfflatusTemplateIdList)"
    }
}
