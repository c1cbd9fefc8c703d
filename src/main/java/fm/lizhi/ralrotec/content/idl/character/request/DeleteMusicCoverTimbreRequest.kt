package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 删除唱歌音色
 */
data class DeleteMusicCoverTimbreRequest(
    var characterId: Long,
    var musicCoverTimbreId: Long
): Struct
