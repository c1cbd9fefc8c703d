/*
 * Keeps a single process-wide value. Reads return null until the first set, and each set replaces
 * the previous value.
 */
package com.ralrotec.ivoice.home

import app.home.GetRecentCharacterInfoModel

/**
 * 最近角色信息的内存缓存。
 */
object RecentCharacterInfoHolder {
    /**
     * Volatile makes a value set on one thread visible to reads on other threads, with no other
     * locking.
     */
    @Volatile
    private var recentCharacterInfo: GetRecentCharacterInfoModel? = null

    fun getRecentCharacterInfo(): GetRecentCharacterInfoModel? {
        return recentCharacterInfo
    }

    fun setRecentCharacterInfo(info: GetRecentCharacterInfoModel) {
        this.recentCharacterInfo = info
    }
}
