package model

import copywriting.SongBean

/**
 * The song picked for a cover or dubbing work. The library list reads name, artist and album; the
 * selected-song card reads the same values as songName, singerName and albumName.
 */
data class SelectedSongInfo(
    val songId: Long? = null,
    val name: String? = null,
    val artist: String? = null,
    val album: String? = null,
    val coverUrl: String? = null,
    val filePath: String? = null,
    val duration: Int? = null,
    val accompanimentUrl: String? = null,
) {
    val songName: String? get() = name
    val singerName: String? get() = artist
    val albumName: String? get() = album

    companion object {
        /** The library's song as the card shows it; the library lists no album or accompaniment. */
        fun from(song: SongBean): SelectedSongInfo = SelectedSongInfo(
            songId = song.id,
            name = song.songName,
            artist = song.singerName,
            coverUrl = song.coverUrl,
            filePath = song.songUrl,
            duration = song.duration,
        )
    }
}
