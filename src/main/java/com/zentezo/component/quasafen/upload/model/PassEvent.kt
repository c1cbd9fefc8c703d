/*
 * Tags an untyped payload with an EventId naming an upload step; the no-argument constructor
 * leaves the id NONE and the value null.
 */
package com.zentezo.component.quasafen.upload.model

class PassEvent {
    enum class EventId {
        NONE,
        APPLY_SESSION,
        CREATE_MULTIPART,
        UPLOAD_MULTIPART,
        ABORT_MULTIPART,
        COMPLETE_MULTIPART,
        TRY_NEXT_TASK
    }

    var eventId: EventId = EventId.NONE
    var value: Any? = null

    constructor() {}
    constructor(id: EventId, value: Any?) {
        this.eventId = id
        this.value = value
    }
}
