/*
 * Holds one song's id, names, media URLs and weight, plus nullable remark, applyType and duration,
 * as a Struct.
 */
package fm.lizhi.ralrotec.content.idl.music.bean

import com.zentezo.quasafen.lthrift.Struct

data class MusicSongBean(
    @JvmField var id:Long,
    @JvmField var songName:String,
    @JvmField var singerName:String,
    @JvmField var songUrl:String,
    @JvmField var songCoverUrl:String,
    @JvmField var songLyricUrl:String,
    @JvmField var weight:Int,
    @JvmField var remark:String?,
    @JvmField var applyType:String?,
    @JvmField var duration:Int?
): Struct {
}
