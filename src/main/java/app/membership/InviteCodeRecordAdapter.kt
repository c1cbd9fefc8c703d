/*
 * Lists invite-code reward records in a RecyclerView. setRecords replaces the whole list and
 * refreshes every row. Each row shows a record's description, its reward time and its rewarded
 * minutes formatted through a string resource.
 */
package app.membership

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.ResourceUtils
import com.ralrotec.ivoice.membership.R
import com.ralrotec.ivoice.membership.viewmodel.InviteCodeRecord

class InviteCodeRecordAdapter : RecyclerView.Adapter<InviteCodeRecordAdapter.RecordViewHolder>() {

    /**
     * Starts empty, so no rows show until setRecords is called.
     */
    private var records: List<InviteCodeRecord> = emptyList()

    class RecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val descriptionView: TextView = itemView.findViewById(R.id.tv_description)
        val dateView: TextView = itemView.findViewById(R.id.tv_date)
        val rewardView: TextView = itemView.findViewById(R.id.tv_reward)

        // The reward text is the formatted string resource with rewardMinutes as its argument.
        fun bind(record: InviteCodeRecord) {
            descriptionView.text = record.describe
            dateView.text = record.rewardTime
            rewardView.text = ResourceUtils.getString(
                R.string.text_membership_invitecoderecordadapter_text_001,
                record.rewardMinutes
            )
        }
    }

    fun setRecords(newRecords: List<InviteCodeRecord>) {
        records = newRecords
        // This is a full refresh with no item diffing, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        // Inflates with the parent's layout params but with attachToRoot false, since RecyclerView
        // attaches the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_invite_code_record, parent, false)
        return RecordViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        holder.bind(records[position])
    }

    override fun getItemCount(): Int = records.size

}
