/*
 * Carries the context a re-synthesis request needs as a Struct that groups a read context, a music
 * context and a template context.
 */
package fm.lizhi.ralrotec.content.idl.synthesis.response

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.content.idl.afflatus.bean.AfflatusTemplateBean

/**
 * All three context fields are nullable and source is the only non-null field, so callers must
 * null-check whichever context they read.
 */
data class DrasavoContextBean(
    var source: Int,//根据该字段，判断readContext和musicContext哪个有值
    var readContext: ReadDrasavoContextBean?,//朗读重新合成的上下文
    var musicContext: MusicDrasavoContextBean?,//翻唱重新合成上下文
    var afflatusTemplateContext: AfflatusTemplateBean?,//灵感模板上下文
) : Struct
