package fm.lizhi.ralrotec.content.idl.material.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * 作品集模板文字信息
 */
data class WorkBankTextBean(
    //模板文字id
    var id: Long,
    //是否存在翻译版本
    var existTranslation: Boolean?,
    //翻译后文字
    var translatedText: String?,
    //备注
    var remark: String?,
    //作品文字
    var workText: String?,
) : Struct
