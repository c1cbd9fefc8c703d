package com.ralrotec.ivoice.common.business.event

/** Posted on the EventBus to ask the main page to show its tab at tabIndex. */
data class SwitchMainTabEvent(val tabIndex: Int)
