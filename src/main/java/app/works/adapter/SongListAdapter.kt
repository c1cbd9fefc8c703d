/*
 * Binds song-library items into RecyclerView rows through AdapterDelegate. Each row shows the
 * name, the singer and duration, and the cover, plus a use button whose text and colours depend on
 * whether the song's id equals usingSongId. An embedded play control reports play state and
 * progress to a waveform view. Dragging the waveform seeks the shared timbre player, but only
 * while that player is playing this row's song. Use taps go to clickListener and, like trial
 * plays, are tracked through ApplyTracker with sourceId and pageSource. Each tap is wrapped in a
 * pending-view/report pair from ClickReporter.
 */
package app.works.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.TimbreFeatureFacade
import app.click.ClickReporter
import app.ui.binding3.CoverSongItemBinding
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.view.widget.MSKWaveFormProgressView
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.utils.ApplyTracker
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import copywriting.SongBean
import density.DensityUtils
import androidx.core.math.MathUtils
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.AdapterDelegate

/**
 * 声音列表适配器（歌曲库）
 * - 支持点击试唱、使用，并上报用户行为日志
 */
class SongListAdapter(
    private val sourceId: String?,
    private val applyType: SongApplyTypeEnum,
    private val usingSongId: Long,
    private val clickListener: ((SongBean) -> Unit)?,
    private val pageSource: String?,
): AdapterDelegate() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        // Both casts assume this delegate only receives SongBean items; any other item throws
        // ClassCastException.
        bindSong(holder as SongViewHolder, item as SongBean)
    }

    fun bindSong(holder: SongViewHolder, item: SongBean) {
        holder.bind(item)
    }

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): SongViewHolder {
        val binding = CoverSongItemBinding.inflate(inflater, parent, false)
        return SongViewHolder(binding)
    }

    inner class SongViewHolder(private val binding: CoverSongItemBinding) : RecyclerView.ViewHolder(binding.rootView) {

        /**
         * Last bound song; it is null until the first bind, so callbacks registered in init either
         * check it or pass its fields as null.
         */
        private var song: SongBean? = null

        /**
         * Built lazily once per holder, on the first cover load, and then reused on every rebind.
         */
        private val imageOptions: ImageLoaderOptions by lazy {
            createImageOptions()
        }

        /**
         * Listeners are registered once per holder rather than in bind, and they read the song
         * field, so a recycled holder acts on whichever song was bound last.
         */
        init {
            binding.tvUse.setOnClickListener { onContentClick(it) }
            binding.viewPlayClick.setOnClickListener { onPlayButtonClick(it) }
            binding.viewSongPlay.onReportInvoke = { reportPlay(it) }
            binding.viewSongPlay.setOnClickPlayListener { onPlayStateChanged(it) }
            binding.viewSongPlay.setOnPlayProcessListener { currentTime, totalDuration -> onPlayProgress(currentTime, totalDuration) }
        }

        /**   文案“使用”点击 */
        private fun onContentClick(view: View) {
            // The pending view is set before, and reported after, the guarded block, so the report
            // runs even when no song is bound or a fast repeat tap is skipped.
            ClickReporter.setPendingView(view)
            song?.let {
                // The guard is keyed on tvUse; a rapid second tap skips both the callback and the
                // tracking, and the callback runs before tracking.
                if (!FastClickGuard.isFastDoubleClick(binding.tvUse)) {
                    clickListener?.invoke(it)
                    ApplyTracker.trackUseClick(
                        applyType = applyType,
                        itemId = sourceId,
                        value = it.id,
                        source = it.songName,
                        section = pageSource
                    )
                }
            }
            ClickReporter.reportPendingClick(0)
        }

        /** 播放按钮点击 */
        private fun onPlayButtonClick(view: View) {
            ClickReporter.setPendingView(view)
            // Forwards the tap on the larger click area to the play control's own click handling.
            binding.viewSongPlay.triggerPlayClick()
            ClickReporter.reportPendingClick(0)
        }

        /** 上报播放行为（由内部控件回调触发） */
        private fun reportPlay(isContentClick: Boolean) {
            // Both values are nullable and go to the tracker as null if the callback fires before
            // any bind.
            val songId = song?.id
            val songTitle = song?.songName
            ApplyTracker.trackTrialClick(
                applyType = applyType,
                itemId = sourceId,
                value = songId,
                source = songTitle,
                section = pageSource
            )
        }

        /** 播放状态变化回调 */
        private fun onPlayStateChanged(isPlaying: Boolean) {
            // Progress is reset on every play-state change, so both starting and stopping show an
            // empty waveform; the wave row is visible only while playing.
            binding.waveFormProgress.progress = 0f
            binding.llSongPlayWave.visibility = if (isPlaying) View.VISIBLE else View.GONE
        }

        /** 播放进度回调 */
        private fun onPlayProgress(currentTime: Long, totalDuration: Long) {
            // For example, 45000 of 180000 gives 0.25, and a currentTime past the total clamps to
            // 1; a total of zero or less skips the division and yields 0.
            val progress = if (totalDuration > 0) {
                MathUtils.clamp(currentTime.toFloat() / totalDuration, 0f, 1f)
            } else {
                0f
            }
            binding.waveFormProgress.progress = progress
        }

        private fun createImageOptions(): ImageLoaderOptions {
            return ImageLoaderOptions.Builder()
                .centerCrop()
                .placeholder(R.drawable.bg_ffffff_corners_8dp)
                .error(R.drawable.bg_ffffff_corners_8dp)
                .roundCorner(DensityUtils.dpToPx(8f))
                .build()
        }

        fun bind(song: SongBean) {
            this.song = song
            binding.viewSongPlay.curSongModel = song
            binding.viewSongPlay.refreshPlayState()
            // The listener is replaced on each bind. It seeks only when the shared player is
            // playing and its player id equals this song's uniqueTag, so dragging on another row
            // does nothing.
            binding.waveFormProgress.onProgressChangeListener = object: MSKWaveFormProgressView.OnProgressChangeListener {
                override fun onProgressChanged(progress: Float) {
                    this@SongViewHolder.song?.let { song ->
                        val player = TimbreFeatureFacade.instance.getTimbrePlayer()
                        val isPlaying = player.isPlaying()
                        if (isPlaying && song.uniqueTag == player.getPlayerId()) {
                            // The duration is multiplied by 1000; for example, duration 200 at
                            // progress 0.5 seeks to 100000, and a null duration seeks to 0.
                            player.seekTo(((song.duration ?: 0) * progress * 1000).toLong())
                        }
                    }
                }
            }
            binding.tvSongName.text = song.songName ?: ""

            // Singer and duration are joined with two spaces only when both are present; either
            // one alone has no separator, and neither gives empty text.
            val sb = StringBuilder()
            if (!song.singerName.isNullOrEmpty()) {
                // 歌手名
                sb.append(song.singerName)
            }
            if (!song.durationString.isNullOrEmpty()) {
                // 时长
                if (sb.isNotEmpty()) {
                    sb.append("  ")
                }
                sb.append(song.durationString)
            }
            binding.tvSongArtistAndDuration.text = sb.toString()

            // The placeholder is set explicitly so a recycled row never keeps the previous song's
            // cover.
            if (song.coverUrl.isNullOrEmpty()) {
                // 没有封面，使用默认圆角封面
                binding.ivSongCover.setImageResource(R.drawable.bg_ffffff_corners_8dp)
            } else {
                ImageLoader2.getInstance().displayImage(song.coverUrl, binding.ivSongCover, imageOptions)
            }

            // A usingSongId of zero or less marks no row as in use. Text, background and text
            // colour are each set in both branches, so a recycled row never keeps the other state.
            val isUsing = usingSongId > 0L && song.id == usingSongId
            val context = binding.rootView.context
            binding.tvUse.text = if (isUsing) {
                context.getString(R.string.text_works_cover_song_using)
            } else {
                context.getString(R.string.string_copywriting_to_use)
            }
            binding.tvUse.setBackgroundResource(
                if (isUsing) R.drawable.bg_204eff_corners_30dp else R.drawable.bg_ffffff_corners_42dp_1dp_eaf0fa
            )
            binding.tvUse.setTextColor(
                if (isUsing) Color.WHITE else ContextCompat.getColor(context, R.color.color_204eff)
            )
        }
    }
}
