package app.common

/**
 * String checks that Java and Kotlin callers share.
 */
object StringUtils {

    /** true for null and for "". */
    @JvmStatic
    fun isNullOrEmpty(value: CharSequence?): Boolean = value.isNullOrEmpty()
}
