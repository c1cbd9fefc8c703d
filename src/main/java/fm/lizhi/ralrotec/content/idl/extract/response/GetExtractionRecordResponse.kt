package fm.lizhi.ralrotec.content.idl.extract.response

import com.zentezo.quasafen.lthrift.Struct

/**
 * GetExtractionRecordResponse
 *
 * @param status 状态
 * @param extractedText 提取后的文本
 * @param failReason 失败描述
 * @param name 名称
 */
data class GetExtractionRecordResponse (
    var status: Int,
    var extractedText: String,
    var failReason: String?, //optional
    var name: String?, //optional
) : Struct
