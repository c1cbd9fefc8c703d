/*
 * Checks that formatPrice turns an amount in fen into yuan text, at 100 fen to the yuan, with
 * trailing zeros dropped.
 */
package com.ralrotec.ivoice.common.business.membership

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PriceFormatterTest {
    @Test
    fun pricesInFenShowAsYuanWithoutTrailingZeros() {
        // 47850 fen is 478.50 yuan, shown as 478.5. 10000 gives 100, with no decimal point.
        assertEquals("478.5", PriceFormatter.formatPrice(47850))
        assertEquals("100", PriceFormatter.formatPrice(10000))
        assertEquals("0.01", PriceFormatter.formatPrice(1))
    }
}
