/*
 * Each call returns a new formatter that prints month, day, hour, minute and second as ten digits
 * in the default locale.
 */
package com.ralrotec.ivoice.works.viewmodel

import java.text.SimpleDateFormat

internal object DefaultNameFormatterInitializer : kotlin.Function0<java.text.SimpleDateFormat> {
    override fun invoke(): SimpleDateFormat  {
        return java.text.SimpleDateFormat("MMddHHmmss", java.util.Locale.getDefault())
    }
}
