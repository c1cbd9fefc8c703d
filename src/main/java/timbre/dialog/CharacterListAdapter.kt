/*
 * Shows a create-character entry row for each CharacterModel in a MultiType list. Each holder
 * builds one click listener in its init block and attaches it to both the row root and the add
 * icon. The listener drops a click when FastClickGuard reports a fast repeat; otherwise it calls
 * the optional callback, which takes no arguments and so does not learn which row was tapped.
 */
package timbre.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.timbre.binding.CreateCharacterEntryBinding
import com.drakeet.multitype.ItemViewBinder as BaseMultiTypeAdapter
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.utils.FastClickGuard

/**
 * If onItemClick is null, taps pass the guard and then do nothing.
 */
internal class CharacterListAdapter(
    private val onItemClick: (() -> Unit)?,
) : BaseMultiTypeAdapter<CharacterModel, CharacterListAdapter.CharacterListViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CharacterListViewHolder {
        return CharacterListViewHolder(
            CreateCharacterEntryBinding.inflate(inflater, parent, false)
        )
    }

    override fun onBindViewHolder(holder: CharacterListViewHolder, item: CharacterModel) {
        holder.bindCharacter(item)
    }

    inner class CharacterListViewHolder(
        private val binding: CreateCharacterEntryBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Built once per holder rather than in bind, so a recycled holder keeps the same listener.
         */
        init {
            val clickListener = View.OnClickListener {
                // Ignore rapid repeated clicks
                if (FastClickGuard.isFastDoubleClick(it)) {
                    return@OnClickListener
                }
                onItemClick?.invoke()
            }
            // The root and the add icon share the listener, so either one triggers the callback.
            binding.root.setOnClickListener(clickListener)
            binding.addIcon.setOnClickListener(clickListener)
        }

        fun bindCharacter(item: CharacterModel) {
        }
    }
}
