/*
 * Opens the cover-singing page and the text-generation page from home-screen entry points, each
 * inside a coroutine. Both full launchers go through launchInLifecycleScope. Each shows the
 * progress dialog on the main thread when the context is a BaseActivity, passes the character id,
 * its official flag and the settings to WorkAppLike, then dismisses the dialog. The short
 * overloads at the end forward to the full ones with only the character and page choices filled
 * in.
 */
package com.ralrotec.ivoice.home

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.home.HomeCreationCharacterArgs
import app.home.isOfficial
import com.ralrotec.ivoice.common.business.files.model.ReadFileModel
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.works.WorkAppLike
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import com.ralrotec.ivoice.works.views.activity.GenerateCoverSingActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no state; each call works only on the context and arguments passed in.
 */
object HomeCreationWorksLauncher {

    /**
     * Starts the block without waiting, so the caller returns at once. In the fallback scope
     * nothing is tied to a screen's lifecycle, and since no dispatcher is given, the block runs on
     * Dispatchers.Default.
     */
    fun launchInLifecycleScope(
        context: Context,
        block: suspend CoroutineScope.() -> Unit
    ) {
        // Uses the context's lifecycle scope if it has one, otherwise a standalone scope
        val scope = (context as? LifecycleOwner)?.lifecycleScope
            ?: (context as? Activity)?.let { it as? LifecycleOwner }?.lifecycleScope
            ?: CoroutineScope(SupervisorJob())
        scope.launch(block = block)
    }

    fun launchGenerateCover(
        context: Context,
        character: HomeCreationCharacterArgs?,
        pageSceneMode: SongApplyTypeEnum,
        autoOpenSource: GenerateCoverSingActivity.AutoOpenSource? = null,
        selectedTimbreId: Long? = null,
        exportSettings: ExportSettingsModel? = null,
    ) {
        launchInLifecycleScope(context) {
            // The dialog calls switch to the main thread because the fallback scope may run the
            // block on a background dispatcher. A context that is not a BaseActivity gets no
            // dialog.
            withContext(Dispatchers.Main) {
                (context as? BaseActivity)?.showProgressDialog()
            }
            // A null character sends null for both the id and the official flag. Null export
            // settings are replaced here by a fresh ExportSettingsModel().
            WorkAppLike.startGenerateCoverActivityForScheme(
                context,
                character?.characterId,
                character?.let { it.isOfficial },
                selectedTimbreId,
                exportSettings ?: ExportSettingsModel(),
                pageSceneMode,
                autoOpenSource,
            )
            // The dialog is dismissed only after the start call returns, so it stays up for the
            // whole call.
            withContext(Dispatchers.Main) {
                (context as? BaseActivity)?.dismissProgressDialog()
            }
        }
    }

    /**
     * Follows the same show, start and dismiss sequence as launchGenerateCover, but for the text
     * page.
     */
    fun launchGenerateWords(
        context: Context,
        character: HomeCreationCharacterArgs?,
        readFileModel: ReadFileModel? = null,
        selectedReadingTimbreId: Long? = null,
        exportSettings: ExportSettingsModel? = null,
        useDefaultCharacterWhenMissing: Boolean = false,
    ) {
        launchInLifecycleScope(context) {
            withContext(Dispatchers.Main) {
                (context as? BaseActivity)?.showProgressDialog()
            }
            // Unlike the cover path, exportSettings is passed through unchanged, so a null value
            // reaches WorkAppLike as null.
            WorkAppLike.startGenerateWordsActivityForScheme(
                context,
                readFileModel,
                character?.characterId,
                character?.let { it.isOfficial },
                selectedReadingTimbreId,
                exportSettings,
                useDefaultCharacterWhenMissing,
            )
            withContext(Dispatchers.Main) {
                (context as? BaseActivity)?.dismissProgressDialog()
            }
        }
    }

    /** The function cards' form: the recent singer picked ahead and the page opened for targetType. */
    fun launchGenerateCover(
        context: Context,
        initialSinger: HomeCreationCharacterArgs?,
        targetType: SongApplyTypeEnum,
        source: GenerateCoverSingActivity.AutoOpenSource?,
    ) = launchGenerateCover(context, initialSinger, targetType, autoOpenSource = source)

    /**
     * The function cards' and the works tab's form: the header's character picked ahead. This
     * version of the text page opens no panel by itself, so autoOpenTranslate and preferAiModify
     * leave the translate and AI-modify buttons to the user.
     */
    fun launchGenerateWords(
        context: Context,
        initialCharacter: HomeCreationCharacterArgs?,
        autoOpenTranslate: Boolean = false,
        preferAiModify: Boolean = false,
    ) = launchGenerateWords(context, character = initialCharacter)
}
