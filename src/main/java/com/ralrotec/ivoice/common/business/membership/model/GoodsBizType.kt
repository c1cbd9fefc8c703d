/*
 * Each entry's value is the string sent as bizType, spelled exactly like the entry's name.
 */
package com.ralrotec.ivoice.common.business.membership.model

/**
 * 商品业务类型，value 为商品查询接口的 bizType。
 */
enum class GoodsBizType(val value: String) {
    POINTS_PACK("POINTS_PACK"),
    VIP_POINT_VERSION("VIP_POINT_VERSION"),
    /** 加油包：补充时长包，按小时等时间单位计 */
    SUPPLEMENT_PACKET("SUPPLEMENT_PACKET")
}
