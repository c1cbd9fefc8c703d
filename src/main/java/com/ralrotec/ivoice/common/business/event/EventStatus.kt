package com.ralrotec.ivoice.common.business.event

// Creating a status always clears the pending flag; kind 2 together with urgent also sets the enabled flag.
class EventStatus(
    val kind: Int = -1,
    private val urgent: Boolean = false,
) {
    init {
        // Any other kind, or kind 2 without urgent, leaves the enabled flag unchanged.
        if (kind == 2 && urgent) {
            EventFlags.setEnabled(true)
        }
        EventFlags.setPending(false)
    }
}
