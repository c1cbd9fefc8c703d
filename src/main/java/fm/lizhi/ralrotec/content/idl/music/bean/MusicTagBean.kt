/*
 * Holds one music tag: its id, name, recommend value, short-song flag and nullable subtitle-effect
 * flag.
 */
package fm.lizhi.ralrotec.content.idl.music.bean

import com.zentezo.quasafen.lthrift.Struct

data class MusicTagBean(
        @JvmField var typeName:String,
        @JvmField var recommend:Int,
        @JvmField var id:Long,
        @JvmField var isShortSong:Boolean,
        @JvmField var isSubtitleEffectSong:Boolean?
): Struct {
}
