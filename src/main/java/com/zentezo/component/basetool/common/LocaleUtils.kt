package com.zentezo.component.basetool.common

import java.util.Locale

/**
 * The device's locale as the reports carry it: the two-letter country and language codes.
 */
object LocaleUtils {

    @JvmStatic
    fun getCountry2(): String = Locale.getDefault().country

    @JvmStatic
    fun getLanguage2(): String = Locale.getDefault().language
}
