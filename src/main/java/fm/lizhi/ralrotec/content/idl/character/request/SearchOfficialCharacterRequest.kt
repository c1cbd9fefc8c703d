/*
 * Holds a non-null performanceId and keyword plus an applyType list that may be null, as a Struct.
 */
package fm.lizhi.ralrotec.content.idl.character.request

import com.zentezo.quasafen.lthrift.Struct

data class SearchOfficialCharacterRequest(
    /**
     * 演绎id
     */
    @JvmField var performanceId: String,
    /**
     * 搜索关键词
     */
    @JvmField var keyword: String,
    /**
     * 授权类型
     */
    @JvmField var applyType: List<String>?,
) : Struct {
}
