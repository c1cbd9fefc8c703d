package app.util2

import java.util.concurrent.ConcurrentHashMap

// As the standard getOrPut: concurrent callers on one key all get the value stored first.
inline fun <K, V> ConcurrentHashMap<K, V>.getOrPut(key: K, valueProvider: (K) -> V): V {
    val existing = get(key)
    // The map forbids nulls, so valueProvider must return non-null or putIfAbsent throws.
    val value = existing ?: valueProvider(key)
    return existing ?: putIfAbsent(key, value) ?: value
}
