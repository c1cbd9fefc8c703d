/*
 * Three scenes that can raise the first-charge offer; the entries carry no data.
 */
package com.ralrotec.ivoice.common.business.membership.model

/**
 * 触发首充优惠弹窗的场景。
 */
enum class FirstChargeOfferTrigger {
    CLONE_SUCCESS,
    TEXT_SYNTHESIS_SUCCESS,
    TIMBRE_DETAIL_EXIT
}
