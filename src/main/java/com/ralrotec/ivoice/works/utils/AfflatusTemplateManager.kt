/*
 * Keeps process-wide template state in one singleton: models cached by id, and per-tab paging data
 * cached by tab id. updateTemplates turns a response page into models, caches each, records the
 * page's ids and paging flags in that tab's local data, stores it back and notifies position
 * listeners with the tab id. updateCollectedTemplate keeps the collect tab's id list in step with
 * a model's collected flag. Because getLocalData hands back a fresh, unstored object for an
 * unknown tab, every change must end with putLocalData. The caches are concurrent maps, while the
 * listener list is a plain list.
 */
package com.ralrotec.ivoice.works.utils

import com.ralrotec.ivoice.common.manager.ServiceConfig
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.zentezo.quasafen.lthrift.service.ITResponse
import fm.lizhi.ralrotec.content.idl.afflatus.request.AfflatusGetByTagResponse
import java.util.concurrent.ConcurrentHashMap

object AfflatusTemplateManager {
    private val modelCache = ConcurrentHashMap<Long, AfflatusTemplateModel>()
    private val localDataCache = ConcurrentHashMap<Long, AfflatusTemplateLocalData>()

    private var currentTabId: Int = 0

    fun cacheTemplate(afflatusTemplateModel: AfflatusTemplateModel){
        // An already cached model is merged with the new one before the new one replaces it
        modelCache[afflatusTemplateModel.id] = modelCache[afflatusTemplateModel.id]?.run {
            with(AfflatusTemplateModel) { this@run.updateFrom(afflatusTemplateModel) }
            // The run block yields the new instance, so the map ends up holding the latest object
            // after updateFrom has been called on the old one.
            afflatusTemplateModel
        } ?: afflatusTemplateModel
    }

    fun cacheTemplateModel(afflatusTemplateModel: AfflatusTemplateModel) = cacheTemplate(afflatusTemplateModel)

    fun getTemplate(id: Long): AfflatusTemplateModel? {
        return modelCache[id]
    }

    fun putLocalData(id: Long, data: AfflatusTemplateLocalData) {
        localDataCache[id] = data
    }

    fun getLocalData(id: Long): AfflatusTemplateLocalData {
        // A missing tab yields a new default object that is not put in the map, so changes to it
        // are lost unless passed to putLocalData.
        return localDataCache[id] ?: AfflatusTemplateLocalData(id)
    }

    fun setCurrentTabId(tabId: Int) {
        this.currentTabId = tabId
    }

    fun getCurrentTabId(): Int {
        return this.currentTabId
    }

    private val listeners = mutableListOf<PositionListener>()
    fun addListener(listener: PositionListener) {
        // Adding the same listener twice still gets it only one call per notification.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    fun removeListener(listener: PositionListener) {
        listeners.remove(listener)
    }

    /**
     * updateTemplates passes a tab id here, not a list index.
     */
    fun notifyListeners(position: Long) {
        listeners.forEach { it.onPositionChanged(position) }
    }

    fun updateCollectedTemplate(afflatusTemplateModel: AfflatusTemplateModel) {
        // Any exception inside is swallowed by runCatching, leaving the collect tab unchanged past
        // the failing step.
        runCatching {
            val collectTabData = AfflatusTemplateManager.getLocalData(ServiceConfig.afflatusCollectTabId)
            // Only the last occurrence is removed, and the id is put back at the front only if
            // collected. For example, [5,7,9] with 7 collected becomes [7,5,9], and with 7
            // uncollected it becomes [5,9].
            val index = collectTabData.allAfflatusTemplateIDList.indexOfLast { it == afflatusTemplateModel.id }
            if (index != -1) {
                collectTabData.allAfflatusTemplateIDList.removeAt(index)
            }
            if (afflatusTemplateModel.collected) {
                collectTabData.allAfflatusTemplateIDList.add(0, afflatusTemplateModel.id)
            }
            AfflatusTemplateManager.putLocalData(ServiceConfig.afflatusCollectTabId, collectTabData)
        }
    }

    /**
     * 把一页按标签拉取的模板写入缓存和该 tab 的本地数据；刷新时先清空已有的 id 列表。
     */
    fun updateTemplates(refresh: Boolean, tabId: Long, response: ITResponse<AfflatusGetByTagResponse>) {
        // A response without data returns early, so no state changes and no listener is called.
        val page = response.data ?: return
        val localData = getLocalData(tabId)
        // Each bean is cached before its id is kept, so every id stored below resolves via
        // getTemplate, and page order is preserved.
        val ids = page.templateList.map { bean ->
            AfflatusTemplateModel.fromTemplateBean(bean).also { cacheTemplate(it) }.id
        }
        localData.isRefresh = refresh
        localData.hasLoadedOnce = true
        localData.performanceId = page.performanceId
        localData.isLastPage = page.isLastPage
        // On refresh the page replaces the list; otherwise it is appended, so [1,2] plus a page
        // [3,4] gives [1,2,3,4].
        if (refresh) localData.allAfflatusTemplateIDList.clear()
        localData.allAfflatusTemplateIDList.addAll(ids)
        // The wait list holds only this page's ids, as a new list separate from ids.
        localData.waitHandlerAfflatusTemplateIdList = ids.toMutableList()
        // Storing is needed because getLocalData may have returned an object that is not in the
        // map.
        putLocalData(tabId, localData)
        notifyListeners(tabId)
    }
}
