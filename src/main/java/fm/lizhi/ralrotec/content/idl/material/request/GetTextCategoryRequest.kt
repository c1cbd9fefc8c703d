package fm.lizhi.ralrotec.content.idl.material.request

import com.zentezo.quasafen.lthrift.Struct

/**
 * 获取模板分类信息列表请求Bean
 */
data class GetTextCategoryRequest(
    /**
     * true：不拉取随机分类
     * false/null：拉取随机分类
     */
    var ignoreRandom: Boolean?
) : Struct
