package fm.lizhi.ralrotec.content.idl.material.request

import com.zentezo.quasafen.lthrift.Struct
import fm.lizhi.ralrotec.content.idl.material.bean.WorkBankCategoryBean

/**
 * 作品集分类列表响应
 */
data class GetWorkBankCategoryResponse(
    var category: MutableList<WorkBankCategoryBean>
) : Struct
