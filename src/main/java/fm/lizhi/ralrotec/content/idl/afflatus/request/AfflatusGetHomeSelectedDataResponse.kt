/*
 * Carries one page of home selected templates with a performance id and a last-page flag.
 */
package fm.lizhi.ralrotec.content.idl.afflatus.request

import com.zentezo.quasafen.lthrift.Struct

import fm.lizhi.ralrotec.content.idl.afflatus.bean.AfflatusTemplateBean

data class AfflatusGetHomeSelectedDataResponse(
    var templateList: List<AfflatusTemplateBean>,
    var performanceId: String,
    var isLastPage: Boolean,
) : Struct
