/*
 * Shows inbox messages as rows: title, an unread dot, the delivery time, the content, and a jump
 * row that appears only when the message has a jump URL. Tapping that row first logs a click event
 * tagged with this tab's menu and then hands the message to onJumpClick. The generic create and
 * bind overrides cast to this file's holder and InboxMessage, so the delegate must be registered
 * only for InboxMessage items.
 */
package app.works.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ConstraintTextBinding
import com.ralrotec.ivoice.utils.setDebouncedClickListener
import com.ralrotec.ivoice.utils.tracker.EventTracker
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.home.InboxMessage
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.AdapterDelegate

class MessageTabAdapter(
    private val messageTabMenu: String,
    private val onJumpClick: (InboxMessage) -> Unit,
) : AdapterDelegate() {

    override fun onCreateViewHolder(inflater: android.view.LayoutInflater, parent: android.view.ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Unchecked casts: any other holder or item type throws ClassCastException.
        bindItem(holder as MessageItemViewHolder, item as InboxMessage)
    }

    fun createViewHolder(inflater: android.view.LayoutInflater, parent: android.view.ViewGroup): MessageItemViewHolder {
        val itemBinding = ConstraintTextBinding.inflate(inflater, parent, false)
        return MessageItemViewHolder(itemBinding)
    }

    fun bindItem(holder: MessageItemViewHolder, item: InboxMessage) {
        holder.bind(item)
    }

    inner class MessageItemViewHolder(
        private val binding: ConstraintTextBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * deliveryTime is treated as epoch milliseconds and formatted in the device's default time
         * zone; for example, 0 in a UTC+8 zone gives 1970年01月01日 08:00.
         */
        private val dateFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA)

        fun bind(item: InboxMessage) {
            binding.mediumText.text = item.title
            binding.viewUnreadDot.visibility = if (item.isRead) {
                View.GONE
            } else {
                View.VISIBLE
            }
            binding.subtitleText.text = dateFormat.format(Date(item.deliveryTime))
            binding.titleText.text = item.content

            // A null, empty or whitespace-only jumpUrl counts as having no target.
            val hasJumpTarget = item.jumpUrl.isNullOrBlank().not()

            binding.viewJumpDivider.visibility = if (hasJumpTarget) View.VISIBLE else View.GONE
            binding.llJumpRow.visibility = if (hasJumpTarget) View.VISIBLE else View.GONE

            if (hasJumpTarget) {
                binding.llJumpRow.setDebouncedClickListener {
                    onJumpRowClicked(item, view = it)
                }
            } else {
                // Holders are reused, so clearing the listener keeps a recycled row from still
                // acting on an earlier message.
                binding.llJumpRow.setOnClickListener(null)
            }
        }

        private fun onJumpRowClicked(item: InboxMessage, view: View) {
            // Title, id and content are trimmed, and any that end up empty are sent as null rather
            // than as empty strings.
            EventTracker.trackAppClick(
                elementId = "AC2026050820",
                elementName = "消息中心",
                sourceName = "查看详情",
                contentType = item.title.trim().ifEmpty { null },
                objectId = item.messageId.trim().ifEmpty { null },
                objectName = item.content.trim().ifEmpty { null },
                menu = messageTabMenu,
            )
            // Runs after tracking, so the click is recorded before the callback acts.
            onJumpClick(item)
        }
    }
}

// The row's views under the names this adapter gives them: the unread dot, the divider above the
// jump row, and the jump row.
private val ConstraintTextBinding.viewUnreadDot get() = footerView
private val ConstraintTextBinding.viewJumpDivider get() = dividerView
private val ConstraintTextBinding.llJumpRow get() = linearContent

/**
 * When true, bind hides the unread dot.
 */
private val InboxMessage.isRead get() = read
