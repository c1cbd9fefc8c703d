/*
 * Pairs a targetLanguage value with a display name; both are non-null mutable strings.
 */
package fm.lizhi.ralrotec.content.idl.copywriting.bean

import com.zentezo.quasafen.lthrift.Struct

data class CopywritingLanguageOptionBean(
    @JvmField var targetLanguage: String,
    @JvmField var name: String,
) : Struct
