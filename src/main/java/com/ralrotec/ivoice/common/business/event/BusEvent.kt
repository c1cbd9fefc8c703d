/*
 * Sealed root of the events passed through CommonEvent; BusEventDefault is a singleton subtype
 * with no data.
 */
package com.ralrotec.ivoice.common.business.event

sealed class BusEvent {

    object BusEventDefault : BusEvent()
}
