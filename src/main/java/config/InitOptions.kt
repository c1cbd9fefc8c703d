/*
 * Four immutable start values; each accessor returns its constructor argument unchanged, since the
 * private vals never change after construction.
 */
package config

/**
 * What the analytics tracker is started with.
 */
class InitOptions(
    private val appKey: String,
    private val platformName: String,
    private val productId: String,
    private val buildType: Int
) {
    fun appKey(): String = appKey

    fun platformName(): String = platformName

    fun productId(): String = productId

    fun buildType(): Int = buildType
}
