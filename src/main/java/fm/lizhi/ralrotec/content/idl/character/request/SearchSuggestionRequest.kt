/*
 * Wraps a single non-null keyword string in a mutable Struct.
 */
package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

data class SearchSuggestionRequest(
    /**
     * 搜索关键词
     */
    @JvmField var keyword: String,
) : Struct {
}
