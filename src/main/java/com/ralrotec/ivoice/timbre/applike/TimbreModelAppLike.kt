/*
 * Collects the timbre module's entry points in one object: factories for the selection and
 * quick-action dialogs, launchers for the clip, clone and detail pages, and access to a shared
 * view model and player. Each dialog factory builds its fragment with newInstance and attaches the
 * caller's handler before returning it. The view model is built on first use, and later calls
 * reuse it.
 */
package com.ralrotec.ivoice.timbre.applike

import android.content.Context
import android.net.Uri
import androidx.fragment.app.DialogFragment
import app.CharacterActionCallback
import com.ralrotec.ivoice.common.business.timbre.viewmodel.TimbreViewModel
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.timbre.viewmodels.TimbreDataManagerViewModel
import com.ralrotec.ivoice.timbre.views.CloneClipMediaActivity
import com.ralrotec.ivoice.timbre.views.CloneTimbreActivity
import com.ralrotec.ivoice.timbre.views.TimbreDetailActivity
import com.ralrotec.ivoice.timbre.views.dialog.SelectTimbreDialogFragment02
import com.ralrotec.ivoice.timbre.views.dialog.TimbreQuickActionsDialogFragment
import com.ralrotec.ivoice.utils.ToastUtils
import app.audio.AudioPlayer
import com.ralrotec.ivoice.common.business.enums.CloneTypeEnum
import com.ralrotec.ivoice.common.models.CreationCharacterSelection
import app.audio.TimbrePlayerManager
object TimbreModelAppLike {


    /**
     * Created on first access and kept afterwards; dataViewModel and getDataManagerViewModel both
     * return this one instance.
     */
    private  val viewModelLazy by lazy {


        TimbreDataManagerViewModel()


    }



    fun createSelectTimbreDialog(
        applyTypeEnum: TimbreApplyTypeEnum,
        openSourceEnum: TimbreDialogOpenSourceEnum,
        callback: Function1<CreationCharacterSelection?, Unit>
    ): DialogFragment {
        return SelectTimbreDialogFragment02.newInstance(applyTypeEnum, openSourceEnum).apply {
            // The callback is attached after construction. Its argument is nullable, so receivers
            // must handle a null selection.
            setOnSelected(callback)
        }
    }

    /**
     * Returns the same shared instance, typed as TimbreViewModel for callers that need only that
     * type.
     */
    val dataViewModel: TimbreViewModel
        get() = getDataManagerViewModel()

    /**
     * The duration is in milliseconds and both bounds are inclusive. For example, 2999 shows the
     * toast and opens nothing, while 3000 and 600000 (exactly ten minutes) both open the clip
     * page. The clip page is always opened for timbre cloning.
     */
    fun openCloneClip(
        context: Context,
        uri: Uri,
        isMine: Boolean,
        duration: Long,
        clipId: Long
    ) {
        // only media between 3 seconds and 10 minutes can be clipped
        if (duration < 3000 || duration > 10 * 60 * 1000) {
            ToastUtils.showToast(context, "仅支持3秒~10分钟的音视频")
        } else {
            CloneClipMediaActivity.start(
                context,
                clipId,
                isMine,
                uri,
                CloneTypeEnum.TYPE_CLONE_TIMBRE
            )
        }


    }


    fun createQuickActionsDialog(
        character: CharacterModel,
        callback: CharacterActionCallback,
        source: String?
    ): DialogFragment {
        // The handler is set on the new fragment before it is returned, and source may be null.
        return TimbreQuickActionsDialogFragment.newInstance(character, source).apply {
            actionHandler = callback
        }
    }

    fun openTimbreDetail(context: Context, character: CharacterModel) {
        TimbreDetailActivity.start(context, character)
    }


    /**
     * Opens the same detail page as openTimbreDetail, but from a CharacterDetailModel plus an
     * ownership flag.
     */
    fun openCharacterDetail(
        context: Context,
        characterDetail: CharacterDetailModel,
        isMine: Boolean
    ) {
        TimbreDetailActivity.start(context, characterDetail, isMine)
    }

    fun openCloneTimbre(context: Context, id: Long, isNew: Boolean, source: String?) {
        // A new clone and a resumed one open the same page (login checked); id names the character.
        if (isNew) CloneTimbreActivity.start(context, id, source) else CloneTimbreActivity.start(
            context,
            id,
            source
        )
    }

    /**
     * Returns the TimbrePlayerManager object itself, so every caller gets the same player.
     */
    fun getTimbrePlayer(): AudioPlayer {
        return TimbrePlayerManager
    }

    /**
     * viewModel管理类
     */
    fun getDataManagerViewModel(): TimbreDataManagerViewModel {
        return viewModelLazy
    }
}
