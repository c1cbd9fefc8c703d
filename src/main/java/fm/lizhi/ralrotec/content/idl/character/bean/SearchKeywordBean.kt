/*
 * Pairs a non-null String id with its search keyword as a Struct.
 */
package fm.lizhi.ralrotec.content.idl.character.bean

import com.zentezo.quasafen.lthrift.Struct

data class SearchKeywordBean(
    @JvmField var id: String,
    @JvmField var keyword: String,

     ) : Struct
