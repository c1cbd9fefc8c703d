/*
 * Renders one song row of a music library RecyclerView list. The delegate inflates a
 * CoverSingSongItemBinding into a ViewHolder and binds each SelectedSongInfo to it. The holder
 * wires its listeners once in init. Those listeners read the song field that bind sets, so clicks
 * and reports always refer to the most recently bound song. Playback runs through songPlayView:
 * toggling play resets and shows or hides the waveform row, play progress drives the waveform, and
 * dragging the waveform seeks the shared audio player.
 */
package com.ralrotec.ivoice.works.views.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.business.timbre.CommonTimbresModelAppLike
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.view.widget.MSKWaveFormProgressView
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.RecyclerViewDelegate
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.utils.MusicFlowReporter
import com.dorvinia.cylavik.library.ImageLoaderOptions
import com.dorvinia.cylavik.library.ImageLoader2
import databinding.CoverSingSongItemBinding
import density.DensityUtils
import model.SelectedSongInfo
import tracker.AnalyticsTracker

class CoverSingMusicLibraryItemDelegate(
    private val sourceTag: String?, private val applyType: SongApplyTypeEnum, private val clickListener: ((SelectedSongInfo) -> Unit)?
) : RecyclerViewDelegate() {

    inner class ViewHolder(private val binding: CoverSingSongItemBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Null until the first bind; the select handler does nothing while it is null, and the
         * play report sends null id and name.
         */
        private var song: SelectedSongInfo? = null
        /**
         * Built lazily, once per holder, the first time a cover URL is loaded.
         */
        val loaderOptions: ImageLoaderOptions by lazy {
            ImageLoaderOptions.Builder().centerCrop().placeholder(R.drawable.bg_ffffff_corners_8dp).error(R.drawable.bg_ffffff_corners_8dp)
                .roundCorner(DensityUtils.dp2px(8f)).build()
        }

        init {
            binding.tvSongSelect.setOnClickListener { v ->
                AnalyticsTracker.onClickStart(v)
                song?.let {
                    // When FastClickGuard flags the tap as a fast click, both the callback and the
                    // select report are skipped.
                    if (!FastClickGuard.isFastClick(binding.tvSongSelect)) {
                        clickListener?.invoke(it)
                        MusicFlowReporter.reportSongSelect(applyType, sourceTag, it.songId, it.name)
                    }
                }
                AnalyticsTracker.onClickEnd(0)
            }
            binding.flSongPlay.setOnClickListener { v ->
                AnalyticsTracker.onClickStart(v)
                binding.songPlayView.togglePlay()
                AnalyticsTracker.onClickEnd(0)
            }
            binding.songPlayView.setOnReportInvoke {
                MusicFlowReporter.reportSongPlay(applyType, sourceTag, song?.songId, song?.name)
            }
            binding.songPlayView.setOnClickPlayListener {
                // Each play toggle restarts the waveform at 0, and the wave row is visible only
                // while the callback flag is true.
                binding.waveFormProgressView.setProgress(0f)
                binding.llSongPlayWave.visibility = if (it) View.VISIBLE else View.GONE
            }

            // Example: cur 30000 and duration 60000 give 0.5. A duration of 0 or less yields 0
            // rather than dividing by zero, and the clamp keeps an overshooting cur at 1.
            binding.songPlayView.setOnPlayProcessListener { cur, duration ->
                val ratio = if (duration > 0) {
                    (cur / duration.toFloat()).coerceIn(0f, 1f)
                } else {
                    0f
                }
                binding.waveFormProgressView.setProgress(ratio)
            }
        }

        fun bind(song: SelectedSongInfo) {
            this.song = song
            binding.songPlayView.setCurSongModel(song)
            binding.songPlayView.refreshPlayState()
            // The listener is replaced on every bind, so a recycled holder never keeps the
            // previous row's listener.
            binding.waveFormProgressView.setOnProgressChangeListener(object :
                MSKWaveFormProgressView.OnProgressChangeListener {
                override fun onProgressChanged(progress: Float) {
                    this@ViewHolder.song?.let { current ->
                        val player = CommonTimbresModelAppLike.getAudioPlayer()
                        // Seek only while this holder's song is the one being played
                        if (player.isPlaying && current.filePath == player.getPlayingPath()) {
                            // Example: duration 200 and progress 0.25 seek to 200 × 0.25 × 1000 =
                            // 50000. A null duration seeks to 0.
                            player.seekTo((current.duration?.let { duration -> duration * progress * 1000 }
                                ?: 0).toLong())
                        }
                    }
                }
            })
            binding.tvSongName.text = song.name ?: ""
            // Artist and album are joined by two spaces only when both are present. A lone album
            // shows as just the album, and both empty give "".
            val sbInfo = StringBuilder()
            if (!song.artist.isNullOrEmpty()) sbInfo.append(song.artist)
            if (!song.album.isNullOrEmpty()) {
                if (sbInfo.isNotEmpty()) sbInfo.append("  ")
                sbInfo.append(song.album)
            }
            binding.tvSongInfo.text = sbInfo.toString()
            // Without a URL the placeholder drawable is set explicitly, so a recycled row does not
            // keep an old cover.
            if (!song.coverUrl.isNullOrEmpty()) {
                ImageLoader2.get().load(song.coverUrl, binding.ivSongCover, loaderOptions)
            } else {
                binding.ivSongCover.setImageResource(R.drawable.bg_ffffff_corners_8dp)
            }
        }
    }

    override fun onCreateViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup
    ): RecyclerView.ViewHolder = inflateViewHolder(inflater, parent)

    fun inflateViewHolder(inflater: LayoutInflater, parent: ViewGroup):
        ViewHolder {
        // attachToParent is false because RecyclerView attaches the item view itself.
        val binding = CoverSingSongItemBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, binder: Any) {
        // Unchecked casts: the holder must come from this delegate and the binder must be a
        // SelectedSongInfo, or a ClassCastException is thrown.
        bindSong(holder as ViewHolder, binder as SelectedSongInfo)
    }

    fun bindSong(holder: ViewHolder, song: SelectedSongInfo) {
        holder.bind(song)
    }
}
