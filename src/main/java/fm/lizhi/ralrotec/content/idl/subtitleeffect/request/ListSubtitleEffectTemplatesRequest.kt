/*
 * Struct request carrying one non-null applyType string, so callers must always supply a value.
 */
package fm.lizhi.ralrotec.content.idl.subtitleeffect.request

import com.zentezo.quasafen.lthrift.Struct

data class ListSubtitleEffectTemplatesRequest(
    @JvmField var applyType: String
) : Struct
