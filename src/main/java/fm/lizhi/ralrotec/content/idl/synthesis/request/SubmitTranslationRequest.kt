/*
 * Holds two required Strings, the text and the targetLanguage, as public mutable fields of a
 * Struct data class.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

data class SubmitTranslationRequest(
    @JvmField var text: String,
    @JvmField var targetLanguage: String
):Struct
