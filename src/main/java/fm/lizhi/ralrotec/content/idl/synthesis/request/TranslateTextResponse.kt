/*
 * Wraps one non-null translated text string as a mutable Struct.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

data class TranslateTextResponse(
    var translatedText: String,
) : Struct
