/*
 * Shows either a flow of song tags or, once a song is selected, a card for that song with a
 * play/pause button. Assigning selectedSong fills the card and switches which of the two is
 * visible. Tag and music-library clicks are debounced by FastClickGuard and passed to listeners
 * the caller sets, and tag clicks are also reported. Playback runs through the shared
 * CommonTimbresModelAppLike.playbackState player. While attached, the view listens to that player
 * and repaints its button whenever the state changes. The private extensions at the end map the
 * names used here onto AudioPlayer.
 */
package com.ralrotec.ivoice.works.views.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.audio.AudioPlayer
import com.ralrotec.ivoice.common.business.timbre.CommonTimbresModelAppLike
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.utils.MusicFlowReporter
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import databinding.CoverSingMusicFlowTypeBinding
import playback.PlaybackStateListener
import model.SelectedSongInfo
import copywriting.SongTypeBean as SongTagInfo
import display.dp

class CoverSingMusicFlowTypeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), PlaybackStateListener {

    private var onItemClickListener: ((Long) -> Unit)? = null

    private var onMusicLibraryClickListener: (() -> Unit)? = null

    /**
     * Setting null only swaps back to the tag list. The card keeps the previous song's text and
     * cover until the next non-null song is bound.
     */
    var selectedSong: SelectedSongInfo? = null
        set(value) {
            field = value
            if (value != null) {
                bindSelectedSong(value)
            }
            updateVisibility()
        }

    /**
     * Read only when a tag is clicked, where it is reported together with the tag's name.
     */
    var applyType: SongApplyTypeEnum = SongApplyTypeEnum.MUSIC

    private val binding: CoverSingMusicFlowTypeBinding
    /**
     * Built on the first cover load and reused for every later one.
     */
    private val songImageOption by lazy {
        ImageLoaderOptions.Builder().centerCrop()
            .placeholder(R.drawable.bg_ffffff_corners_8dp)
            .error(R.drawable.bg_ffffff_corners_8dp)
            .roundCorner(8f.dp)
            .build()
    }

    init {
        // Passing true attaches the inflated layout to this frame. With no song selected yet,
        // updateVisibility then shows the tags.
        binding = CoverSingMusicFlowTypeBinding.inflate(LayoutInflater.from(context), this, true)
        updateVisibility()

        with(binding) {
            tvMusicLibrary.setOnClickListener {
                if (FastClickGuard.isFastClick(it)) return@setOnClickListener
                onMusicLibraryClickListener?.invoke()
            }

            // Nothing happens when no song is selected or its file path is null or empty. The
            // button's look is not changed here; it follows from onChangeState once the player
            // reports the new state.
            clSongPlay.setOnClickListener {
                selectedSong?.let { song ->
                    if (song.audioUrl.isNullOrEmpty()) return@setOnClickListener
                    // 当前歌曲正在播放则暂停，否则开始播放
                    CommonTimbresModelAppLike.playbackState.run {
                        if (isPlaying && song.songId == playingId) {
                            pause()
                        } else {
                            play(context, song.audioUrl, song.songId)
                        }
                    }
                }
            }
        }
    }

    fun setOnItemClickListener(listener: (Long) -> Unit) {
        onItemClickListener = listener
    }

    fun setOnMusicLibraryClickListener(listener: () -> Unit) {
        onMusicLibraryClickListener = listener
    }

    fun clearSelectedSong() {
        selectedSong = null
    }

    /**
     * The view's tag holds the tag id. A click sends that id to the item listener first and then
     * reports the tag name under the current applyType.
     */
    fun createTagView(typeBean: SongTagInfo): CoverSingMusicFlowTypeItemView {
        return CoverSingMusicFlowTypeItemView(context).apply {
            tag = typeBean.id
            bind(typeBean)
            setOnClickListener {
                if (FastClickGuard.isFastClick(it)) return@setOnClickListener
                onItemClickListener?.invoke(typeBean.id)
                MusicFlowReporter.reportTagSelected(applyType, typeBean.name)
            }
        }
    }

    /**
     * A null list is ignored. Tags are only added while the flow is empty, so a later call with a
     * different list leaves the first tags in place.
     */
    fun showTags(list: List<SongTagInfo>?) {
        list ?: return
        binding.flowSongTag.setMaxLine(Integer.MAX_VALUE)
        if (binding.flowSongTag.childCount == 0) {
            binding.flowSongTag.removeAllViews()
            for (tag in list) {
                binding.flowSongTag.addView(createTagView(tag))
            }
        }
    }

    /**
     * With singer "A" and album "B" the description reads "A  B". With only the album it reads
     * "B", and with neither it is empty. If there is no cover URL, the placeholder background is
     * shown.
     */
    fun bindSelectedSong(song: SelectedSongInfo) {
        binding.tvSongName.text = song.songName.orEmpty()
        val singerAndAlbum = buildString {
            if (!song.singerName.isNullOrEmpty()) {
                append(song.singerName)
            }
            if (!song.albumName.isNullOrEmpty()) {
                if (isNotEmpty()) {
                    append("  ")
                }
                append(song.albumName)
            }
        }
        binding.tvSongDesc.text = singerAndAlbum
        if (!song.coverUrl.isNullOrEmpty()) {
            ImageLoader2.getInstance().displayImage(song.coverUrl, binding.ivSongCover, songImageOption)
        } else {
            binding.ivSongCover.setImageResource(R.drawable.bg_ffffff_corners_8dp)
        }
    }

    fun updateVisibility() {
        val hasSelected = selectedSong != null
        // 未选中时展示标签列表，选中后展示已选歌曲卡片
        binding.flowSongTag.visibility = if (hasSelected) View.GONE else View.VISIBLE
        binding.clGenerateSelectedSong.visibility = if (hasSelected) View.VISIBLE else View.GONE
    }

    /**
     * Registering on attach and removing on detach keeps a detached view from being updated by the
     * shared player.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        CommonTimbresModelAppLike.playbackState.addStateListener(this)
    }

    /**
     * The highlighted style appears only when the player is PLAYING and its id matches the
     * selected song's id. Pausing, another song playing or any other state all show the idle
     * style.
     */
    override fun onChangeState(state: PlaybackState) {
        when {
            state == PlaybackState.PLAYING &&
                selectedSong?.songId == CommonTimbresModelAppLike.playbackState.playingId -> {
                binding.clSongPlay.background =
                    binding.clSongPlay.context.getDrawable(R.drawable.bg_shape_radius_8_solid_204eff_50)
                binding.ivPlayState.setImageResource(R.drawable.icon_timbre_play_logotype_white)
            }

            else -> {
                binding.clSongPlay.background =
                    binding.clSongPlay.context.getDrawable(R.color.transparent)
                binding.ivPlayState.setImageResource(R.drawable.icon_timbre_stop_logotype_white)
            }
        }
    }

    /**
     * Progress is not shown by this view.
     */
    override fun onProgress(position: Long, duration: Long) {

    }

    override fun onDetachedFromWindow() {
        CommonTimbresModelAppLike.playbackState.removeStateListener(this)

        super.onDetachedFromWindow()
    }
}

// The shared timbre player under the names this view uses: the playing song's id is the player's
// tag, and a song plays under its id as tag.
private val AudioPlayer.playingId: Long? get() = playerId?.toLongOrNull()

/**
 * The song id becomes the player's string id, and playingId parses it back, so an id that is not
 * numeric reads as null.
 */
private fun AudioPlayer.play(context: Context, url: String?, songId: Long?) = playAudio(context, url, songId?.toString())

private fun AudioPlayer.addStateListener(listener: PlaybackStateListener) = addListener(listener)

private fun AudioPlayer.removeStateListener(listener: PlaybackStateListener) = removeListener(listener)

// The picked song's audio is the file it was picked with.
private val SelectedSongInfo.audioUrl: String? get() = filePath
