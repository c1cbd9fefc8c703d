/*
 * Holds the id, names, and URLs of one selected song.
 */
package works

data class WorksSongSelection(
    val id: Long,
    val name: String,
    val singerName: String,
    val coverUrl: String,
    val songUrl: String
)
