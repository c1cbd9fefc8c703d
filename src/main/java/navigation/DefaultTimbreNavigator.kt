/*
 * Maps each navigation request of the timbre module onto the page or dialog that serves it, so
 * callers outside the module need no reference to its activities. Each method starts an activity
 * through that activity's start helper, returns an intent, or creates a dialog fragment that the
 * caller shows itself. The player and favorites getters hand out instances owned elsewhere rather
 * than new ones. The object keeps no state of its own, so its methods may be called in any order.
 */
package navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.DialogFragment
import app.CharacterActionCallback
import app.TimbreNavigator
import app.audio.AudioPlayer
import app.audio.TimbrePlayerManager
import com.ralrotec.ivoice.common.business.enums.CloneTypeEnum
import com.ralrotec.ivoice.common.business.timbre.viewmodel.FavoriteController
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.CreationCharacterSelection
import com.ralrotec.ivoice.timbre.applike.TimbreModelAppLike
import com.ralrotec.ivoice.timbre.views.CharacterDetailActivity
import com.ralrotec.ivoice.timbre.views.CloneClipMediaActivity
import com.ralrotec.ivoice.timbre.views.CloneTimbreActivity
import com.ralrotec.ivoice.timbre.views.RedeemRoleActivity
import com.ralrotec.ivoice.timbre.views.TimbreDetailActivity
import com.ralrotec.ivoice.timbre.views.dialog.RedeemCodeDetectedDialogFragment
import com.ralrotec.ivoice.timbre.views.dialog.SelectTimbreDialogFragment02
import com.ralrotec.ivoice.timbre.views.dialog.TimbreQuickActionsDialogFragment

/**
 * The timbre module's pages and dialogs (bound in Koin, reached through TimbreFeatureFacade).
 */
object DefaultTimbreNavigator : TimbreNavigator {

    override fun openCloneTimbre(
        context: Context,
        uri: Uri,
        isSubmitDirect: Boolean,
        resId: Long,
        originalResId: Long,
        cloneType: CloneTypeEnum,
    ) {
        // The clip page is keyed by originalResId and also gets the submit flag, the picked media
        // and the clone type.
        CloneClipMediaActivity.start(context, originalResId, isSubmitDirect, uri, cloneType)
    }

    // The callers are the redeem-role entries (Mine, the library tab, the home library header); route is their page name.
    override fun openPage(context: Context, route: String?) {
        RedeemRoleActivity.start(context, route)
    }

    override fun startTimbreDetailActivity(context: Context, timbreModel: CharacterDetailModel, isSubmitDirect: Boolean) {
        TimbreDetailActivity.start(context, timbreModel, isSubmitDirect)
    }

    /**
     * Returns the TimbrePlayerManager object itself, so every caller drives the same player.
     */
    override fun getTimbrePlayer(): AudioPlayer = TimbrePlayerManager

    /**
     * Fetched from TimbreModelAppLike on each call rather than held here.
     */
    override fun getTimbreViewModel(): FavoriteController = TimbreModelAppLike.getDataManagerViewModel()

    override fun startCloneTimbreActivity(context: Context, timbreId: Long, isEdit: Boolean, sourceType: String?) {
        CloneTimbreActivity.start(context, timbreId, sourceType)
    }

    override fun newTimbreDialog(
        applyActionType: TimbreApplyTypeEnum,
        clickSource: TimbreDialogOpenSourceEnum,
        onTimbreSelectionConfirmed: (CreationCharacterSelection) -> Unit,
    ): DialogFragment = SelectTimbreDialogFragment02.newInstance(applyActionType, clickSource).apply {
        // The dialog can report a null selection, which is dropped, so onTimbreSelectionConfirmed
        // runs only with a real selection.
        setOnSelected { selection -> selection?.let(onTimbreSelectionConfirmed) }
    }

    /**
     * Nothing is looked up here: each call creates a new redeem-code dialog for the given tag,
     * which the caller must show.
     */
    override fun findFragment(engineRewardDialogPageTag: String): DialogFragment =
        RedeemCodeDetectedDialogFragment.newInstance(engineRewardDialogPageTag)

    override fun startCharacterPage(context: Context, characterModel: CharacterModel) {
        // The detail page receives only the character's id and official flag, not the whole model.
        CharacterDetailActivity.start(context, characterModel.id, characterModel.isOfficial)
    }

    // The cover-song page's trimmer for a picked clip (CloneClipMediaActivity in generate mode). In order, the
    // arguments are: the file's name and MIME type, audio or video, its length, the page's scene, the entry's label,
    // the import source, the earlier clip's start and end (-1 for none) and the first selection's length.
    override fun createSongApplyIntent(
        context: Context,
        fileUri: Uri,
        timbreId: String,
        songName: String?,
        isShouldConvert: Boolean,
        offsetMs: Long,
        applyType: SongApplyTypeEnum,
        sceneType: String,
        styleLevel: Int,
        startMs: Long,
        endMs: Long,
        seekMs: Long,
    ): Intent = CloneClipMediaActivity.launchCoverSong(
        context, fileUri, timbreId, songName, isShouldConvert, offsetMs, applyType, sceneType, styleLevel, startMs, endMs, seekMs
    )

    override fun newCharacterFragment(
        character: CharacterModel,
        action: CharacterActionCallback,
        transactionId: String?,
    ): DialogFragment = TimbreQuickActionsDialogFragment.newInstance(character, transactionId).apply {
        // The callback is set on the instance after newInstance rather than passed in with the
        // character and transaction id.
        actionHandler = action
    }
}
