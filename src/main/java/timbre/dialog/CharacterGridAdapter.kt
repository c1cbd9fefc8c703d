/*
 * Shows a create-character cell for each CharacterModel in a MultiType list, and binding does not
 * read the item itself. Each holder builds one click listener in its init block and attaches it to
 * both the cell root and its action view; the listener asks FastClickGuard first and only then
 * calls the optional callback. On every bind the holder turns the constructor's dp margins into
 * pixels and writes them into the root's layout params only when they differ from what is there.
 */
package timbre.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.timbre.binding.MineCreateCharacterBinding
import com.drakeet.multitype.ItemViewBinder as BaseMultiTypeAdapter
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.utils.FastClickGuard

/**
 * Both margin values are in dp. If onItemClick is null, a tap still passes through the guard but
 * then does nothing.
 */
internal class CharacterGridAdapter(
    private val horizontalMarginDp: Int,
    private val topMarginDp: Int,
    private val onItemClick: (() -> Unit)?,
) : BaseMultiTypeAdapter<CharacterModel, CharacterGridAdapter.CharacterGridViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CharacterGridViewHolder {
        return CharacterGridViewHolder(
            MineCreateCharacterBinding.inflate(inflater, parent, false)
        )
    }

    override fun onBindViewHolder(holder: CharacterGridViewHolder, item: CharacterModel) {
        holder.applyMargins()
    }

    /**
     * Declared inner so the listener and applyMargins can read the adapter's callback and margin
     * fields.
     */
    inner class CharacterGridViewHolder(
        private val binding: MineCreateCharacterBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            val clickListener = View.OnClickListener {
                // Ignore rapid repeated clicks
                if (FastClickGuard.isFastDoubleClick(it)) {
                    return@OnClickListener
                }
                onItemClick?.invoke()
            }
            // The root and the action view share one listener, so a tap on either is treated the
            // same way.
            binding.root.setOnClickListener(clickListener)
            binding.createCharacterAction.setOnClickListener(clickListener)
        }

        fun applyMargins() {
            // If the parent layout does not give MarginLayoutParams, the cell keeps whatever
            // margins it has.
            val params = binding.root.layoutParams as? ViewGroup.MarginLayoutParams ?: return
            // Margins are given in dp and applied in pixels
            val scale = binding.root.resources.displayMetrics.density
            // toInt truncates, so 12 dp at density 2.75 gives 33 px and 5 dp at density 2.75 gives
            // 13.75, stored as 13.
            val horizontalMarginPx = (horizontalMarginDp * scale).toInt()
            val topMarginPx = (topMarginDp * scale).toInt()

            // Returning early on a recycled holder avoids reassigning layoutParams, which would
            // request a layout pass on every rebind.
            if (params.marginStart == horizontalMarginPx &&
                params.marginEnd == horizontalMarginPx &&
                params.topMargin == topMarginPx
            ) {
                return
            }

            params.marginStart = horizontalMarginPx
            params.marginEnd = horizontalMarginPx
            // Left and right get the same value as start and end, so the spacing is the same
            // whichever pair the layout resolves.
            params.leftMargin = horizontalMarginPx
            params.rightMargin = horizontalMarginPx
            params.topMargin = topMarginPx
            binding.root.layoutParams = params
        }
    }
}
