/*
 * Mutable data holder for one page of character list items, plus a performanceId and a last-page
 * flag.
 */
package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct

import fm.lizhi.ralrotec.content.idl.character.bean.CharacterListItemBean

/**
 * characters may be null as well as empty, so callers need to handle both cases.
 */
data class GetUserTimbreCharactersResponse(
    @JvmField
    var characters: List<CharacterListItemBean>?,

    @JvmField
    var performanceId: String,
    // 是否已经是最后一页，为true则不需要发起下一页的请求。
    @JvmField
    var isLastPage: Boolean,
) : Struct
