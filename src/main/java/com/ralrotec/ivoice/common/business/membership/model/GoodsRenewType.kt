/*
 * A single renew type, whose value string equals its name.
 */
package com.ralrotec.ivoice.common.business.membership.model

/**
 * 商品续费类型，value 为商品查询接口的 renewType。
 */
enum class GoodsRenewType(val value: String) {
    ALL("ALL")
}
