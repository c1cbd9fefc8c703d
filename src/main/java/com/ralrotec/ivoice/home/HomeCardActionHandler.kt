/*
 * Handles taps on the home function cards. After a fast-double-click guard and a
 * `FragmentActivity` check, every card except `ALL` must pass the login check, and then the click
 * is reported. A non-empty `actionUrl` takes precedence over the card key. When there is none, the
 * key picks a target: the template screen, a file picker gated by storage permission, the
 * speak-foreign flow, or one of five cover or dubbing flows. Those flows preset the character from
 * the current creation header or fall back to a fixed intent.
 */
package com.ralrotec.ivoice.home

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import app.common.ResourceUtils
import app.home.FunctionCardBean2
import app.home.MainHeaderModel
import app.home.characterKeyFromHeader
import app.home.recentCharacterKeyFromHeader
import com.ralrotec.ivoice.activities.AfflatusTemplateActivity
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.timbre.utils.manager.PermissionHelper
import com.ralrotec.ivoice.utils.FilePickerUtils
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.scheme.SchemeManager
import com.ralrotec.ivoice.utils.tracker.EventReporter
import com.ralrotec.ivoice.works.views.activity.GenerateCoverSingActivity

internal class HomeCardActionHandler(
    private val context: Context,
    private val filePickerLauncher: ActivityResultLauncher<Intent>?,
    private val creationHeaderProvider: () -> MainHeaderModel?,
    private val onExpandAll: () -> Unit
) {
    /**
     * The provider is read on each launch, so the header reflects its state at tap time, not at
     * construction.
     */
    private fun getCreationHeader(): MainHeaderModel? = creationHeaderProvider()
    fun handleCard(card: FunctionCardBean2) {
        if (com.ralrotec.ivoice.utils.FastClickGuard.isFastDoubleClick()) return
        val activity = context as? FragmentActivity ?: return
        // `ALL` is exempt so that expanding the list does not depend on the login check. All other
        // keys stop here when the check returns true.
        if (card.cardKey != "ALL" && CommonUtils.checkLoginForActivity(activity)) {
            return
        }
        EventReporter.reportBasicFunctionClick(card.title, card.actionUrl)

        if (!card.actionUrl.isNullOrEmpty()) {
            // The match ignores case, so "All" or "ALL" expands the list, while any other value
            // such as a scheme string is passed to `SchemeManager`. Either way the key-based
            // `when` below is skipped.
            if (card.actionUrl.equals("all", ignoreCase = true)) {
                onExpandAll()
            } else {
                SchemeManager.shareTo(context, card.actionUrl)
            }
            return
        }

        // Reached only when `actionUrl` is null or empty; an unknown key does nothing.
        when (card.cardKey) {
            "ALL" -> onExpandAll()
            "AFFLATUS_TEMPLATE" -> openAfflatusTemplate()
            "READ_FILE" -> openReadFile(activity)
            "CLIP_VOICE_CHANGE" -> openDubbingLibraryCover(activity)
            "VIDEO_VOICE_CHANGE" -> openDubbingAlbumCover(activity)
            "FILE_VOICE_CHANGE" -> openDubbingFileImport(activity)
            "VIDEO_COVER_SINGER" -> openMusicAlbumCover(activity)
            "FILE_COVER_SINGER" -> openMusicFileCover(activity)
            "SPEAK_FOREIGN" -> openSpeakForeign(activity)
            else -> Unit
        }

    }

    private fun openSpeakForeign(activity: FragmentActivity) {
        val header = getCreationHeader()
        // This uses `characterKeyFromHeader`, whereas `launchCreation` uses
        // `recentCharacterKeyFromHeader`. With no header, the initial character is null and the
        // screen still opens.
        val singer = header?.let { characterKeyFromHeader(it) }
        HomeCreationWorksLauncher.launchGenerateWords(
            context = activity,
            initialCharacter = singer,
            autoOpenTranslate = true
        )
    }

    private fun openAfflatusTemplate() {
        AfflatusTemplateActivity.startWithTab(context)
    }

    private fun openReadFile(activity: FragmentActivity) {
        // Permission handling needs a `BaseActivity`, so on any other host the card does nothing.
        if (activity !is BaseActivity) return
        if (PermissionHelper.hasReadStoragePermission(activity.applicationContext)) {
            pickFile(activity)
            return
        }
        // On grant, the callback re-enters through `checkPermissionAndPick`. The other callback
        // ignores its argument, so a denial shows nothing.
        PermissionHelper.requestLegacyStoragePermissions(
            activity,
            2131558813,
            { checkPermissionAndPick(activity, this) },
            { _ -> Unit }
        )
    }

    private fun checkPermissionAndPick(activity: BaseActivity, handler: HomeCardActionHandler) {
        // Checked again so that the picker opens only if read permission is actually held when the
        // callback runs.
        if (PermissionHelper.hasReadStoragePermission(activity.applicationContext)) {
            handler.pickFile(activity)
        }
    }

    private fun pickFile(activity: BaseActivity) {
        val launcher = filePickerLauncher
        // Without a registered launcher, a short toast built from a string resource is shown
        // instead of the picker.
        if (launcher != null) {
            FilePickerUtils.openFilePicker(launcher)
        } else {
            ToastUtils.showShortSafe(
                activity,
                ResourceUtils.getString4(2131952351)
            )
        }
    }

    private fun openDubbingAlbumCover(activity: FragmentActivity) {
        launchCreation(
            activity,
            SongApplyTypeEnum.DUBBING,
            GenerateCoverSingActivity.AutoOpenSource.ALBUM_VIDEO,
            GenerateCoverSingActivity.createDubbingAlbumVideoIntent(activity)
        )
    }

    private fun openDubbingLibraryCover(activity: FragmentActivity) {
        launchCreation(
            activity,
            SongApplyTypeEnum.DUBBING,
            GenerateCoverSingActivity.AutoOpenSource.LIBRARY,
            GenerateCoverSingActivity.createDubbingLibraryIntent(activity)
        )
    }

    private fun openDubbingFileImport(activity: FragmentActivity) {
        launchCreation(
            activity,
            SongApplyTypeEnum.DUBBING,
            GenerateCoverSingActivity.AutoOpenSource.FILE_IMPORT,
            GenerateCoverSingActivity.createDubbingFileImportIntent(activity)
        )
    }

    private fun openMusicAlbumCover(activity: FragmentActivity) {
        launchCreation(
            activity,
            SongApplyTypeEnum.MUSIC,
            GenerateCoverSingActivity.AutoOpenSource.ALBUM_VIDEO,
            GenerateCoverSingActivity.createMusicAlbumVideoIntent(activity)
        )
    }

    private fun openMusicFileCover(activity: FragmentActivity) {
        launchCreation(
            activity,
            SongApplyTypeEnum.MUSIC,
            GenerateCoverSingActivity.AutoOpenSource.FILE_IMPORT,
            GenerateCoverSingActivity.createMusicFileImportIntent(activity)
        )
    }

    /**
     * All five cover and dubbing cards go through here. For example, `FILE_COVER_SINGER` with a
     * header whose recent character key resolves calls `launchGenerateCover` with `MUSIC` and
     * `FILE_IMPORT`. With no header or a null key, the music file-import intent is started
     * directly instead. The caller builds the fallback intent first, so it is created even when
     * unused.
     */
    private fun launchCreation(
        activity: FragmentActivity,
        targetType: SongApplyTypeEnum,
        source: GenerateCoverSingActivity.AutoOpenSource,
        fallbackIntent: Intent
    ) {
        val header = getCreationHeader()
        val singer = header?.let { recentCharacterKeyFromHeader(it) }
        if (singer != null) {
            HomeCreationWorksLauncher.launchGenerateCover(
                context = activity,
                initialSinger = singer,
                targetType = targetType,
                source = source
            )
        } else {
            activity.startActivity(fallbackIntent)
        }
    }
}
