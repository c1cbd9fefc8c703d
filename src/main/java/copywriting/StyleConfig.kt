/*
 * Swaps "lyric_scroll" for "spring_festival_scroll" when the flag is on. Every other style, or the
 * flag off, returns the input unchanged.
 */
package copywriting

/**
 * style 转换
 */
@Retention(AnnotationRetention.SOURCE)
annotation class StyleConfig {

    companion object StyleResolver {
        fun resolveStyle(
            style: String,
            enableSpringFestivalScroll: Boolean,
        ): String =
            if (enableSpringFestivalScroll && style == "lyric_scroll") {
                "spring_festival_scroll"
            } else {
                style
            }
    }
}
