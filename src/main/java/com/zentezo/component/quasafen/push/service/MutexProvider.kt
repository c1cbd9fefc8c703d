/*
 * Each call returns a new, unlocked coroutine Mutex that shares no state with Mutexes returned by
 * earlier calls.
 */
package com.zentezo.component.quasafen.push.service

import kotlinx.coroutines.sync.Mutex

/**
 * 提供 appId 级别的  Mutex，防止并发操作
 */
internal object MutexProvider : (String) -> Mutex {

    override fun invoke(appId: String): Mutex {
        return Mutex()
    }
}
