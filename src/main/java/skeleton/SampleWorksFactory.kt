package skeleton

/** The works list's loading rows: skeleton items that stand for works while the first page loads. */
object SampleWorksFactory {
    fun createSamples(count: Int): List<Any> = List(count.coerceAtLeast(0)) { SkeletonBean() }
}
