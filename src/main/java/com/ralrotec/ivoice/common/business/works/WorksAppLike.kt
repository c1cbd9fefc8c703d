package com.ralrotec.ivoice.common.business.works

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CommonShareParams
import com.ralrotec.ivoice.common.models.TimbreModel

/**
 * What the works module offers the other modules: its creation pages and its share dialog.
 * CommonWorksAppLike looks the implementation up in Koin.
 */
interface WorksAppLike {
    /** Opens the cover-song (or dubbing) page with no character chosen yet. */
    fun openSongApply(context: Context, pageSceneMode: SongApplyTypeEnum)

    /** Opens the text-to-speech page for the character, with the timbre id when given. */
    fun openCharacterWorks(context: Context, characterDetail: CharacterDetailModel, id: Long?)

    /** Opens the cover-song or dubbing page for the character. */
    fun applyCharacter(context: Context, characterDetail: CharacterDetailModel, pageSceneMode: SongApplyTypeEnum)

    /** Opens the page that reads a text aloud. */
    fun openWorksList(context: Context)

    fun share(activity: FragmentActivity, params: CommonShareParams)

    /** Opens the text-to-speech page with the text and the timbre. */
    fun startWorks(context: Context, text: CharSequence, timbre: TimbreModel)
}
