/*
 * Request struct carrying a category id, a performance id and a nullable apply-type list.
 */
package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

data class GetByParamsRequest(
    var categoryId: Long,
    var performanceId: String,
    var applyType: List<String>?
): Struct
