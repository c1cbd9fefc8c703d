/*
 * Turns a price in cents into a yuan string: 47850 gives "478.5" and 500 gives "5".
 */
package com.ralrotec.ivoice.common.business.membership

import java.math.BigDecimal

object PriceFormatter {
    /**
     * 将分转换为元的显示格式（去掉末尾的0）
     * @param price 单位：分，如 47850
     * @return 显示格式，如 "478.5"
     */
    fun formatPrice(price: Long): String {
        return BigDecimal.valueOf(price)
            .divide(BigDecimal.valueOf(100))
            .stripTrailingZeros()
            .toPlainString()
    }
}
