/*
 * Carries the chosen AfflatusTemplateModel to whoever handles a template selection.
 */
package com.ralrotec.ivoice.common.business.event

import com.ralrotec.ivoice.common.models.AfflatusTemplateModel

class AfflatusTemplateSelectEvent(val template: AfflatusTemplateModel)
