/*
 * Struct response wrapping one MusicSongBean; song is nullable, so callers must handle a missing
 * song.
 */
package fm.lizhi.ralrotec.content.idl.subtitleeffect.response

import com.zentezo.quasafen.lthrift.Struct

import fm.lizhi.ralrotec.content.idl.music.bean.MusicSongBean

data class GetDefaultSubtitleEffectSongResponse(
    @JvmField var song: MusicSongBean?
) : Struct
