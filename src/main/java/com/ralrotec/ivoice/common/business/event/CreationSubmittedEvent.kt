package com.ralrotec.ivoice.common.business.event

/** Posted once a creation (say or sing) has been submitted and its work created. */
class CreationSubmittedEvent
