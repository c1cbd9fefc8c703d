package com.dorvinia.lizhi.tracker.memento

/**
 * An analytics call held back until the tracker is ready, made again by [replay].
 */
interface ReplayableEvent {
    fun replay()
}
