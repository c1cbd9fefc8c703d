/*
 * Holds a required String status and two nullable strings, translatedText and failReason, which
 * readers must null-check before use.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

data class GetTranslationResultResponse(
    @JvmField var status: String,
    @JvmField var translatedText: String?,
    @JvmField var failReason: String?
):Struct
