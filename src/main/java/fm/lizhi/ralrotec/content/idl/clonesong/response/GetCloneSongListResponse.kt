/*
 * Response struct that wraps the clone song list, which itself is non-null.
 */
package fm.lizhi.ralrotec.content.idl.clonesong.response

import com.zentezo.quasafen.lthrift.Struct

import fm.lizhi.ralrotec.content.idl.clonesong.bean.CloneSongBean

data class GetCloneSongListResponse(
    var songList: List<CloneSongBean>
) : Struct
