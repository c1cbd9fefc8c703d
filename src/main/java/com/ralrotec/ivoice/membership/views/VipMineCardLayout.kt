package com.ralrotec.ivoice.membership.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.models.MSKVipHomeInfo

/**
 * The membership card of the Mine tab: the member's level and expiry, or an offer to join, and
 * one action button. A tap on the card calls [onCardClick], a tap on the button
 * [onPrimaryActionClick].
 */
class VipMineCardLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    var onCardClick: (() -> Unit)? = null

    var onPrimaryActionClick: (() -> Unit)? = null

    private val titleText = TextView(context)

    private val subtitleText = TextView(context)

    private val actionText = TextView(context)

    init {
        orientation = VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        actionText.gravity = Gravity.CENTER
        actionText.setPadding(0, padding / 2, 0, padding / 2)
        addView(titleText)
        addView(subtitleText)
        addView(actionText)
        setOnClickListener { onCardClick?.invoke() }
        actionText.setOnClickListener { onPrimaryActionClick?.invoke() }
        setVipHomeInfo(null)
    }

    /** Shows the member's level and expiry, or the offer to join when [info] is null or no VIP. */
    fun setVipHomeInfo(info: MSKVipHomeInfo?) {
        if (info != null && info.isVip) {
            titleText.text = info.vipLevelName
            subtitleText.text = info.expireDateText
            actionText.setText(R.string.vip_card_renew)
        } else {
            titleText.setText(R.string.vip_card_title)
            subtitleText.text = ""
            actionText.setText(R.string.vip_card_join)
        }
    }
}
