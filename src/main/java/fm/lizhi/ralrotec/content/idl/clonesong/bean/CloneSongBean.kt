/*
 * Struct for one song, where lyricContent may be null but id and name may not.
 */
package fm.lizhi.ralrotec.content.idl.clonesong.bean

import com.zentezo.quasafen.lthrift.Struct

data class CloneSongBean (
    var id: Long,
    var name: String,
    var lyricContent: String?
): Struct
