/*
 * Reports each inspiration template as exposed only once while it stays on screen, keeping a
 * per-tab record of ids already reported. Each visibility update compares the visible list with
 * that record. New templates are added to the record and reported to Tracker. Ids no longer
 * visible are removed so they are reported again when they reappear. An empty visible list clears
 * the tab's record.
 */
package com.ralrotec.ivoice.utils

import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.utils.tracker.Tracker
import com.dorvinia.cylavik.lzlogan.Logz

/**
 * 灵感模板相关的埋点
 */
object AfflatusTemplateTrackerHelper {

    /**
     * Maps a tab id to the template ids already reported for that tab. Every change writes back a
     * modified copy, because getExposedTemplates never returns the stored list.
     */
    private val exposedTemplateIds = hashMapOf<Long, MutableList<Long>>()

    /**
     * Each scene supplies the element id and page title sent to Tracker. Only TAB also sends the
     * tab name and tab id.
     */
    enum class ExposureScene(
        val exclusiveId: String,
        val title: String,
    ) {
        HOME("EE2025120501", "推荐页"),
        TAB("EE2026012101", "灵感模板列表页");
    }

    /**
     * Adding an id that is already recorded has no effect. The write-back is needed because the
     * list fetched above is a copy.
     */
    fun addExposedTemplate(tabId: Long, templateId: Long) {
        val list = getExposedTemplates(tabId)
        if (!list.contains(templateId)) {
            list.add(templateId)
        }
        exposedTemplateIds[tabId] = list
    }

    fun resetExposedTemplates(tabId: Long) {
        exposedTemplateIds[tabId] = mutableListOf()
    }

    /**
     * Returns a fresh mutable copy, which is empty for an unknown tab. Editing it changes nothing
     * until it is stored back in the map.
     */
    fun getExposedTemplates(tabId: Long): MutableList<Long> {
        return exposedTemplateIds[tabId].orEmpty().toMutableList()
    }

    /**
     * For example, if tab 5 has recorded ids [1,2] and the visible templates are [2,3], then only
     * 3 is reported, 1 is dropped, and the record ends as [2,3].
     */
    fun reportVisibleTemplates(
        tabId: Long,
        tabName: String?,
        visibleTemplateList: List<AfflatusTemplateModel>,
        scene: ExposureScene,
    ) {
        //判断可见模板

        Logz.tag("sjy").d("目前页面显示的：${visibleTemplateList.map { "(${it.id}-${it.templateName})" }.joinToString(",")}")

        // Nothing is visible, so the whole record is cleared and every template will be reported
        // again when it next appears.
        if (visibleTemplateList.isEmpty()) {
            Logz.tag("sjy").d("清已上报")
            resetExposedTemplates(tabId)
            return
        }

        val needReportTemplateList =
            visibleTemplateList.filter { !isExposed(tabId, it.id) }

        //需要删除的模板（上报)
        val needRemoveTemplateIdList = mutableListOf<Long>().apply {
            getExposedTemplates(tabId).forEach {
                val item = visibleTemplateList.firstOrNull { template -> template.id == it }
                if (item == null) {
                    Logz.tag("sjy").d("needRemoveTemplateIdList: tabName=$tabName, templateName=$it")
                    add(it)
                }
            }
        }
        // A template that scrolls out and back in counts as a new exposure.
        removeExposedTemplates(tabId, needRemoveTemplateIdList)

        needReportTemplateList.forEach {
            // The id is recorded before reporting, so later calls skip it while it stays visible.
            addExposedTemplate(tabId, it.id)
            reportTemplateExposure(tabId, tabName, it.templateName, it.id, scene)
        }

        Logz.tag("sjy")
            .d("当前已经曝光：${getExposedTemplates(tabId).joinToString(",") { it.toString() }}")
    }

    private fun isExposed(tabId: Long, templateId: Long): Boolean {
        val exposedList = getExposedTemplates(tabId)
        return exposedList.contains(templateId)
    }

    private fun removeExposedTemplates(tabId: Long, templateIds: List<Long>) {
        val list = getExposedTemplates(tabId)
        list.removeAll(templateIds)
        exposedTemplateIds[tabId] = list
    }

    private fun reportTemplateExposure(
        tabId: Long,
        tabName: String?,
        templateName: String?,
        templateId: Long,
        scene: ExposureScene,
    ) {
        val exposureTemplateId = templateId
        Logz.tag("sjy")
            .d("reportAfflatusTemplateElementExposure: tabName=$tabName，exposuredTemplateId=${exposureTemplateId}, templateName=${templateName}")

        Tracker.reportElementExposure(
            scene.exclusiveId,
            scene.title,
            "灵感模板",
            templateId = exposureTemplateId.toString().takeIf {
                exposureTemplateId != 0L
            },
            afflatusTemplateName = templateName,
            afflatusTemplateTabName = tabName?.trim()?.takeIf { scene == ExposureScene.TAB && it.isNotEmpty() },
            afflatusTemplateTabId = tabId.takeIf { scene == ExposureScene.TAB && it != 0L }?.toString()
        )
    }

}
