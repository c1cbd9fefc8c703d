package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 删除朗读音色
 */
data class DeleteReadingTimbreRequest(
    var characterId: Long,
    var readingTimbreId: Long
): Struct
