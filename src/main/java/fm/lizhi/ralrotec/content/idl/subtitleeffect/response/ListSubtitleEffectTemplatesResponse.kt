/*
 * Struct response holding SubtitleEffectTemplateBean entries; the list reference is non-null,
 * though it may be empty.
 */
package fm.lizhi.ralrotec.content.idl.subtitleeffect.response

import com.zentezo.quasafen.lthrift.Struct

import fm.lizhi.ralrotec.content.idl.subtitleeffect.bean.SubtitleEffectTemplateBean

data class ListSubtitleEffectTemplatesResponse(
    @JvmField var templates: List<SubtitleEffectTemplateBean>
) : Struct
