/*
 * Runs the page where the user picks a song (or a dubbing line) and a singing or dubbing
 * character, sets the export format, and starts a synthesis. The companion builds the start
 * intents. Fresh starts carry a new ReadFileModel, the scene, and optionally a character, scheme
 * settings, an imported clip or a source to open by itself. Update intents add
 * ACTION_UPDATE_COVER_SELECTION with CLEAR_TOP and SINGLE_TOP, so a page already in the task gets
 * them in onNewIntent. Collectors registered in initObserver drive the UI from the view models'
 * state flows. A synthesize click sets waitingForSynthesis and then fetches the remaining time;
 * the remainTimeState collector hands that result to handleRemainModelTimeResult, which opens
 * either the purchase dialog or the confirm dialog, and a confirm calls synthesize. An auto-open
 * source is read once after the page shows, and a file picked that way goes through the trimmer
 * back into selectImportedClip.
 */
package com.ralrotec.ivoice.works.views.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.CompoundButton
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.common.AppContextHolder
import app.common.ResourceUtils as ResUtils
import com.ralrotec.ivoice.common.business.event.StatusEvent as WorkListRefreshEvent
import com.ralrotec.ivoice.common.business.files.model.ReadFileModel
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.business.timbre.CommonTimbresModelAppLike
import com.ralrotec.ivoice.common.business.timbre.viewmodel.TimbreViewModel
import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.utils.ClickThrottler
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.FilePickerUtils
import density.DensityUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.collectFlow as launchCollect
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import com.ralrotec.ivoice.works.utils.CoverSingTracker
import com.ralrotec.ivoice.works.utils.SelectionHolder
import com.ralrotec.ivoice.works.utils.SynthesisFormatPreferenceHelper
import com.ralrotec.ivoice.works.viewmodel.CoverSingMusicLibraryViewModel
import com.ralrotec.ivoice.works.viewmodel.GenerateCoverSingViewModel
import com.ralrotec.ivoice.works.viewmodel.GenerateWordsViewModel
import com.ralrotec.ivoice.works.viewmodel.UserVipViewModel
import com.ralrotec.ivoice.works.views.dialog.CoverSingMusicLibraryDialogFragment
import com.ralrotec.ivoice.works.views.dialog.SelectNoiseDialogFragment
import com.ralrotec.ivoice.works.views.view.CoverSingMusicFlowTypeView
import databinding.ActivityGenerateCoverSingBinding
import dialog.CommonTipDialog
import org.greenrobot.eventbus.EventBus
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.SelectedSongInfo
import app.TimbreFeatureFacade
import app.home.CreationCharacterInfoSelection
import com.ralrotec.ivoice.common.models.CreationCharacterInfoSelectionArgs
import com.ralrotec.ivoice.common.models.toCreationSelection
import copywriting.SongBean
import viewmodel.Resource

/**
 * Its state is split between the four view models, which own the song, character, remaining time,
 * export settings and library tags, and a few page flags that only order the dialogs and pickers.
 */
class GenerateCoverSingActivity : BaseActivity() {

    /**
     * TYPE_TEXT and TYPE_FILE are the two values written under KEY_TYPE; createIntent picks one
     * from the ReadFileModel's fileType.
     */
    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_FILE = 1
        const val KEY_TYPE = "TYPE"
        const val KEY_READ_FILE = "KEY_READ_FILE"
        const val KEY_CHARACTER_ID = "KEY_CHARACTER_ID"
        const val KEY_CHARACTER_TYPE = "KEY_CHARACTER_TYPE"
        const val KEY_SELECTED_TIMBRE_ID = "KEY_SELECTED_TIMBRE_ID"
        const val KEY_SELECTION_ARGS = "KEY_CREATION_CHARACTER_INFO_SELECTION_ARGS"
        const val KEY_AUTO_OPEN_SOURCE = "KEY_AUTO_OPEN_SOURCE"
        /**
         * onNewIntent compares against this action string; any intent carrying it only updates the
         * page's selection and does not reset the page.
         */
        private const val ACTION_UPDATE_COVER_SELECTION = "com.ralrotec.ivoice.works.action.UPDATE_COVER_SELECTION"
        /** The trimmer's first selection: the whole clip, up to the generate page's 6 minutes. */
        private const val CLIP_DEFAULT_SELECTION_MS = 360_000L

        /**
         * Always starts from a fresh ReadFileModel and the MUSIC scene by default; an
         * importedMedia clip is stored under its own EXTRA_KEY, and onCreate selects it as the
         * song after the character is applied.
         */
        fun start(
            context: Context,
            characterDetailModel: CharacterDetailModel? = null,
            scheme: ExportSettingsModel? = null,
            pageSceneMode: SongApplyTypeEnum = SongApplyTypeEnum.MUSIC,
            importedMedia: ImportedMediaClipResult? = null
        ) {
            context.startActivity(
                createIntent(
                    context,
                    SelectionHolder.newReadFile(),
                    characterDetailModel,
                    scheme,
                    pageSceneMode
                ).apply { importedMedia?.let { putExtra(ImportedMediaClipResult.EXTRA_KEY, it) } }
            )
        }

        /**
         * 更新已在栈顶的页面所选角色与导出设置。
         */
        fun startForCoverSelection(
            context: Context,
            characterDetail: CharacterDetailModel,
            scheme: ExportSettingsModel? = null,
            pageSceneMode: SongApplyTypeEnum = SongApplyTypeEnum.MUSIC
        ) {
            // Builds the same extras as createIntent except KEY_TYPE and KEY_READ_FILE, so the
            // receiving page keeps its current read file and only swaps character, scheme and
            // scene.
            val intent = Intent(context, GenerateCoverSingActivity::class.java).apply {
                // This literal is the same text as ACTION_UPDATE_COVER_SELECTION, which is what
                // onNewIntent checks for the update path.
                action = "com.ralrotec.ivoice.works.action.UPDATE_COVER_SELECTION"
                putExtra("KEY_CHARACTER_DETAIL", characterDetail)
                scheme?.let { putExtra("KEY_SCHEME_EXPORT_SETTINGS", it) }
                putExtra("KEY_PAGE_SCENE_MODE", pageSceneMode.value)
                // CLEAR_TOP together with SINGLE_TOP finishes any activities above an existing
                // instance and delivers this intent to that instance's onNewIntent instead of
                // creating a new page.
                addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
                // Starting an activity from a non-Activity context such as an application context
                // requires FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }

        fun createIntent(
            context: Context,
            content: ReadFileModel,
            characterDetailModel: CharacterDetailModel?,
            scheme: ExportSettingsModel?,
            pageSceneMode: SongApplyTypeEnum
        ): Intent {
            // The base builder that every other starter calls; it writes the type, the read file,
            // the optional character and scheme, and the scene value.
            return Intent(context, GenerateCoverSingActivity::class.java).apply {
                // An empty fileType yields TYPE_TEXT (0); any non-empty fileType yields TYPE_FILE
                // (1).
                putExtra(KEY_TYPE, if (!content.fileType.isEmpty()) TYPE_FILE else TYPE_TEXT)
                putExtra(KEY_READ_FILE, content)
                characterDetailModel?.let {
                    putExtra("KEY_CHARACTER_DETAIL", it)
                }
                scheme?.let {
                    putExtra("KEY_SCHEME_EXPORT_SETTINGS", it)
                }
                // Stored as the enum's value; getSongApplyType reads it back with getStringExtra
                // and maps it through SongApplyTypeEnum.fromValue.
                putExtra("KEY_PAGE_SCENE_MODE", pageSceneMode.value)
            }
        }

        /** A character by id and type, with the timbre picked ahead: the page fetches its info, as the words page does. */
        fun createIntent(
            context: Context,
            characterId: Long,
            characterType: String,
            applySource: SongApplyTypeEnum,
            songUrlSnapshot: Long?
        ): Intent = createIntent(context, SelectionHolder.newReadFile(), null, null, applySource).apply {
            // The id and type are read back by applyStartSelection, which needs an id above 0 and
            // a non-empty type before it asks the view model for the character's info.
            putExtra(KEY_CHARACTER_ID, characterId)
            putExtra(KEY_CHARACTER_TYPE, characterType)
            // Only a positive snapshot is written; for null, 0 or a negative value the extra is
            // absent, and applyStartSelection then passes a null timbre id.
            songUrlSnapshot?.takeIf { it > 0L }?.let { putExtra(KEY_SELECTED_TIMBRE_ID, it) }
        }

        fun startCoverSing(
            context: Context,
            characterId: Long,
            characterType: String,
            applySource: SongApplyTypeEnum,
            songUrlSnapshot: Long? = null
        ) {
            // Opens a new page for the character; the NEW_TASK flag is added only when the context
            // is not an Activity.
            context.startActivity(
                createIntent(context, characterId, characterType, applySource, songUrlSnapshot).withNewTaskIfNeeded(context)
            )
        }

        /** The running page switches to the character, as startForCoverSelection does for a detail model. */
        fun openCoverSing(
            context: Context,
            characterId: Long,
            characterType: String,
            applySource: SongApplyTypeEnum,
            songUrlSnapshot: Long? = null
        ) {
            // Same extras as startCoverSing, but sent as a selection update, so a running page
            // switches character in onNewIntent rather than opening a second page.
            context.startActivity(
                createIntent(context, characterId, characterType, applySource, songUrlSnapshot).asSelectionUpdate(context)
            )
        }

        /** A scheme start with no character: only the export settings and the source to open. */
        fun startCoverSingFromScheme(
            context: Context,
            exportSettings: ExportSettingsModel,
            applySource: SongApplyTypeEnum,
            autoOpenSource: AutoOpenSource?
        ) {
            // No character is set: the page opens with the scheme's export settings merged in and,
            // when given, the auto-open source.
            context.startActivity(
                createIntent(context, SelectionHolder.newReadFile(), null, exportSettings, applySource)
                    .withAutoOpenSource(autoOpenSource).withNewTaskIfNeeded(context)
            )
        }

        /**
         * Opens a new page whose character comes from the selection args; the args take precedence
         * over any id and type in applyStartSelection.
         */
        fun startCoverSingWithSelection(
            context: Context,
            args: CreationCharacterInfoSelectionArgs,
            exportSettings: ExportSettingsModel,
            applySource: SongApplyTypeEnum,
            autoOpenSource: AutoOpenSource?
        ) {
            context.startActivity(
                createSelectionIntent(context, args, exportSettings, applySource, autoOpenSource)
                    .withNewTaskIfNeeded(context)
            )
        }

        /**
         * The update variant of startCoverSingWithSelection, routed to a running page's
         * onNewIntent.
         */
        fun openCoverSingWithSelection(
            context: Context,
            args: CreationCharacterInfoSelectionArgs,
            exportSettings: ExportSettingsModel,
            applySource: SongApplyTypeEnum,
            autoOpenSource: AutoOpenSource?
        ) {
            context.startActivity(
                createSelectionIntent(context, args, exportSettings, applySource, autoOpenSource)
                    .asSelectionUpdate(context)
            )
        }

        /**
         * Shared by both selection starters, so the fresh-start and update intents carry identical
         * extras and differ only in flags and action.
         */
        private fun createSelectionIntent(
            context: Context,
            args: CreationCharacterInfoSelectionArgs,
            exportSettings: ExportSettingsModel,
            applySource: SongApplyTypeEnum,
            autoOpenSource: AutoOpenSource?
        ): Intent = createIntent(context, SelectionHolder.newReadFile(), null, exportSettings, applySource).apply {
            // applyStartSelection converts these args with toCreationSelection; if the result is
            // null it falls back to the id and type extras, which these intents do not carry.
            putExtra(KEY_SELECTION_ARGS, args)
        }.withAutoOpenSource(autoOpenSource)

        // The home cards' fallbacks when no recent singer is known: the page opens for the scene
        // and the card's source.
        fun createDubbingAlbumVideoIntent(context: Context) =
            createAutoOpenIntent(context, SongApplyTypeEnum.DUBBING, AutoOpenSource.ALBUM_VIDEO)

        fun createDubbingLibraryIntent(context: Context) =
            createAutoOpenIntent(context, SongApplyTypeEnum.DUBBING, AutoOpenSource.LIBRARY)

        fun createDubbingFileImportIntent(context: Context) =
            createAutoOpenIntent(context, SongApplyTypeEnum.DUBBING, AutoOpenSource.FILE_IMPORT)

        fun createMusicAlbumVideoIntent(context: Context) =
            createAutoOpenIntent(context, SongApplyTypeEnum.MUSIC, AutoOpenSource.ALBUM_VIDEO)

        fun createMusicFileImportIntent(context: Context) =
            createAutoOpenIntent(context, SongApplyTypeEnum.MUSIC, AutoOpenSource.FILE_IMPORT)

        /**
         * Used by the five home-card builders: no character and no scheme, only the scene and the
         * source that consumeAutoOpenSource opens.
         */
        private fun createAutoOpenIntent(context: Context, applySource: SongApplyTypeEnum, source: AutoOpenSource) =
            createIntent(context, SelectionHolder.newReadFile(), null, null, applySource).withAutoOpenSource(source)

        private fun Intent.withAutoOpenSource(source: AutoOpenSource?): Intent = apply {
            // A null source leaves the intent unchanged, so the page opens without any picker or
            // dialog.
            source?.let { putExtra(KEY_AUTO_OPEN_SOURCE, it) }
        }

        private fun Intent.withNewTaskIfNeeded(context: Context): Intent = apply {
            // Activities can start pages in their own task; any other context needs NEW_TASK.
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // Same flags and action as startForCoverSelection: a page in the task gets onNewIntent.
        private fun Intent.asSelectionUpdate(context: Context): Intent = apply {
            // The action and flags match startForCoverSelection, and onNewIntent keys its update
            // path on this action.
            action = ACTION_UPDATE_COVER_SELECTION
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }.withNewTaskIfNeeded(context)
    }

    /**
     * The song source that the page opens by itself once it shows: the song library, or a picker
     * for a file or an album video whose trimmed clip becomes the song.
     */
    enum class AutoOpenSource { FILE_IMPORT, ALBUM_VIDEO, LIBRARY }

    /** Whether the open clip picker is the album's (its clip counts as an album video). */
    private var clipFromAlbum = false

    /** The file or album video picked as the song: a picked audio or video opens the trimmer. */
    private val clipSourcePicker = FilePickerUtils.obtainFilePicker(this, object : FilePickerUtils.OnFilePickListener,
        FilePickerUtils.FilePickerCallback, FilePickerUtils.FileSelectionListener {
        // The picker's start shows the progress dialog and its finish dismisses it; the trimmer is
        // opened only from onMediaFileSelected.
        override fun onPickStarted() = showProgressDialog()
        override fun onPickFinished() = dismissProgressDialog()
        // A failed pick only dismisses the progress dialog; no message is shown for it here,
        // unlike onFilePickerError, which shows its text as a toast.
        override fun onPickFailed(error: String) = dismissProgressDialog()
        override fun onFilePickerError(error: String) {
            ToastUtils.showToast(this@GenerateCoverSingActivity, error)
        }

        // Every selected file goes to the trimmer; the hash, size, locality flag and file id are
        // not used on this page.
        override fun onMediaFileSelected(
            fileName: String, fileUri: Uri, fileHash: String, fileSize: Long,
            mimeType: String?, isLocal: Boolean, fileId: Long
        ) = openClipTrimmer(fileName, fileUri, mimeType)
    })

    /** The trimmer (CloneClipMediaActivity in generate mode) hands back the clip, which becomes the song. */
    private val clipTrimmer = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val clip = result.data?.getSerializableExtra(ImportedMediaClipResult.EXTRA_KEY) as? ImportedMediaClipResult
        // Only RESULT_OK together with a deserialised clip changes the song; a cancelled trimmer
        // or a missing extra leaves the current selection as it is.
        if (result.resultCode == RESULT_OK && clip != null) coverSongViewModel.selectImportedClip(clip)
    }

    /**
     * Inflated in onCreate before super.onCreate; onNewIntent checks isInitialized because it can
     * run before onCreate has built the views.
     */
    lateinit var binding: ActivityGenerateCoverSingBinding

    /**
     * Read from KEY_TYPE in onCreate and onNewIntent; TYPE_TEXT is the default when the extra is
     * absent.
     */
    private var inputType = 0
    /**
     * Handed to wordsViewModel as soon as it is read; onNewIntent also writes it back into the
     * page's intent.
     */
    private lateinit var readFileModel: ReadFileModel


    /**
     * Holds the last timbre dialog that showTimbreSelectedDialog created; onDestroy clears it so
     * the page drops the fragment reference.
     */
    private var timbreDialog: DialogFragment? = null
    /**
     * True only between a synthesize click and the next remain-time result, so the result of a
     * plain cost refresh never opens the purchase or confirm dialog.
     */
    private var waitingForSynthesis = false
    /**
     * Set when the noise dialog first opens and reset by a non-update onNewIntent.
     */
    private var noiseDialogTriggered = false

    /**
     * Backing field for the isFullScreen override; it starts as true.
     */
    private var fullScreen = true
    /**
     * MUSIC or DUBBING. It selects the labels, the timbre apply type, the library's tag set, the
     * scene used for saved format preferences and the value passed to synthesis.
     */
    private var applyType: SongApplyTypeEnum = SongApplyTypeEnum.MUSIC

    /**
     * Each view model is created lazily through ViewModelProvider(this), so it is scoped to this
     * activity and survives configuration changes; the first access happens in onCreate.
     */
    private val coverSongViewModel: GenerateCoverSingViewModel by lazy {
        ViewModelProvider(this).get(GenerateCoverSingViewModel::class.java)
    }

    private val wordsViewModel: GenerateWordsViewModel by lazy {
        ViewModelProvider(this).get(GenerateWordsViewModel::class.java)
    }
    private val userVipViewModel: UserVipViewModel by lazy {
        ViewModelProvider(this).get(UserVipViewModel::class.java)
    }

    private val coverSongLibraryViewModel: CoverSingMusicLibraryViewModel by lazy {
        ViewModelProvider(this).get(CoverSingMusicLibraryViewModel::class.java)
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * Despite its name, the help icon next to the AI mark only opens the AI content explanation
     * dialog, with no confirm action.
     */
    private fun onGenerateClicked(view: View) {
        if (FastClickGuard.isFastClick(view)) return
        showAiContentDialog(null)
    }

    /**
     * The underlined free-time link leads to the membership free-time page, throttled by
     * FastClickGuard.
     */
    private fun onFreeTimeClicked(view: View) {
        if (FastClickGuard.isFastClick(view)) return
        openMembership()
    }

    /**
     * Turning the AI mark on shows the explanation every time; turning it off shows nothing. The
     * checkbox's state is read only in synthesizeVoice.
     */
    private fun onNoiseCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            showAiContentDialog(null)
        }
    }

    /**
     * Opens the noise and format dialog, which starts from the current export settings.
     */
    private fun onNoiseClicked(view: View) {
        if (FastClickGuard.isFastClick(view)) return
        showSelectNoiseDialog()
    }

    /**
     * Splits the remaining time into its membership and boost parts; missing data shows 0 for
     * both.
     */
    private fun onTimeInfoClicked(view: View) {
        if (FastClickGuard.isFastClick(view)) return
        // This reads the last result in remainTimeState, so the figures are only as fresh as the
        // last fetchRemainTime.
        val remainResource = coverSongViewModel.remainTimeState.value
        showErrorTipDialog(
            title = "明细",
            msg = "会员时长剩余：${DensityUtils.formatTime(remainResource.data?.vipRemainTime ?: 0)}\n加油包时长剩余：${
                DensityUtils.formatTime(
                    remainResource.data?.boostRemainTime ?: 0
                )
            }",
            btnMsg = "我知道了",
            onConfirm = null
        )
    }

    private fun onSynthesizeClicked(view: View) {
        // The 300 ms window absorbs double taps, so a tap cannot start two remain-time fetches.
        if (FastClickGuard.isFastClickWithin(view, 300)) return
        val songInfo = coverSongViewModel.selectedSongState.value.data
        // The checks run in order: song, then character, then the video length; the first one that
        // fails shows a toast and stops the click.
        if (songInfo == null) {
            ToastUtils.showToast(this, getSelectHint())
            return
        }
        val role = coverSongViewModel.selectedCharacterState.value.data
        if (role == null) {
            ToastUtils.showToast(this, "请选择音色")
            return
        }
        val selectedTimbreId = coverSongViewModel.getSelectedTimbreId()
        val exportSettings = wordsViewModel.exportSettings.value
        // Format 1 is MP4 and 0 is MP3, matching the labels in the exportSettings collector.
        val isMp4 = exportSettings.format == 1
        val previewVip = wordsViewModel.isWithinVideoDuration.value
        // An MP4 export is allowed only while wordsViewModel reports the work is within the video
        // length, which the toast text puts at 6 minutes.
        if (isMp4 && !previewVip) {
            ToastUtils.showToast(AppContextHolder.getContext(), "视频格式仅支持6分钟内的作品，请修改格式")
            return
        }

        // A timbre id of 0 or less is tracked as null.
        CoverSingTracker.trackSynthesizeClick(
            applyType, songInfo, if (selectedTimbreId > 0L) selectedTimbreId else null,
            exportSettings, role
        )
        ClickThrottler.getInstance().throttle(100L, 1)
        // The flag must be set before the fetch; the remainTimeState collector then routes the
        // result to handleRemainModelTimeResult instead of only updating the button.
        waitingForSynthesis = true

        val costTime = getSelectedCost()
        // The cost is computed from the current song each time, so a song change between clicks is
        // charged at its new length.
        coverSongViewModel.fetchRemainTime(costTime)
    }

    private fun defaultWorkName(): String {
        // Used as the default file name in onCreate and onNewIntent, until a character and song
        // name replace it.
        return if (isDubbing) "配音合成" else "翻唱合成"
    }

    private fun applyCoverSingOrDubbingFormatPreference() {
        // Settings are saved per scene; with none saved this returns early and the current export
        // settings stay as they are.
        val saved = SynthesisFormatPreferenceHelper.loadSettings(
            this,
            SynthesisFormatPreferenceHelper.toScene(applyType)
        ) ?: return
        // Saved values pass through the same filter as scheme settings, so a saved unknown format
        // or style is ignored.
        wordsViewModel.updateExportSettings { current ->
            mergeSchemeExportSettings(current, saved)
        }
    }

    private fun updateTabLabels() {
        // All three labels depend only on isDubbing, so this is called again whenever onNewIntent
        // changes applyType.
        binding.tvTitle.text = getGenerateTitle()
        binding.tvSongSelectTitle.text = getSongSelectLabel()
        binding.tvRoleTitle.text = getRoleLabel()
    }

    /**
     * A null scheme changes nothing; otherwise only the recognised values replace current ones, as
     * mergeSchemeExportSettings describes.
     */
    private fun applySchemeExportSettings(scheme: ExportSettingsModel?) {
        if (scheme == null) return
        wordsViewModel.updateExportSettings { current ->
            mergeSchemeExportSettings(current, scheme)
        }
    }

    /**
     * Updates the cost label, the cost stored in wordsViewModel and the remain-time button. With
     * no song the cost is 0, for example "消耗：00分00秒".
     */
    private fun refreshCostDisplay() {
        val selectedSongInfo = coverSongViewModel.selectedSongState.value.data
        val costTime = if (selectedSongInfo == null) {
            wordsViewModel.setCostSeconds(0)
            0
        } else {
            getSelectedCost()
        }
        binding.layoutGenerateVoiceFun.tvCost.text = "消耗：${formatDuration(costTime)}"
        wordsViewModel.setCostSeconds(costTime)
        // This fetch runs while waitingForSynthesis is false, so its result only restyles the
        // button and never opens a dialog.
        coverSongViewModel.fetchRemainTime(costTime)
    }

    private fun getSelectedCost(): Int {
        // The view model derives the cost from the selected song; the confirm dialog uses
        // getEstimatedCostSeconds instead.
        return coverSongViewModel.getCostSeconds()
    }

    private fun formatDuration(seconds: Int?): String {
        // Null counts as 0, and a negative value shows "00分00秒". Minutes are not wrapped at 60:
        // 3725 seconds gives 62 minutes and 5 seconds, shown as "62分05秒".
        val value = seconds ?: 0
        if (value < 0) {
            return "00分00秒"
        }
        val minutes = value / 60
        val remainingSeconds = value % 60
        return String.format(Locale.getDefault(), "%02d分%02d秒", minutes, remainingSeconds)
    }

    /**
     * Every listener is set with a setter that replaces the previous one, so calling this twice
     * would not double the callbacks.
     */
    private fun bindClickListeners() {
        binding.ivBack.setOnClickListener { onBackClicked(it) }
        binding.ivAiMarkHelp.setOnClickListener { onGenerateClicked(it) }
        binding.tvGetFreeTime.setOnClickListener { onFreeTimeClicked(it) }
        binding.cbAiMark.setOnCheckedChangeListener { buttonView, isChecked ->
            onNoiseCheckedChanged(buttonView, isChecked)
        }
        binding.layoutNoise.setOnClickListener { onNoiseClicked(it) }
        binding.layoutGenerateVoiceFun.tvDetailLink.setOnClickListener { onTimeInfoClicked(it) }
        binding.layoutGenerateVoiceFun.btnGenerateAudioBg.setOnClickListener { onSynthesizeClicked(it) }
    }

    private fun initObserver() {
        // Loading results are skipped, and a failed load keeps the chips that were shown before;
        // only SUCCESS replaces the top characters.
        launchCollect(this, coverSongViewModel.topCharactersState) { result ->
            if (result.status == RepStatus.LOADING) {
                return@launchCollect
            }
            val topCharacters = result.data
            if (result.status == RepStatus.SUCCESS) {
                binding.timbreView.setTopCharacters(topCharacters)
            }
        }
        // Loading shows the progress dialog; the character is then read from the state's current
        // value rather than from result.data.
        launchCollect(this, coverSongViewModel.selectedCharacterState) { result ->
            if (result.status == RepStatus.LOADING) {
                showProgressDialog()
            } else {
                dismissProgressDialog()
                val role = coverSongViewModel.selectedCharacterState.value.data
                if (result.status == RepStatus.SUCCESS && role != null) {
                    updateSelectRole(role)
                }
                // TERMINATE clears the shown character; updateExportSettingsFileName then finds no
                // character name and keeps the current file name.
                if (result.status == RepStatus.TERMINATE) {
                    binding.timbreView.setSelectedCharacterDetail(null)
                    updateExportSettingsFileName()
                }
            }
        }
        // Handles the song the same way the character collector does: SUCCESS with data shows the
        // song, and TERMINATE clears the song view.
        launchCollect(this, coverSongViewModel.selectedSongState) { result ->
            if (result.status == RepStatus.LOADING) {
                showProgressDialog()
            } else {
                dismissProgressDialog()
                val selectedSong = coverSongViewModel.selectedSongState.value.data
                if (result.status == RepStatus.SUCCESS && selectedSong != null) {
                    updateSelectSong(selectedSong)
                }
                if (result.status == RepStatus.TERMINATE) {
                    binding.songTypeView.clearSelectedSong()
                    updateExportSettingsFileName()
                }
            }
        }
        // Format 0 shows "MP3" and hides the ratio label. Format 1 shows "MP4" with the ratio, for
        // example "vertical_9_16" shows "9:16". Any other format leaves both views unchanged.
        launchCollect(this, wordsViewModel.exportSettings) { settings ->
            when (settings.format) {
                0 -> {
                    binding.tvGenerateFormat.visibility = View.VISIBLE
                    binding.tvVideoFormat.visibility = View.GONE
                    binding.tvGenerateFormat.text = "MP3"
                }

                1 -> {
                    binding.tvGenerateFormat.visibility = View.VISIBLE
                    binding.tvVideoFormat.visibility = View.VISIBLE
                    binding.tvGenerateFormat.text = "MP4"
                    binding.tvVideoFormat.text =
                        when (settings.videoAspectRatio) {
                            "horizontal_4_3" -> "4:3"
                            "vertical_3_4" -> "3:4"
                            "horizontal_16_9" -> "16:9"
                            "vertical_9_16" -> "9:16"
                            else -> {
                                // An unrecognised ratio hides the label and sets its text to an
                                // empty string.
                                binding.tvVideoFormat.visibility = View.GONE
                                ""
                            }
                        }
                }
            }
        }
        // A successful synthesis posts a WorkListRefreshEvent with 3 and true; a failure is shown
        // as a toast only when it carries a message, through the application context.
        launchCollect(this, coverSongViewModel.synthesizeState) { result ->
            if (result.status == RepStatus.LOADING) {
                showProgressDialog()
            } else {
                dismissProgressDialog()
                if (result.status == RepStatus.SUCCESS) {
                    EventBus.getDefault().post(WorkListRefreshEvent(3, true))
                } else if (!result.message.isNullOrEmpty()) {
                    ToastUtils.showToast(AppContextHolder.getContext(), result.message)
                }
            }
        }
        // Restyles the synthesize button from the remaining time and, right after a synthesize
        // click, continues the flow through handleRemainModelTimeResult.
        launchCollect(this, coverSongViewModel.remainTimeState) { result ->
            if (result.status == RepStatus.LOADING) {
                showProgressDialog()
            } else {
                dismissProgressDialog()
                val remainInfo = result.data
                val voiceFun = binding.layoutGenerateVoiceFun
                // Reset on every result, because the no-time branch overwrites the label with a
                // buy or open-membership text.
                voiceFun.tvButtonText.text = "去合成"
                if (result.status == RepStatus.SUCCESS && remainInfo != null) {
                    voiceFun.btnGenerateAudioBg.visibility = View.VISIBLE
                    voiceFun.btnGenerateAudioText.visibility = View.VISIBLE
                    // Only the BOOST_AND_VIP type has two parts to split, so only it shows the
                    // detail link that onTimeInfoClicked serves.
                    if (remainInfo.hasRemainTime && remainInfo.remainType == "BOOST_AND_VIP") {
                        voiceFun.tvDetailLink.visibility = View.VISIBLE
                    } else {
                        voiceFun.tvDetailLink.visibility = View.GONE
                    }
                    if (remainInfo.hasRemainTime && remainInfo.remainType == "BOOST_AND_VIP") {
                        voiceFun.btnGenerateAudioBg.setImageResource(R.drawable.bg_generate_voice)
                        voiceFun.clButtonText.visibility = View.VISIBLE
                        voiceFun.btnGenerateAudioText.visibility = View.GONE
                        voiceFun.ivRemainIcon.setImageResource(
                            R.drawable.icon_vip_and_sum
                        )
                        voiceFun.tvRemainTime.text = "剩余时长: " + DensityUtils.formatTime(
                            remainInfo.totalRemainTime
                        )
                        voiceFun.tvRemainTime.setTextColor(ResUtils.getColor(R.color.color_ff7f51))
                    } else if (remainInfo.hasRemainTime && remainInfo.remainType == "BOOST") {
                        voiceFun.btnGenerateAudioBg.setImageResource(R.drawable.bg_generate_voice)
                        voiceFun.clButtonText.visibility = View.VISIBLE
                        voiceFun.btnGenerateAudioText.visibility = View.GONE
                        voiceFun.ivRemainIcon.setImageResource(
                            R.drawable.icon_supplement_sum
                        )
                        voiceFun.tvRemainTime.text = "加油包剩余: " + DensityUtils.formatTime(
                            remainInfo.boostRemainTime
                        )
                        voiceFun.tvRemainTime.setTextColor(ResUtils.getColor(R.color.color_ff7f51))
                    } else if (remainInfo.hasRemainTime && remainInfo.remainType == "VIP") {
                        voiceFun.btnGenerateAudioBg.setImageResource(R.drawable.bg_generate_voice)
                        voiceFun.clButtonText.visibility = View.VISIBLE
                        voiceFun.btnGenerateAudioText.visibility = View.GONE
                        voiceFun.ivRemainIcon.setImageResource(
                            R.drawable.icon_vip_sum
                        )
                        voiceFun.tvRemainTime.text = "月时长剩余: " + DensityUtils.formatTime(
                            remainInfo.vipRemainTime
                        )
                        voiceFun.tvRemainTime.setTextColor(ResUtils.getColor(R.color.color_1d38e3))
                    } else {
                        if (userVipViewModel.isVip()) {
                            voiceFun.btnGenerateAudioBg.setImageResource(R.drawable.bg_open_vip)
                            voiceFun.btnGenerateAudioText.setImageResource(R.drawable.icon_text_buy_time)
                            voiceFun.tvButtonText.text = "购买时长"
                        } else {
                            voiceFun.btnGenerateAudioBg.setImageResource(R.drawable.bg_open_vip)
                            voiceFun.btnGenerateAudioText.setImageResource(R.drawable.icon_text_open_vip)
                            voiceFun.tvButtonText.text = "开通会员"
                        }
                        voiceFun.ivRemainIcon.setImageResource(
                            R.drawable.icon_no_time
                        )
                        voiceFun.tvRemainTime.text = "合成时长剩余不足"
                        voiceFun.tvRemainTime.setTextColor(ResUtils.getColor(R.color.color_ff4d4d))
                    }
                    // Runs after the button is styled, so a purchase or confirm dialog opens over
                    // the updated button.
                    handleRemainModelTimeResult()
                } else {
                    // A failed fetch or empty data falls back to the plain generate button and
                    // skips the dialog step.
                    voiceFun.btnGenerateAudioBg.visibility = View.VISIBLE
                    voiceFun.btnGenerateAudioBg.setImageResource(R.drawable.bg_generate_voice)
                    voiceFun.clButtonText.visibility = View.VISIBLE
                    voiceFun.btnGenerateAudioText.visibility = View.GONE
                }
                // Every finished result clears the flag, so after a failed fetch the click has to
                // be repeated to reach a dialog.
                waitingForSynthesis = false
            }
        }
        // Null data passes a null list to showTags, whatever the status.
        launchCollect(this, coverSongLibraryViewModel.songTypesState) { result ->
            if (result.status == RepStatus.LOADING) {
                showProgressDialog()
            } else {
                dismissProgressDialog()
                val items = result.data
                binding.songTypeView.showTags(items?.list)
            }
        }
    }

    // 点击合成后等待剩余时长结果：时长不足时引导购买，否则确认合成
    private fun handleRemainModelTimeResult() {
        // Returns at once unless a synthesize click is pending, so results from refreshCostDisplay
        // only update the button.
        if (!waitingForSynthesis) {
            return
        }
        waitingForSynthesis = false
        val remainInfo = coverSongViewModel.remainTimeState.value.data
        // With no data in the state, the wait is re-armed and the time is fetched again, using the
        // current cost.
        if (remainInfo == null) {
            waitingForSynthesis = true
            coverSongViewModel.fetchRemainTime(getSelectedCost())
        } else if (!remainInfo.hasRemainTime) {
            // hasRemainTime false leads to purchase: VIPs are offered the add-on packages,
            // everyone else the VIP page.
            showInsufficientTimeDialog(userVipViewModel.isVip())
        } else {
            showSynthesizeVoiceDialog()
        }
    }

    private fun initSongTypeView() {
        // The view needs the scene to label and filter its chips; onNewIntent sets it again when
        // the scene changes.
        binding.songTypeView.apply {
            this.applyType = this@GenerateCoverSingActivity.applyType
            // A chip's id preselects that tag in the library dialog; the library button passes
            // null, so the dialog opens with no tag preselected.
            setOnItemClickListener { preId ->
                showCoverSongLibraryDialog(this, preId)
            }
            setOnMusicLibraryClickListener {
                showCoverSongLibraryDialog(this, null)
            }
        }
    }

    private fun initTimbreView() {
        binding.timbreView.setOnTimbreClickListener {
            showTimbreSelectedDialog()
        }
    }

    private fun initViews() {
        // The underline covers the whole link text, from index 0 to its length.
        val spannableString = SpannableString("获取免费时长")
        spannableString.setSpan(
            UnderlineSpan(),
            0,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvGetFreeTime.text = spannableString
        binding.layoutGenerateVoiceFun.tvButtonText.text = "去合成"
        updateTabLabels()
        initSongTypeView()
        initTimbreView()
    }

    /**
     * Copies only recognized values from scheme onto current; anything else keeps its current
     * value. A non-blank file name also sets isFileNameCustomized.
     */
    private fun mergeSchemeExportSettings(
        current: ExportSettingsModel,
        scheme: ExportSettingsModel
    ): ExportSettingsModel {
        // A null, empty or blank scheme file name keeps the current name. Any other name replaces
        // it and marks it as customised.
        var merged = if (scheme.fileName.isNullOrEmpty() || scheme.fileName.isBlank()) {
            current
        } else {
            current.copy(
                fileName = scheme.fileName,
                isFileNameCustomized = true
            )
        }
        // Values outside the known sets are ignored. For example, format 2 or noiseType 3 keeps
        // the current value, and "spring_festival_scroll" is stored as "lyric_scroll".
        if (scheme.format == 0 || scheme.format == 1) {
            merged = merged.copy(format = scheme.format)
        }
        if (scheme.noiseType == 0 || scheme.noiseType == 1 || scheme.noiseType == 2) {
            merged = merged.copy(noiseType = scheme.noiseType)
        }
        if (scheme.videoAspectRatio == "vertical_3_4"
            || scheme.videoAspectRatio == "horizontal_4_3"
            || scheme.videoAspectRatio == "vertical_9_16"
            || scheme.videoAspectRatio == "horizontal_16_9"
        ) {
            merged = merged.copy(videoAspectRatio = scheme.videoAspectRatio)
        }
        // spring_festival_scroll is stored as lyric_scroll. The style is left untouched when it is
        // not recognized.
        val videoStyle = when (scheme.videoStyle) {
            "simple_white", "spring_festival_scroll", "only_title", "lyric_scroll", "highlight" -> {
                if (scheme.videoStyle == "spring_festival_scroll") {
                    "lyric_scroll"
                } else {
                    scheme.videoStyle
                }
            }

            else -> null
        }
        if (videoStyle != null) {
            merged = merged.copy(
                videoStyle = videoStyle
            )
        }
        return merged
    }

    private fun openMembership() {
        // Opens the free-time page that the underlined link promises.
        CommonMembershipAppLike.openFreeTimePage(this)
    }

    /**
     * The dialog stays up while the remain-time fetch or the synthesis is still loading, so
     * another collector finishing its own load cannot hide it early.
     */
    override fun dismissProgressDialog() {
        val remainLoading = coverSongViewModel.remainTimeState.value.status == RepStatus.LOADING
        val synthesizeLoading = coverSongViewModel.synthesizeState.value.status == RepStatus.LOADING
        if (!remainLoading && !synthesizeLoading) {
            super.dismissProgressDialog()
        }
    }

    private fun getSelectHint(): String = if (isDubbing) "请选择配音" else "请选择歌曲"

    private fun getGenerateTitle(): String = if (isDubbing) "AI配音" else "AI翻唱"

    /**
     * The exit animation pairs with the enter animation set in onCreate, and it runs on every
     * finish, including back.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom)
    }

    /**
     * A missing extra or an object of another type gives null, which applySchemeExportSettings
     * ignores.
     */
    private fun getSchemeExportSettings(intent: Intent?): ExportSettingsModel? {
        if (intent == null) return null
        return intent.getSerializableExtra("KEY_SCHEME_EXPORT_SETTINGS") as? ExportSettingsModel
    }

    /**
     * Returns the shared timbre data manager from CommonTimbresModelAppLike, not a view model
     * scoped to this page.
     */
    fun getTimbreDataManager(): TimbreViewModel {
        return CommonTimbresModelAppLike.dataManager
    }

    private fun getRoleLabel(): String = if (isDubbing) "配音角色" else "翻唱角色"

    private fun getSongSelectLabel(): String = if (isDubbing) "台词选择" else "歌曲选择"

    private fun getTimbreApplyType(): TimbreApplyTypeEnum {
        // Every scene maps to a timbre type, MUSIC to SING and DUBBING to DUBBING; both the noise
        // and timbre dialogs receive it.
        return when (applyType) {
            SongApplyTypeEnum.MUSIC -> TimbreApplyTypeEnum.SING
            SongApplyTypeEnum.DUBBING -> TimbreApplyTypeEnum.DUBBING
        }
    }

    private fun getSongApplyType(intent: Intent?): SongApplyTypeEnum {
        // A missing extra passes null to fromValue, which decides the scene in that case.
        val mode = intent?.getStringExtra("KEY_PAGE_SCENE_MODE")
        return SongApplyTypeEnum.fromValue(mode)
    }

    private fun showAddOnPackageBottomSheet() {
        // Runs in lifecycleScope, so the fetch is cancelled with the page; any Exception from the
        // fetch or the sheet shows the failure notifier instead.
        lifecycleScope.launch {
            try {
                val items = CommonMembershipAppLike.getAddOnPackages()
                withContext(Dispatchers.Main) {
                    CommonMembershipAppLike.showAddOnPackageSheet(this@GenerateCoverSingActivity, items)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    AddOnFetchFailureNotifier(this@GenerateCoverSingActivity).show()
                }
            }
        }
    }

    /**
     * onConfirm is adapted by the showErrorTipDialog overload below, which passes the page's root
     * view to the action.
     */
    private fun showAiContentDialog(onConfirm: ((View) -> Unit)?) {
        showErrorTipDialog(
            title = "AI内容标识",
            msg = "开启后，合成的音频将在结尾处添加“短长短短”的音频节奏标识；合成的视频将在画面添加“AI合成”水印。",
            btnMsg = "知道了",
            onConfirm = onConfirm
        )
    }

    private fun showCoverSongLibraryDialog(
        flowTypeView: CoverSingMusicFlowTypeView,
        preId: Long?
    ) {
        // Throttled on the flow view, so a chip tap and a library tap in quick succession open at
        // most one dialog.
        if (FastClickGuard.isFastClick(flowTypeView)) {
            return
        }
        // A timbre preview that is still playing is stopped before the library opens.
        if (TimbreFeatureFacade.getTimbrePlayer().isPlaying()) {
            TimbreFeatureFacade.getTimbrePlayer().stop()
        }
        // The tag check means a second request while the dialog is attached is dropped rather than
        // stacked.
        val existingDialog = supportFragmentManager.findFragmentByTag("key_generate_cover_song_dialog")
        if (existingDialog?.isAdded == true) {
            return
        }
        // The listener is set after show; the song picked in the library goes to selectSong, and
        // the selectedSongState collector then shows it.
        CoverSingMusicLibraryDialogFragment.newInstance(preId, applyType).apply {
            show(supportFragmentManager, "key_generate_cover_song_dialog")
            setSongSelectedListener { song ->
                coverSongViewModel.selectSong(song)
            }
        }
    }

    private fun showInsufficientTimeDialog(isVip: Boolean) {
        // VIPs are offered the add-on bottom sheet; non-VIPs are sent to the VIP page. The VIP
        // state comes from refreshVipInfo in onResume.
        if (isVip) {
            CommonTipDialog.with(this@GenerateCoverSingActivity)
                .setTitle("剩余时长不足")
                .setContent("剩余时长不足，是否购买时长加油包")
                .setNegativeText("取消")
                .setPositiveText("去购买")
                .setOnPositiveClickListener {
                    showAddOnPackageBottomSheet()
                }
                .show()
            return
        }
        CommonTipDialog.with(this@GenerateCoverSingActivity)
            .setTitle("剩余时长不足")
            .setContent("剩余时长不足，开通高级会员获得合成时长")
            .setNegativeText("取消")
            .setPositiveText("去开通")
            .setOnPositiveClickListener {
                CommonMembershipAppLike.openVipPage(this@GenerateCoverSingActivity)
            }
            .show()
    }

    /**
     * Returns if the noise dialog is already attached under its tag.
     */
    private fun showSelectNoiseDialog() {
        val existingDialog = supportFragmentManager.findFragmentByTag("key_select_noise_dialog")
        if (existingDialog?.isAdded == true) {
            return
        }
        if (!noiseDialogTriggered) {
            noiseDialogTriggered = true
        }
        // The dialog starts from the page's current export settings.
        SelectNoiseDialogFragment.newInstance(
            getTimbreApplyType(),
            wordsViewModel.exportSettings.value
        ).show(
            supportFragmentManager,
            "key_select_noise_dialog"
        )
    }

    private fun showSynthesizeVoiceDialog() {
        // Uses the estimated cost, and the dialog text itself says the actual charge follows the
        // work's real length.
        val costDuration = coverSongViewModel.getEstimatedCostSeconds()
        CommonTipDialog.with(this@GenerateCoverSingActivity)
            .setTitle("合成作品")
            .setContent("消耗${formatDuration(costDuration)}左右。扣除时长以作品实际长度为准，是否继续")
            .setNegativeText("否")
            .setPositiveText("是")
            .setOnPositiveClickListener {
                synthesizeVoice()
            }
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // binding and rootView are assigned before super.onCreate, so BaseActivity's onCreate
        // already finds the root view.
        binding = ActivityGenerateCoverSingBinding.inflate(layoutInflater)
        rootView = binding.root
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top)
        setContentView(binding.root)

        // These extras are read before any view model work, because the scene decides the saved
        // preference, the labels and the library tags.
        inputType = intent.getIntExtra(KEY_TYPE, TYPE_TEXT)
        readFileModel =
            (intent.getSerializableExtra(KEY_READ_FILE) as? ReadFileModel) ?: SelectionHolder.newReadFile()
        applyType = getSongApplyType(intent)
        wordsViewModel.setReadFileModel(readFileModel)
        // The order sets which file name wins: the saved preference is merged first, then the
        // default name overwrites it, and a scheme's non-blank name, merged last, overwrites both.
        applyCoverSingOrDubbingFormatPreference()

        val scheme = getSchemeExportSettings(intent)
        val characterDetailModel =
            intent.getSerializableExtra("KEY_CHARACTER_DETAIL") as? CharacterDetailModel

        // The collectors are registered before any selection is made, so the later character and
        // song results are shown.
        initViews()
        initObserver()
        bindClickListeners()
        refreshCostDisplay()

        coverSongViewModel.loadTopCharacters()
        // A detail model is applied both to the view model and to the timbre view directly, before
        // applyStartSelection may replace it with args or an id lookup.
        if (characterDetailModel != null) {
            coverSongViewModel.selectCharacter(characterDetailModel)
            updateSelectRole(characterDetailModel)
        }
        applyStartSelection(intent)
        (intent.getSerializableExtra(ImportedMediaClipResult.EXTRA_KEY) as? ImportedMediaClipResult)
            ?.let { coverSongViewModel.selectImportedClip(it) }
        coverSongLibraryViewModel.loadSongTypes(applyType)
        CoverSingTracker.trackPageShow(applyType)
        wordsViewModel.updateExportSettings { current ->
            current.copy(fileName = defaultWorkName())
        }
        applySchemeExportSettings(scheme)
        // Runs last, after every view and selection is set up; the source itself opens on a later
        // post.
        consumeAutoOpenSource(intent)
    }

    override fun onDestroy() {
        // Only the reference is dropped; the fragment manager handles the dialog itself.
        timbreDialog = null

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return
        // setIntent makes later getIntent calls, such as the putExtra below, use the new intent.
        setIntent(intent)
        if (!this::binding.isInitialized) {
            return
        }
        // The update path changes the scene and character but keeps the song, the read file and
        // the loaded library tags.
        if (
            intent.action == "com.ralrotec.ivoice.works.action.UPDATE_COVER_SELECTION"
        ) {
            applyType = getSongApplyType(intent)
            updateTabLabels()
            binding.songTypeView.applyType = applyType
            // Args or an id and type take precedence; the detail-model branch below runs only when
            // applyStartSelection returns false.
            if (applyStartSelection(intent)) {
                applySchemeExportSettings(getSchemeExportSettings(intent))
                consumeAutoOpenSource(intent)
                return
            }
            val roleList = intent.getSerializableExtra(
                "KEY_CHARACTER_DETAIL"
            ) as? CharacterDetailModel
                ?: return
            coverSongViewModel.selectCharacter(roleList)
            val scheme = getSchemeExportSettings(intent)
            applySchemeExportSettings(scheme)
            return
        }
        // Any other intent resets the page: it reads the extras again, clears the song and
        // character, rebuilds the views and reloads the tags.
        inputType = intent.getIntExtra(KEY_TYPE, TYPE_TEXT)
        readFileModel = intent.getSerializableExtra(KEY_READ_FILE) as? ReadFileModel
            ?: SelectionHolder.newReadFile()
        applyType = getSongApplyType(intent)
        // Writes the resolved model back, so the page's intent holds the fresh ReadFileModel even
        // when the extra was absent.
        getIntent().putExtra(KEY_READ_FILE, readFileModel)
        wordsViewModel.setReadFileModel(readFileModel)
        // Setting the states to empty clears the values that the collectors read; the views are
        // then rebuilt by initViews.
        coverSongViewModel.selectedSongState.value = Resource.empty()
        coverSongViewModel.selectedCharacterState.value = Resource.empty()
        noiseDialogTriggered = false
        val characterDetailModel =
            intent.getSerializableExtra("KEY_CHARACTER_DETAIL") as? CharacterDetailModel
        initViews()
        refreshCostDisplay()
        coverSongViewModel.loadTopCharacters()
        if (characterDetailModel != null) {
            coverSongViewModel.selectCharacter(characterDetailModel)
        }
        applyStartSelection(intent)
        coverSongLibraryViewModel.loadSongTypes(applyType)
        wordsViewModel.updateExportSettings { current ->
            current.copy(fileName = defaultWorkName())
        }
        // Unlike onCreate, the saved preference is merged after the default name here, so a saved
        // non-blank name replaces the default.
        applyCoverSingOrDubbingFormatPreference()

        val scheme = getSchemeExportSettings(intent)
        applySchemeExportSettings(scheme)
        consumeAutoOpenSource(intent)
    }

    /**
     * Selects the character that the starters give, as selection args or by id and type (its info
     * is then fetched, with the timbre picked ahead). Returns false when the intent names none.
     */
    private fun applyStartSelection(intent: Intent): Boolean {
        // Selection args win. If toCreationSelection returns null, the id and type extras are
        // tried next.
        val args = intent.getSerializableExtra(KEY_SELECTION_ARGS) as? CreationCharacterInfoSelectionArgs
        val selection = args?.toCreationSelection()
        if (selection != null) {
            coverSongViewModel.updateSelection(selection)
            return true
        }
        val characterId = intent.getLongExtra(KEY_CHARACTER_ID, 0L)
        val characterType = intent.getStringExtra(KEY_CHARACTER_TYPE)
        // Both an id above 0 and a non-empty type are needed. For example, id 42 with an empty
        // type returns false, and the caller falls back to the detail model.
        if (characterId <= 0L || characterType.isNullOrEmpty()) return false
        // A missing or non-positive timbre id becomes null, so the view model picks the timbre
        // itself.
        val selectedTimbreId = intent.getLongExtra(KEY_SELECTED_TIMBRE_ID, 0L).takeIf { it > 0L }
        coverSongViewModel.requestCreationCharacterInfo(characterId, characterType, selectedTimbreId)
        return true
    }

    /** Opens the starter's song source once, after the page shows. */
    private fun consumeAutoOpenSource(intent: Intent) {
        // Both a missing extra and a value of another type return at once.
        val source = intent.getSerializableExtra(KEY_AUTO_OPEN_SOURCE) as? AutoOpenSource ?: return
        // Removing the extra makes this a one-time action, so another call with the same Intent
        // object opens nothing.
        intent.removeExtra(KEY_AUTO_OPEN_SOURCE)
        // Posting to the root view defers the opening until the current start-up work is done; the
        // finishing check drops it if the page is closing by then.
        binding.root.post {
            if (isFinishing || isDestroyed) return@post
            // Set before the picker opens, because openClipTrimmer reads it when the file arrives;
            // LIBRARY resets it to false.
            clipFromAlbum = source == AutoOpenSource.ALBUM_VIDEO
            when (source) {
                AutoOpenSource.LIBRARY -> showCoverSongLibraryDialog(binding.songTypeView, null)
                AutoOpenSource.FILE_IMPORT -> FilePickerUtils.open(clipSourcePicker)
                AutoOpenSource.ALBUM_VIDEO -> FilePickerUtils.pickFromAlbum(clipSourcePicker)
            }
        }
    }

    /** Opens the trimmer for the picked file, in this page's scene; its clip comes back to clipTrimmer. */
    private fun openClipTrimmer(fileName: String, uri: Uri, mimeType: String?) {
        val isAudio = mimeType?.startsWith("audio/") == true
        // The album source wins over the mime type. A file import with "audio/mpeg" gives
        // SOURCE_TYPE_AUDIO, while a null or non-audio type gives SOURCE_TYPE_VIDEO.
        val sourceType = when {
            clipFromAlbum -> ImportedMediaClipResult.SOURCE_TYPE_ALBUM_VIDEO
            isAudio -> ImportedMediaClipResult.SOURCE_TYPE_AUDIO
            else -> ImportedMediaClipResult.SOURCE_TYPE_VIDEO
        }
        val entryLabel = ResUtils.getString(if (clipFromAlbum) R.string.shell_clone_way_album else R.string.shell_clone_way_file)
        // 0 when the file's length can't be read here; the trimmer reads it again.
        val durationMs = runCatching {
            MediaMetadataRetriever().run {
                try {
                    setDataSource(this@GenerateCoverSingActivity, uri)
                    // METADATA_KEY_DURATION is a millisecond count as text; text that is not a
                    // number gives null, and then 0.
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
                } finally {
                    release()
                }
            }
        }.getOrNull() ?: 0L
        // The trimmer starts with CLIP_DEFAULT_SELECTION_MS selected. A null intent from the
        // facade means nothing is launched.
        TimbreFeatureFacade.createApplyIntentWithDefaults(
            this, uri, fileName, mimeType, isAudio, durationMs, applyType, entryLabel, sourceType, CLIP_DEFAULT_SELECTION_MS
        )?.let { clipTrimmer.launch(it) }
    }

    override fun onResume() {
        super.onResume()
        // The VIP state is refreshed on every resume, so the button and purchase choices reflect a
        // membership bought on a page opened from here.
        userVipViewModel.refreshVipInfo()
    }

    /**
     * The single test behind every label, hint and default name that differs between dubbing and
     * singing.
     */
    private val isDubbing: Boolean
        get() = applyType == SongApplyTypeEnum.DUBBING

    /**
     * Only stores the value; whatever reads it is outside this class.
     */
    override var isFullScreen: Boolean
        get() = fullScreen
        set(fullScreen) {
            this.fullScreen = fullScreen
        }

    /**
     * Stops any timbre preview, then refuses to stack a second dialog under the same tag.
     */
    private fun showTimbreSelectedDialog() {
        if (TimbreFeatureFacade.getTimbrePlayer().isPlaying()) {
            TimbreFeatureFacade.getTimbrePlayer().stop()
        }
        val existingDialog = supportFragmentManager.findFragmentByTag("selectTimbre")
        if (existingDialog?.isAdded == true) {
            return
        }
        val selectedTimbreId = coverSongViewModel.getSelectedTimbreId()
        val characterDetail = coverSongViewModel.selectedCharacterState.value.data
        // The facade may return null; in that case nothing is shown and timbreDialog keeps its
        // previous value.
        val dialog = TimbreFeatureFacade.newTimbreDialog(
            getTimbreApplyType(),
            if (applyType == SongApplyTypeEnum.DUBBING) {
                TimbreDialogOpenSourceEnum.DUBBING
            } else {
                TimbreDialogOpenSourceEnum.SING
            }
        ) { newCharacter ->
            coverSongViewModel.selectCharacter(newCharacter)
        }
        if (dialog != null) {
            // The current character id (0 when none) and timbre id preselect the dialog's list;
            // with no arguments bundle both writes are skipped.
            dialog.arguments?.putLong(
                "KEY_SELECT_CHARACTER_ID",
                characterDetail?.info?.characterId ?: 0L
            )
            dialog.arguments?.putLong(
                "KEY_SELECT_TIMBRE_ID",
                selectedTimbreId
            )
            timbreDialog = dialog
            // Showing after the state is saved would make the fragment commit throw, so the dialog
            // is not shown then.
            if (!dialog.isAdded && !dialog.isStateSaved) {
                dialog.show(supportFragmentManager, "selectTimbre")
            }
        }
    }

    private fun synthesizeVoice() {
        val settings = wordsViewModel.exportSettings.value
        // Synthesis uses the export settings at confirm time, the AI mark checkbox and the current
        // scene.
        coverSongViewModel.synthesize(settings, binding.cbAiMark.isChecked, applyType)
    }

    private fun updateExportSettingsFileName() {
        // Both names are trimmed, and the method returns unless both are non-blank. For example,
        // character "A" with song "B" gives the file name "AB", marked as customised.
        val roleName = coverSongViewModel.selectedCharacterState.value.data?.info?.characterName?.trim().orEmpty()
        val songName = coverSongViewModel.selectedSongState.value.data?.songName?.trim().orEmpty()
        if (roleName.isBlank() || songName.isBlank()) {
            return
        }
        wordsViewModel.updateExportSettings { current ->
            current.copy(
                fileName = roleName + songName,
                isFileNameCustomized = true
            )
        }
    }

    /**
     * The character is shown in the timbre view, and the file name is rebuilt from it.
     */
    private fun updateSelectRole(characterDetailModel: CharacterDetailModel) {
        binding.timbreView.setSelectedCharacterDetail(characterDetailModel)
        updateExportSettingsFileName()
    }

    /**
     * Same as the detail-model overload, for a creation selection.
     */
    private fun updateSelectRole(selection: CreationCharacterInfoSelection) {
        binding.timbreView.setCreationSelection(selection)
        updateExportSettingsFileName()
    }

    /**
     * Library songs are converted to SelectedSongInfo, so both sources share one display path.
     */
    private fun updateSelectSong(song: SongBean) = updateSelectSong(SelectedSongInfo.from(song))

    /** The tip dialog with a confirm action that gets the page's root view. */
    private fun showErrorTipDialog(title: String, msg: String, btnMsg: String, onConfirm: ((View) -> Unit)?) =
        showErrorTipDialog(title, msg, btnMsg, confirmClicked = onConfirm?.let { action -> { action(binding.root) } })

    private fun updateSelectSong(selectedSongInfo: SelectedSongInfo) {
        binding.songTypeView.selectedSong = selectedSongInfo
        // A song without an accompaniment URL forces noiseType 0; with one, the current noise
        // choice is kept.
        val hasAccompaniment = selectedSongInfo.accompanimentUrl?.isNotBlank() == true
        wordsViewModel.updateExportSettings { current ->
            if (hasAccompaniment) current else current.copy(noiseType = 0)
        }
        updateExportSettingsFileName()
        // Refreshes the cost last, after the export settings and file name, so the cost label and
        // button match the new song.
        refreshCostDisplay()
    }

    override fun showProgressDialog() {
        // Skips the call while a progress dialog is already showing, so several collectors that
        // start loading together do not open stacked dialogs.
        if (isShowingProgressDialog) {
            return
        }
        super.showProgressDialog()
    }
}
