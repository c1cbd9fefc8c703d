package skeleton

/** Skeleton rows that fill a list while its first page loads. */
object SkeletonFactory {
    fun createItems(count: Int): List<Any> = List(count.coerceAtLeast(0)) { SkeletonBean() }
}
