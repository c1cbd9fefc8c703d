/*
 * Holds a status code, with -1 by default, and a forced flag.
 */
package com.ralrotec.ivoice.common.business.event

class StatusEvent(val status: Int = -1, val forced: Boolean = false){
    init {
        // Constructing this event with status 3 and forced set turns EventSwitch on as a side
        // effect.
        if (status == 3 && forced){
            EventSwitch.setEnabled(true)
        }
    }
}
