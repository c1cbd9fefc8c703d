/*
 * Pairs a styleMode value with its styleName; @JvmField exposes both as plain Java fields.
 */
package fm.lizhi.ralrotec.content.idl.copywriting.bean

import com.zentezo.quasafen.lthrift.Struct

data class CopywritingStyleOptionBean(
    @JvmField var styleMode: String,
    @JvmField var styleName: String,
) : Struct
