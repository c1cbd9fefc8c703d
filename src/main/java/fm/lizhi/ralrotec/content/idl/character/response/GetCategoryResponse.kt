/*
 * Wraps a list of CharacterCategoryBean that, unlike most lists in these responses, cannot be
 * null.
 */
package fm.lizhi.ralrotec.content.idl.character.response

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.content.idl.character.bean.CharacterCategoryBean

data class GetCategoryResponse(
    @JvmField var category: List<CharacterCategoryBean>
) : Struct
