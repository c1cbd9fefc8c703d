/*
 * Holds one process-wide list of material-check message strings and turns it into
 * MaterialCheckSubResultData entries tagged DETECTING, NOT_PASS or WARNING. Every getter reads
 * through getCachedMessages, which refills the list from four string resources whenever it is
 * empty. The setters clear the list and then append. It also stores a detect limit that starts at
 * 180.
 */
package com.ralrotec.ivoice.common.manager

import app.common.ResourceUtils
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.business.timbre.MaterialCheckSubResultData

/**
 * 素材合规检测结果缓存管理器
 */
object MaterialCheckResultManager {
    
    // 缓存的文本列表
    private var cachedMessages: MutableList<String> = mutableListOf()

    /**
     * 默认文字
     */
    private val defaultTexts = listOf(
        ResourceUtils.getString(R.string.text_common_materialcheckresultmanager_text_001),
        ResourceUtils.getString(R.string.text_common_materialcheckresultmanager_text_002),
        ResourceUtils.getString(R.string.text_common_materialcheckresultmanager_text_003),
        ResourceUtils.getString(R.string.text_common_materialcheckresultmanager_text_004)
    )

    /**
     * 取检测中文本列表（全部缓存文本）
     */
    
    fun getDetectingList(): List<MaterialCheckSubResultData> =
        getCachedMessages().map { MaterialCheckSubResultData("DETECTING", it) }
    fun getNotPassList(): List<MaterialCheckSubResultData> =
        getCachedMessages().map { MaterialCheckSubResultData("NOT_PASS", it) }

    /**
     * 检测上限
     */
    private var detectLimit = 180

    /**
     * 获取检测上限
     */
    fun getDetectLimit(): Int = detectLimit

    /**
     * 设置检测上限
     */
    fun setDetectLimit(timeMs: Int) {
        // The value is stored without any check, so zero or negative numbers are kept as given.
        detectLimit = timeMs
    }

    /**
     * 获取缓存的文本列表
     *
     * @return 文本列表
     */
    
    fun getCachedMessages(): MutableList<String> {
        // Because of this check, an empty list cannot persist. For example,
        // setMessages(emptyList()) followed by getDetectingList() yields four DETECTING entries
        // built from the defaults.
        if (cachedMessages.isEmpty()) {
            // The copy matters because the list is cleared later. defaultTexts is read-only, so
            // clearing it directly would throw.
            cachedMessages = defaultTexts.toMutableList()
        }
        return cachedMessages
    }
    
    /**
     * 设置缓存的文本列表
     *
     * @param list 文本列表
     */
    
    fun setMessages(list: List<String>) {
        // Calling getCachedMessages first makes sure the field holds a mutable list before clear()
        // runs. Duplicates in the input are kept.
        getCachedMessages().clear()
        cachedMessages.addAll(list)
    }
    
    /**
     * 从检测结果设置缓存的文本列表
     *
     * @param list 检测结果列表
     */
    
    fun setMessagesFromResults(list: List<MaterialCheckSubResultData>) {
        getCachedMessages().clear()
        cachedMessages.addAll(list.map { it.message })
    }

    /**
     * 取告警处理问题列表（文本全集，分类标记为 WARNING）
     */
    
    fun getWarningList(): List<MaterialCheckSubResultData> =
        getCachedMessages().map { MaterialCheckSubResultData("WARNING", it) }

    /**
     * Without the JvmName, this getter would compile to getWarningList() and clash with the
     * function above. Each read builds a new list.
     */
    @get:JvmName("warningListValue")
    val warningList: List<MaterialCheckSubResultData> get() = getWarningList()
}
