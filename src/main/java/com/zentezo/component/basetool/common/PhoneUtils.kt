package com.zentezo.component.basetool.common

/**
 * The empty-text checks the image loader, its tracker and the log files use.
 */
object PhoneUtils {

    /** true for null and for "". */
    @JvmStatic
    fun isEmpty(value: CharSequence?): Boolean = value.isNullOrEmpty()

    /** The same check, under the name ImageLoader also calls. */
    @JvmStatic
    fun isNullOrEmpty(value: CharSequence?): Boolean = value.isNullOrEmpty()
}
