package fm.lizhi.ralrotec.content.idl.material.request

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.content.idl.material.bean.CategoryBean

/**
 * 获取模板分类信息列表响应Bean
 */
data class GetTextCategoryResponse(
    var categories: MutableList<CategoryBean>
) : Struct
