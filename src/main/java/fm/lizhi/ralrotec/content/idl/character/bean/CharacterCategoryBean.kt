package fm.lizhi.ralrotec.content.idl.character.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * 角色分类实体。
 * @id 分类id
 * @categoryName 分类名称
 * @weight 加权分值
 */
data class CharacterCategoryBean(
    @JvmField var id: String?,
    @JvmField var weight: Int?,
    @JvmField var categoryName: String?
) : Struct
