/*
 * Checks three rules of the membership payment models: parsing the server's comma-separated
 * channel codes, picking the default channel, and falling back for unknown order channels and time
 * units. These run as plain JUnit tests, without Robolectric.
 */
package com.ralrotec.ivoice.common.business.membership.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PaymentChannelRulesTest {
    @Test
    fun theServersChannelListKeepsOnlyKnownCodesInOrder() {
        // Entries are trimmed, while the unknown X and the empty entry are dropped. WECHAT appears
        // only once, in first-seen order, even though wx is given twice.
        assertEquals(listOf(PaymentChannel.WECHAT, PaymentChannel.ALIPAY),
            PaymentChannel.parseChannels(" WX, ALIPAY,X,,wx"))
        assertEquals(emptyList<PaymentChannel>(), PaymentChannel.parseChannels("  "))
    }

    @Test
    fun alipayIsTheDefaultChannelThenWechat() {
        assertEquals(PaymentChannel.ALIPAY, PaymentChannel.pickDefault(listOf(PaymentChannel.WECHAT, PaymentChannel.ALIPAY)))
        assertEquals(PaymentChannel.WECHAT, PaymentChannel.pickDefault(listOf(PaymentChannel.WECHAT)))
        // An empty list has no default, so the result is null rather than an exception.
        assertNull(PaymentChannel.pickDefault(emptyList()))
    }

    @Test
    fun unknownOrderChannelsAndTimeUnitsFallBack() {
        assertEquals(MSKPayChannel.ALIPAY, MSKPayChannel.fromValue("alipay"))
        // fromValue matches case-sensitively: "ALIPAY" and null both give UNKNOWN.
        assertEquals(MSKPayChannel.UNKNOWN, MSKPayChannel.fromValue("ALIPAY"))
        assertEquals(MSKPayChannel.UNKNOWN, MSKPayChannel.fromValue(null))
        assertEquals("月", TimeUnit.displayNameFor("MONTH"))
        // A unit name with no display name comes back unchanged.
        assertEquals("QUARTER", TimeUnit.displayNameFor("QUARTER"))
    }
}
