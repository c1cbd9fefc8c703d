package fm.lizhi.ralrotec.content.idl.material.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * 模板文字信息Bean
 */
data class TextBean(
    var performanceId: Long,
    /**
     * 文字内容
     */
    var text: String?,
    /**
     * 模板文字id
     */
    var readingTextId: Long?
) : Struct
