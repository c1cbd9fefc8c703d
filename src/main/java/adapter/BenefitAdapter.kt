/*
 * Keeps the last list it was given and shows each benefit as a bare TextView made in code, its
 * icon and title joined by one space.
 */
package adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.membership.viewmodel.MembershipBenefit

/**
 * The membership page's benefit list: one line a benefit, its icon before its title.
 */
class BenefitAdapter : RecyclerView.Adapter<BenefitAdapter.BenefitViewHolder>() {

    private var benefits: List<MembershipBenefit> = emptyList()

    /**
     * Swaps in the given list as is, without copying it, and redraws every row; getItemCount
     * follows the new size.
     */
    fun submit(newBenefits: List<MembershipBenefit>) {
        benefits = newBenefits
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BenefitViewHolder {
        return BenefitViewHolder(TextView(parent.context))
    }

    override fun onBindViewHolder(holder: BenefitViewHolder, position: Int) {
        val benefit = benefits[position]
        holder.textView.text = "${benefit.icon} ${benefit.title}"
    }

    override fun getItemCount(): Int = benefits.size

    class BenefitViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
