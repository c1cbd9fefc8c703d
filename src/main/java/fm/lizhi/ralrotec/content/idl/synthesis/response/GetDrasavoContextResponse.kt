/*
 * Holds a non-null disabled flag, plus a toast and context that may each be null.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.response

import com.zentezo.quasafen.lthrift.Struct

data class GetDrasavoContextResponse(
    var disabled: Boolean,
    var disabledToast: String?,
    var context: DrasavoContextBean?,
) : Struct
