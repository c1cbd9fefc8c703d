/*
 * Keeps process-wide in-memory maps of CharacterModel by id and HomeCharacterLibraryCacheData by
 * page id, plus a list of DurationListener callbacks that notifyListeners calls with an id. All
 * three are concurrent collections, so callers on different threads can use them without extra
 * locking.
 */
package com.ralrotec.ivoice.utils

import com.ralrotec.ivoice.common.models.CharacterModel
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object CacheManager {
    private val characterCache = ConcurrentHashMap<Long, CharacterModel>()
    private val pageCache = ConcurrentHashMap<Long, HomeCharacterLibraryCacheData>()
    private val listeners = CopyOnWriteArrayList<DurationListener>()

    fun getCharacter(id: Long): CharacterModel? {
        return characterCache[id]
    }

    fun getPage(id: Long): HomeCharacterLibraryCacheData {
        // A miss returns a new HomeCharacterLibraryCacheData(id) but does not store it, so changes
        // to it are kept only after putPage.
        return pageCache[id] ?: HomeCharacterLibraryCacheData(id)
    }

    fun putCharacter(character: CharacterModel) {
        characterCache[character.id] = character
    }

    fun putPage(id: Long, data: HomeCharacterLibraryCacheData) {
        pageCache[id] = data
    }

    fun addListener(listener: DurationListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: DurationListener) {
        listeners.remove(listener)
    }

    fun notifyListeners(id: Long) {
        listeners.forEach { it.onDurationChanged(id) }
    }

    fun clear() {
        // Only the two caches are emptied; registered listeners stay.
        pageCache.clear()
        characterCache.clear()
    }
}
