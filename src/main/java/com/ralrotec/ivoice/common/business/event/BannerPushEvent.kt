package com.ralrotec.ivoice.common.business.event

/**
 * Posted through EventBus rather than CommonEvent, since it is not a BusEvent.
 */
class BannerPushEvent(
    val payload: GlobalTopBannerPayload
)
