/*
 * Keeps one shared list of check item labels and maps it into result rows that share one status:
 * DETECTING, NOT_PASS or WARNING. Either setter replaces the custom list, and while that list is
 * empty the four default labels apply.
 */
package com.ralrotec.ivoice.common.manager

import com.ralrotec.ivoice.common.business.timbre.MaterialCheckSubResultData

object MaterialCheckManager {

    private val defaultCheckItems =
        mutableListOf("人声时长检测", "人声数量检测", "噪音检测", "背景音乐检测")

    /**
     * Both setters clear this before adding, so each call replaces rather than appends, and an
     * empty input brings back the defaults.
     */
    private val customCheckItems = mutableListOf<String>()

    // Falls back to a copy of the default items when no custom items are set
    private fun getCheckItems(): MutableList<String> {
        return customCheckItems.ifEmpty { defaultCheckItems.toMutableList() }
    }

    var timeoutSeconds: Int = 60


    fun getDetectingResults(): List<MaterialCheckSubResultData> {
        val items = getCheckItems()
        // Yields one row per item in list order, so four rows while the defaults apply.
        return items.map { MaterialCheckSubResultData("DETECTING",it) }
    }

    fun getNotPassResults(): List<MaterialCheckSubResultData> {
        val items = getCheckItems()
        return items.map { MaterialCheckSubResultData("NOT_PASS",it) }
    }

    fun getWarningResults(): List<MaterialCheckSubResultData> {
        val items = getCheckItems()
        return items.map { MaterialCheckSubResultData("WARNING",it) }
    }

    fun setCheckMessages(items: List<MaterialCheckSubResultData>) {
        customCheckItems.clear()
        // Keeps only each row's message and drops its status.
        customCheckItems.addAll(items.map { it.message})
    }

    fun setCheckItems(items: MutableList<String>) {
        customCheckItems.clear()
        customCheckItems.addAll(items)
    }

}
