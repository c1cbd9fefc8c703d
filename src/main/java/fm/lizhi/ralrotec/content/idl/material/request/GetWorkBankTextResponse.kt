/*
 * Holds one page of work-bank text entries, a non-null performanceId string, and a last-page flag.
 */
package fm.lizhi.ralrotec.content.idl.material.request

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.content.idl.material.bean.WorkBankTextBean

data class GetWorkBankTextResponse(
    var texts: MutableList<WorkBankTextBean>,
    var performanceId: String,
    var isLastPage: Boolean
) : Struct
