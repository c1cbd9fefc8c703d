/*
 * Event object that carries an AfflatusTemplateModel and has no behaviour of its own.
 */
package com.ralrotec.ivoice.common.business.event

import com.ralrotec.ivoice.common.models.AfflatusTemplateModel

class AfflatusTemplateEvent(
    val template: AfflatusTemplateModel
)
