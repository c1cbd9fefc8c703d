/*
 * Resolves a KClass name once through KotlinNameResolver, then serves it from a shared cache map.
 */
package reflect

import naming.KotlinNameResolver
import kotlin.reflect.KClass

val KClass<*>.name
    get() = cache[this] ?: computeName()

@JvmField
val cache: MutableMap<KClass<*>, String> = KotlinNameResolver.createCacheMap()

fun KClass<*>.computeName() =
    KotlinNameResolver.klass2Name(this)
        .also {
            cache[this] = it
        }
