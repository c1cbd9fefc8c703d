package app.util2

import java.util.concurrent.ConcurrentHashMap

// Unlike the standard getOrPut, the value is always written back to the map.
inline fun <K, V> ConcurrentHashMap<K, V>.getOrPut(key: K, valueProvider: (K) -> V): V {
    val existing = get(key)
    // The map forbids nulls, so valueProvider must return non-null or put throws.
    val value = existing ?: valueProvider(key)
    put(key, value)
    return value
}
