package fm.lizhi.ralrotec.vip.idl.points.bean

import com.zentezo.quasafen.lthrift.Struct

/**
 * 商品定价 Bean
 */
data class GoodsPricingBean(
    /** 档位编码 */
    var pricingCode: String,
    /** 档位名称 */
    var pricingName: String,
    /** 积分价格 */
    var pointsPrice: Int,
    /** 时效长度 */
    var unit: String?,
    /** 是否首次可选 */
    var freeFirst: Boolean
) : Struct
