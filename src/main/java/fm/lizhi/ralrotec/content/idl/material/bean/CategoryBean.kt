package fm.lizhi.ralrotec.content.idl.material.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * 模板分类信息Bean
 */
data class CategoryBean(
    /**
     * 分类id
     */
    var id: Long,
    /**
     * 分类名称
     */
    var name: String?
) : Struct
