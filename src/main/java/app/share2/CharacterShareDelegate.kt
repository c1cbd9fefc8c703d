/*
 * Forwards every SongShareActions call unchanged to whichever implementation Koin's global
 * container returns at the moment of the call. Nothing is cached, so a definition registered later
 * is used from the next call on. A call made while the lookup fails is dropped without error.
 */
package app.share2

import android.content.Context
import androidx.fragment.app.FragmentActivity
import callback.BooleanCallback
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CommonShareParams
import org.koin.core.context.GlobalContext
import works.WorksSongSelection

/**
 * The works module's song and character actions, for the modules that can't see it: each call goes
 * to the SongShareActions that Koin holds (WorkAppLike), and does nothing before Koin has it.
 */
object CharacterShareDelegate : SongShareActions {
    val instance: CharacterShareDelegate get() = this

    /**
     * A getter, so each read does a fresh lookup. runCatching turns any exception, such as Koin
     * not being started or having no SongShareActions definition, into null.
     */
    private val actions: SongShareActions?
        get() = runCatching { GlobalContext.get().get<SongShareActions>() }.getOrNull()

    /**
     * With no implementation, callback is never invoked.
     */
    override fun showContentDialog(activity: FragmentActivity, callback: BooleanCallback) {
        actions?.showContentDialog(activity, callback)
    }

    override fun registerSongSelectionListener(activity: FragmentActivity, onSelected: (WorksSongSelection) -> Unit) {
        actions?.registerSongSelectionListener(activity, onSelected)
    }

    override fun applySong(activity: FragmentActivity, model: SongApplyTypeEnum, isAutoSubmit: Boolean) {
        actions?.applySong(activity, model, isAutoSubmit)
    }

    override fun applyCharacter(context: Context, model: CharacterDetailModel, songModel: SongApplyTypeEnum, songI: Long?) {
        actions?.applyCharacter(context, model, songModel, songI)
    }

    override fun shareSong(context: FragmentActivity, params: CommonShareParams) {
        actions?.shareSong(context, params)
    }

    override fun useCharacter(context: Context, model: CharacterDetailModel, songModel: Long?) {
        actions?.useCharacter(context, model, songModel)
    }

    /**
     * Null both when no implementation is found and when the implementation itself returns null.
     */
    override fun buildShareLink(applyCode: String, id: String): String? = actions?.buildShareLink(applyCode, id)
}
