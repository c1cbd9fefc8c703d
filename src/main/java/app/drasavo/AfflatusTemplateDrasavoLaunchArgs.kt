package app.drasavo

import com.ralrotec.ivoice.common.models.AfflatusTabBean
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel

/**
 * 灵感模板再造页面入参
 */
data class AfflatusTemplateDrasavoLaunchArgs(
    val tabBean: AfflatusTabBean,
    val afflatusTemplate: AfflatusTemplateModel
)
