/*
 * A multitype delegate that draws a CharacterModel as a TextView built in code: white text centred
 * on a fixed purple background, full width and 56 dp tall. The secondary constructor stores
 * offsets that onCreateViewHolder turns into margins, while the primary constructor leaves them at
 * 0. Binding sets the item's name and a click listener that calls onClick.
 */
package timbre.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.ralrotec.ivoice.common.models.CharacterModel

/**
 * The clone entry of the character list: one row with the entry's name, whose tap starts a clone.
 */
class AddCloneTimbreDelegate(
    private val onClick: () -> Unit
) : ItemViewDelegate<CharacterModel, AddCloneTimbreDelegate.AddCloneViewHolder>() {

    /**
     * Kept in dp and converted to pixels with the context's density each time a holder is created.
     */
    private var horizontalOffsetDp = 0
    private var verticalOffsetDp = 0

    /** The entry shifted by the given offsets in dp, as the mine page places it. */
    constructor(horizontalOffsetDp: Int, verticalOffsetDp: Int, onClick: () -> Unit) : this(onClick) {
        // Assigned right after the primary constructor, before any holder exists, so every row
        // gets these offsets.
        this.horizontalOffsetDp = horizontalOffsetDp
        this.verticalOffsetDp = verticalOffsetDp
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): AddCloneViewHolder {
        // At density 3.0 the row is 168 px tall, and a 16 dp horizontal offset gives 48 px
        // margins. toInt drops any fraction.
        val density = context.resources.displayMetrics.density
        val view = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#FF7A5CFF"))
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (56 * density).toInt()
            ).apply {
                // The horizontal offset insets both sides equally. The vertical offset adds space
                // above the row only.
                leftMargin = (horizontalOffsetDp * density).toInt()
                rightMargin = (horizontalOffsetDp * density).toInt()
                topMargin = (verticalOffsetDp * density).toInt()
            }
        }
        return AddCloneViewHolder(view)
    }

    override fun onBindViewHolder(holder: AddCloneViewHolder, item: CharacterModel) {
        holder.nameView.text = item.name
        // The listener is reset on each bind because holders are recycled. It does not receive
        // which item was tapped.
        holder.itemView.setOnClickListener { onClick() }
    }

    class AddCloneViewHolder(val nameView: TextView) : RecyclerView.ViewHolder(nameView)
}
