/*
 * Shows membership plans as cards styled by each plan's selection and badge state. submit maps
 * MembershipPlan models to MembershipPlanCardUi and reuses the stored item width and margin.
 * updatePlans sets all three and refreshes every card. Each bind resizes the card, wires a click
 * that reports the plan id, and restyles the text colours, the price gradient and the badges.
 */
package app.membership

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import callback.BooleanCallback
import app.click.ClickReporter
import app.membership.databinding.ItemMembershipPlanBinding
import com.ralrotec.ivoice.common.utils.applyVerticalGradient
import com.ralrotec.ivoice.membership.R
import com.ralrotec.ivoice.membership.viewmodel.MembershipPlan

class MembershipPlanAdapter(
    private val onItemClick: BooleanCallback
) : RecyclerView.Adapter<MembershipPlanAdapter.PlanViewHolder>() {

    private var plans: List<MembershipPlanCardUi> = emptyList()
    /**
     * Zero keeps the layout's own card width, since bind sets the width only when it is positive.
     */
    private var itemWidth = 0
    /**
     * End margin for every card except the last.
     */
    private var itemMargin = 0

    fun updatePlans(newPlans: List<MembershipPlanCardUi>, itemWidth: Int, itemMargin: Int) {
        this.plans = newPlans
        this.itemWidth = itemWidth
        this.itemMargin = itemMargin
        notifyDataSetChanged()
    }

    /**
     * Null leaves the price view's typeface as it was, which may be one set by an earlier bind.
     */
    private var priceTypeface: Typeface? = null

    /**
     * Shows the membership page's plans as cards, the price in the given typeface when there is
     * one; the discount text is the card's badge.
     */
    fun submit(newPlans: List<MembershipPlan>, typeface: Typeface?) {
        priceTypeface = typeface
        // Passing the stored width and margin back means submit changes only the cards.
        updatePlans(newPlans.map {
            MembershipPlanCardUi(
                planId = it.id,
                title = it.title,
                price = it.price,
                originalPrice = it.originalPrice,
                badgeText = it.discountAmount,
                isFirstBuyBadge = it.firstBuyDiscount,
                isRecommended = it.isRecommended,
                isSelected = it.isSelected
            )
        }, itemWidth, itemMargin)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        val binding = ItemMembershipPlanBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PlanViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        // isLast removes the trailing margin from the final card.
        holder.bind(
            card = plans[position],
            isLast = position == plans.lastIndex
        )
    }

    override fun getItemCount(): Int = plans.size

    inner class PlanViewHolder(private val binding: ItemMembershipPlanBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(card: MembershipPlanCardUi, isLast: Boolean) {
            val lp = binding.root.layoutParams as ViewGroup.MarginLayoutParams
            if (itemWidth > 0) lp.width = itemWidth
            // Set on every bind because a recycled view may last have been the final card.
            lp.marginEnd = if (isLast) 0 else itemMargin
            binding.root.layoutParams = lp
            // The listener is replaced on each bind so the click reports the card now shown. The
            // view is queued before the callback and reported after it.
            binding.root.setOnClickListener { view ->
                ClickReporter.setPendingView(view)
                onItemClick(card.planId)
                ClickReporter.reportPendingClick(0)
            }
            binding.root.setBackgroundResource(
                if (card.isSelected) R.drawable.bg_membership_plan_selected
                else R.drawable.bg_membership_plan_unselected
            )
            binding.tvPlanTitle.text = card.title
            binding.tvPlanPrice.text = card.price
            priceTypeface?.let { binding.tvPlanPrice.typeface = it }
            binding.tvPlanOriginalPrice.text = card.originalPrice
            binding.tvPlanOriginalPrice.visibility =
                if (card.originalPrice.isNotEmpty()) View.VISIBLE else View.GONE
            // ORing in the flag keeps the view's other paint flags.
            binding.tvPlanOriginalPrice.paintFlags =
                binding.tvPlanOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            val titleColor = Color.parseColor(if (card.isSelected) "#795021" else "#A07F5F")
            val priceColor = Color.parseColor("#A17563")
            val currencyColor = Color.parseColor(if (card.isSelected) "#9E5E1C" else "#A17563")
            val originalPriceColor = Color.parseColor(if (card.isSelected) "#9E5E1C" else "#A17563")
            binding.tvPlanTitle.setTextColor(titleColor)
            // The currency text is a flat colour at half alpha, and its shader is cleared first.
            binding.tvPlanCurrency.clearTextShader()
            binding.tvPlanCurrency.setTextColor(currencyColor)
            binding.tvPlanCurrency.alpha = 0.5f
            // Unselected prices must drop the selected gradient shader, or a recycled view would
            // keep it.
            if (card.isSelected) {
                binding.tvPlanPrice.applySelectedStyle()
            } else {
                binding.tvPlanPrice.clearTextShader()
                binding.tvPlanPrice.setTextColor(priceColor)
            }
            binding.tvPlanOriginalPrice.setTextColor(originalPriceColor)
            binding.tvPlanOriginalPrice.alpha = if (card.isSelected) 1f else 0.5f
            binding.viewPlanDivider.setBackgroundResource(
                if (card.isSelected) R.drawable.bg_membership_plan_divider_selected
                else R.drawable.bg_membership_plan_divider_unselected
            )
            // The first-buy badge and the recommend image need opposite isFirstBuyBadge values, so
            // they never both show; both also need badge text.
            binding.tvPlanBadge.visibility =
                if (card.isFirstBuyBadge && card.badgeText.isNotEmpty()) View.VISIBLE else View.GONE
            binding.tvPlanBadge.text = card.badgeText
            binding.ivRecommendBadge.visibility =
                if (!card.isFirstBuyBadge && card.isRecommended && card.badgeText.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * The start colour is also set as the plain text colour before the gradient is applied.
     */
    private fun TextView.applySelectedStyle() {
        val start = Color.parseColor("#301A02")
        val end = Color.parseColor("#B76411")
        setTextColor(start)
        applyVerticalGradient(start, end)
    }

    /**
     * Dropping the shader and redrawing lets the plain text colour show again.
     */
    private fun TextView.clearTextShader() {
        paint.shader = null
        invalidate()
    }

    companion object

}
