package fm.lizhi.ralrotec.content.idl.extract.response

import com.zentezo.quasafen.lthrift.Struct

/**
 * SubmitExtractionResponse
 *
 * @param textExtractionRecordId 提取记录id
 * @param available 是否可以提取
 */
data class SubmitExtractionResponse (
    var textExtractionRecordId: Long?, //optional
    var available: Boolean,
) : Struct
