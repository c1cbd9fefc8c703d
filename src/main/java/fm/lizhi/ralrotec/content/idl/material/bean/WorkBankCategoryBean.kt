package fm.lizhi.ralrotec.content.idl.material.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * 作品集模板分类信息Bean
 */
data class WorkBankCategoryBean(
    var id: Long,
    var name: String?
) : Struct
