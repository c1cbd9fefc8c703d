/*
 * Wraps a non-null list of MusicTagBean tags in one Struct.
 */
package fm.lizhi.ralrotec.content.idl.music.request

import fm.lizhi.ralrotec.content.idl.music.bean.MusicTagBean
import com.zentezo.quasafen.lthrift.Struct

data class MusicGetAllTagResponse(
    @JvmField var tagList: List<MusicTagBean>
): Struct {
}
