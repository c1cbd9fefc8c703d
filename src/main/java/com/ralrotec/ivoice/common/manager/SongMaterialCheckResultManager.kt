/*
 * Follows the same pattern as MaterialCheckResultManager but keeps a separate cache, with one
 * default string resource and no detect limit. Reads fall back to that default whenever the cache
 * is empty.
 */
package com.ralrotec.ivoice.common.manager

import app.common.ResourceUtils
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.business.timbre.MaterialCheckSubResultData

/**
 * 作品素材合规检测结果缓存管理器
 */
object SongMaterialCheckResultManager {
    
    private var cachedMessages: MutableList<String> = mutableListOf()

    /**
     * 默认文字
     */
    private val defaultTexts = listOf(
        ResourceUtils.getString(R.string.text_common_songmaterialcheckresultmanager_text_001)
    )

    
    fun getDetectingList(): List<MaterialCheckSubResultData> =
        getCachedMessages().map { MaterialCheckSubResultData("DETECTING", it) }

    
    fun getNotPassList(): List<MaterialCheckSubResultData> =
        getCachedMessages().map { MaterialCheckSubResultData("NOT_PASS", it) }

    
    fun getCachedMessages(): MutableList<String> {
        // If a setter left the list empty, the next read restores the single default text.
        if (cachedMessages.isEmpty()) {
            cachedMessages = defaultTexts.toMutableList()
        }
        return cachedMessages
    }
    
    
    fun setMessages(list: List<String>) {
        getCachedMessages().clear()
        cachedMessages.addAll(list)
    }
    
    
    fun setMessagesFromResults(list: List<MaterialCheckSubResultData>) {
        getCachedMessages().clear()
        // Only each message is kept and the incoming categories are dropped. Getters re-tag every
        // entry with their own category.
        cachedMessages.addAll(list.map { it.message })
    }

    
    fun getWarningList(): List<MaterialCheckSubResultData> =
        getCachedMessages().map { MaterialCheckSubResultData("WARNING", it) }
}
