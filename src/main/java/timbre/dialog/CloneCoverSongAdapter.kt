/*
 * Lists cover songs and highlights the one whose id matches a stored selection id. updateSongs
 * replaces the list and the selection together and redraws every row. Each bind compares the
 * song's id with the selection, and the holder switches between a normal and a selected name view
 * and background. A tap only reports the tapped song; the adapter never changes the selection
 * itself, so the caller has to call updateSongs again to show a new one.
 */
package timbre.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.common.ResourceUtils
import app.timbre.binding.CloneCoverSongBinding2
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.views.clonecover.model.CloneCoverSongItem

internal class CloneCoverSongAdapter(
    private val onItemClick: (CloneCoverSongItem) -> Unit,
) : RecyclerView.Adapter<CloneCoverSongAdapter.CloneCoverSongViewHolder>() {

    private var songs: List<CloneCoverSongItem> = emptyList()
    /**
     * Compared with each song's id in onBindViewHolder. A null value matches no song that has a
     * non-null id.
     */
    private var selectedSongId: Long? = null

    fun updateSongs(data: List<CloneCoverSongItem>, selectedId: Long?) {
        songs = data
        selectedSongId = selectedId
        // Every row is redrawn because both the list and the highlighted row may have changed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = songs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CloneCoverSongViewHolder {
        return CloneCoverSongViewHolder(
            CloneCoverSongBinding2.inflate(LayoutInflater.from(parent.context), parent, false)
        )
    }

    override fun onBindViewHolder(holder: CloneCoverSongViewHolder, position: Int) {
        // The selected flag is worked out at bind time, so a song marked with id 5 is highlighted
        // only while selectedSongId is 5.
        holder.bindSong(songs[position], songs[position].id == selectedSongId)
    }

    inner class CloneCoverSongViewHolder(
        private val binding: CloneCoverSongBinding2,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bindSong(song: CloneCoverSongItem, selected: Boolean) {
            binding.songNameNormal.text = song.name
            // Both name views get the text, but only one of them is visible: the normal one when
            // the row is not selected and the selected one when it is.
            binding.songNameNormal.isGone = selected
            binding.songNameSelected.text = song.name
            binding.songNameSelected.isVisible = selected
            binding.songNameSelected.setTextColor(
                ResourceUtils.getColor(if (selected) R.color.white else R.color.white_80)
            )
            binding.rootAlias.setBackgroundResource(
                if (selected) R.drawable.bg_item_clone_cover_song_selected else R.drawable.bg_item_clone_cover_song_normal
            )
            // Set again on each bind so the lambda captures the song now bound to this recycled
            // holder.
            binding.root.setOnClickListener {
                onItemClick.invoke(song)
            }
        }
    }
}
