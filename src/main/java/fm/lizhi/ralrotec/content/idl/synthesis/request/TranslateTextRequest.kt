/*
 * Pairs the text to translate with its target language, both non-null.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.request

import com.zentezo.quasafen.lthrift.Struct

data class TranslateTextRequest(
    var text: String,
    var targetLanguage: String,
) : Struct
