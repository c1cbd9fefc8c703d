package com.ralrotec.ivoice.common.business.membership.model

/**
 * 商品业务类型，value 为商品查询接口的 bizType。
 */
enum class GoodsBizType(val value: String) {
    POINTS_PACK("POINTS_PACK"),
    VIP_POINT_VERSION("VIP_POINT_VERSION")
}
