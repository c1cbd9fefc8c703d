package util

import java.util.concurrent.ConcurrentMap

/**
 * getOrPut that stays atomic on a concurrent map: when two threads race, both get the one value
 * that the map kept.
 */
fun <K : Any, V : Any> ConcurrentMap<K, V>.safeGetOrPut(key: K, defaultValue: () -> V): V =
    this[key] ?: defaultValue().let { putIfAbsent(key, it) ?: it }
