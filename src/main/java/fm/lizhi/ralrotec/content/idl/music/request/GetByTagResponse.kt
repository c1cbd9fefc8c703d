/*
 * Returns MusicSongBean songs for a performanceId, with isLastPage flagging whether more pages
 * follow.
 */
package fm.lizhi.ralrotec.content.idl.music.request

import fm.lizhi.ralrotec.content.idl.music.bean.MusicSongBean
import com.zentezo.quasafen.lthrift.Struct

data class GetByTagResponse(
        @JvmField var songList:List<MusicSongBean>,
        @JvmField var performanceId:String,
        @JvmField var isLastPage:Boolean
): Struct {
}
