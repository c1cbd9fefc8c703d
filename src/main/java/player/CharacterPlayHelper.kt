package player

import android.content.Context
import app.audio.TimbrePlayerManager
import com.ralrotec.ivoice.common.models.CharacterModel

/** Plays a character's sample: the preview audio of its default timbre, keyed by the character. */
object CharacterPlayHelper {
    fun playSample(context: Context, character: CharacterModel) {
        val url = character.defaultTimbre?.previewAudioUrl.orEmpty()
        if (url.isBlank()) return
        TimbrePlayerManager.play(context, url, "character-sample-${character.id}")
    }
}
