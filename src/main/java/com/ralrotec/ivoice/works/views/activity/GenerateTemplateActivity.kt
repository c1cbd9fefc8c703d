/*
 * Shows a template-picking screen for two scenes, music cover and reading. The screen has a grid
 * of templates, a looping video preview of the selected template, a song or text card, a character
 * card and a synthesize button. The companion start method writes its arguments into intent
 * extras, and onCreate reads them back into GenerateTemplateViewModel.initialize. bindState then
 * subscribes to the view model's flows, and those emissions drive the templates, song, character,
 * points and request UI. Synthesis takes two steps: submitSynthesis validates and asks for a
 * points plan, then handleExpendPlanResult either synthesizes or shows a membership dialog.
 * Preview playback runs through the shared VideoPlayerManager.
 */
package com.ralrotec.ivoice.works.views.activity

import app.works.adapter.TemplateAdapter
import app.ui.dialog.CommonAlertDialog
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.home.CreationCharacterInfoSelection as CreationCharacterInfo
import app.click.ClickReporter
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.models.CreationCharacterHelper
import com.ralrotec.ivoice.common.models.CreationCharacterSelection
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.view.dialog.BottomSheetMessageDialog
import com.ralrotec.ivoice.common.view.dialog.FragmentDialogs
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.StatusBarUtils2
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.bindFlow
import com.ralrotec.ivoice.utils.blur.BlurTransformation
import com.ralrotec.ivoice.utils.dp2px
import com.ralrotec.ivoice.utils.dpToPx
import com.ralrotec.ivoice.utils.setSafeClickListener
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.model.SubtitleEffectScene
import com.ralrotec.ivoice.works.utils.SubtitleEffectTracker
import com.ralrotec.ivoice.works.viewmodel.GenerateTemplateViewModel
import com.ralrotec.ivoice.works.views.dialog.CoverSingMusicLibraryDialogFragment
import com.dorvinia.cylavik.library.ImageLoader2
import com.dorvinia.cylavik.library.ImageLoaderOptions
import app.ui.binding3.GenerateTemplateBinding
import decoration.GridSpacing
import copywriting.SongBean
import copywriting.TemplateCreateItem
import playback.PlaybackListener
import character.PointsExpendPlan
import viewmodel.Repository2
import shape.RoundedRectBackground
import app.TimbreFeatureFacade
import app.stats.VideoPlayerManager

/**
 * 选模板生成页，支持音乐翻唱与读文两种入口。
 */
class GenerateTemplateActivity : BaseActivity(), PlaybackListener {

    /**
     * The EXTRA_ keys carry start arguments between start and onCreate. The dialog tags are looked
     * up with findFragmentByTag so the same dialog is never added twice.
     */
    companion object {
        private const val GENERATE_TEMPLATE_SONG_DIALOG_TAG = "key_generate_template_song_dialog"
        private const val EXTRA_SUBTITLE_EFFECT_SCENE = "key_subtitle_effect_scene"
        private const val EXTRA_READING_TEXT = "key_subtitle_effect_reading_text"
        private const val EXTRA_SOURCE_WORK_ID = "key_subtitle_effect_source_work_id"
        private const val EXTRA_CHARACTER_ID = "key_subtitle_effect_character_id"
        private const val EXTRA_CHARACTER_TYPE = "key_subtitle_effect_character_type"
        private const val EXTRA_SELECT_DEFAULT_CHARACTER = "key_subtitle_effect_select_default_character"
        private const val EXTRA_SELECTED_TIMBRE_ID = "key_subtitle_effect_selected_timbre_id"
        private const val EXTRA_TRACK_SOURCE = "key_subtitle_effect_track_source"
        /**
         * Besides the guard in showTimbreSelector, fragmentCallback also matches this tag to know
         * when the timbre dialog goes away.
         */
        private const val GENERATE_TEMPLATE_TIMBRE_DIALOG_TAG = "selectTimbre"

        /**
         * 启动特效合成页。
         */
        fun start(
            context: Context,
            scene: SubtitleEffectScene = SubtitleEffectScene.MUSIC_COVER,
            readingText: String = "",
            sourceWorkId: Long = 0,
            characterId: Long = 0,
            characterType: String = "",
            selectedTimbreId: Long = 0,
            selectDefaultCharacter: Boolean = true,
            flowSource: String? = null
        ) {
            // The scene is stored as its applyType string, and readSceneFromIntent turns it back
            // into a SubtitleEffectScene through fromValue.
            val intent = Intent(context, GenerateTemplateActivity::class.java).apply {
                putExtra(EXTRA_SUBTITLE_EFFECT_SCENE, scene.applyType)
                putExtra(EXTRA_READING_TEXT, readingText)
                putExtra(EXTRA_SOURCE_WORK_ID, sourceWorkId)
                putExtra(EXTRA_SELECT_DEFAULT_CHARACTER, selectDefaultCharacter)
                // The track source extra is written only when toSource returns non-null. Otherwise
                // onResume and submitSynthesis read it back as null.
                SubtitleEffectTracker.toSource(flowSource)?.let { putExtra(EXTRA_TRACK_SOURCE, it) }
                // 只有带了角色时才传角色类型和音色
                if (characterId > 0) {
                    // Character type and timbre extras are written only when characterId is
                    // positive. Without them, onCreate falls back to 0 and an empty string.
                    putExtra(EXTRA_CHARACTER_ID, characterId)
                    putExtra(EXTRA_CHARACTER_TYPE, characterType)
                    // A timbre id of zero or below writes no extra. For example, selectedTimbreId
                    // = 0 leaves the key absent, onCreate reads 0, and its takeIf turns that into
                    // null for initialize.
                    val timbreId = selectedTimbreId.takeIf { it > 0 }
                    if (timbreId != null) {
                        putExtra(EXTRA_SELECTED_TIMBRE_ID, timbreId)
                    }
                }
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an Activity, such as an application context.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            // Tracking uses the raw selectedTimbreId, even when characterId is 0 and no timbre
            // extra was written into the intent.
            SubtitleEffectTracker.trackEntry(
                flowSource,
                scene,
                characterId,
                selectedTimbreId
            )
            context.startActivity(intent)
        }
    }

    /**
     * Assigned first in onCreate, before super.onCreate. Every later method assumes it is set.
     */
    private lateinit var binding: GenerateTemplateBinding

    private val viewModel: GenerateTemplateViewModel by viewModels()

    /**
     * Resolved once, on first read, from the intent extra. The title, adapter clicks, click
     * handlers and tracking all share this value.
     */
    private val scene: SubtitleEffectScene by lazy { readSceneFromIntent() }

    /**
     * Kept after the first opening so the same dialog instance is reused. Its arguments are
     * refreshed with the current selection each time it is shown.
     */
    private var timbreFragment: DialogFragment? = null
    /**
     * Holds the open duplicate-synthesis dialog so a second one is not stacked. It is cleared in
     * the dismiss handler and in onDestroy.
     */
    private var duplicateDialog: CommonAlertDialog? = null
    /**
     * True only between a synthesize tap and the next non-loading pointsPlanState emission. Plan
     * results that arrive at any other time do not start synthesis.
     */
    private var awaitingSynthesis = false
    /**
     * URL of the preview last started by this screen, or null when the selected template has no
     * preview video.
     */
    private var playingUrl: String? = null
    /**
     * Identity of the cover last rendered, such as "url:…", "res:…" or "empty".
     * renderSelectedTemplate compares against it to skip reloading an unchanged cover.
     */
    private var coverKey: String? = null
    /**
     * Backing field for the isFullScreen override. It starts as true.
     */
    private var fullScreen = true

    /**
     * A tap always updates the selected id, but tracking fires only when the tapped template
     * differs from the current one. Tapping the selected template again is not tracked.
     */
    private val templateAdapter = TemplateAdapter { item ->
        if (item.id != viewModel.selectedPlanIdFlow.value) {
            SubtitleEffectTracker.trackTemplateSelected(scene, item.id)
        }
        viewModel.setSelectedPlanId(item.id)
    }

    /**
     * showTimbreSelector pauses the preview, so this callback restarts it once the fragment tagged
     * as the timbre dialog is destroyed, however that dialog was closed.
     */
    private val fragmentCallback = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            if (f.tag == GENERATE_TEMPLATE_TIMBRE_DIALOG_TAG) {
                resumePreviewLoop()
            }
        }
    }

    /**
     * After the binding setup, setupReadingMode runs before initialize and bindState, so the
     * reading icon and text are in place before any flow emission. The two listeners are
     * registered last and are both removed in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding must exist before super.onCreate because it is handed to rootView first.
        // The root padding is then cleared so the insets listeners in setupInsets control
        // system-bar spacing.
        binding = GenerateTemplateBinding.inflate(layoutInflater)
        rootView = binding.root
        super.onCreate(savedInstanceState)
        (rootView as? ViewGroup)?.setPadding(0, 0, 0, 0)
        setContentView(binding.root)
        // Starts with dark-content system bars. renderLoadFailed switches them to light on failure
        // and back again on recovery.
        StatusBarUtils2.setImmersiveWindow(window, lightStatusBar = false, lightNavigationBar = false)
        StatusBarUtils.getActivityStatusBarMode(this)
        StatusBarUtils.setLightNavigationBar(window, false)
        setupInsets()
        setupBackgrounds()
        setupCoverOutline()
        binding.tvTitle.setText(scene.titleRes)
        binding.rvTemplates.adapter = templateAdapter
        // The count check keeps the 12dp grid spacing from being added more than once to the list.
        if (binding.rvTemplates.itemDecorationCount == 0) {
            binding.rvTemplates.addItemDecoration(GridSpacing(binding.root.dpToPx(12)))
        }
        setupReadingMode()
        // Missing extras fall back to an empty text, 0 ids, a null timbre and true for selecting a
        // default character.
        viewModel.initialize(
            scene,
            intent.getStringExtra(EXTRA_READING_TEXT).orEmpty(),
            intent.getLongExtra(EXTRA_SOURCE_WORK_ID, 0L),
            intent.getLongExtra(EXTRA_CHARACTER_ID, 0L),
            intent.getStringExtra(EXTRA_CHARACTER_TYPE).orEmpty(),
            intent.getLongExtra(EXTRA_SELECTED_TIMBRE_ID, 0L).takeIf { it > 0 },
            intent.getBooleanExtra(EXTRA_SELECT_DEFAULT_CHARACTER, true)
        )
        bindClickListeners()
        bindState()
        // Passing false means only fragments directly in supportFragmentManager are reported,
        // which includes the timbre dialog.
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallback, false)
        // The activity listens to the shared player through onProgress and onChangeState until
        // onDestroy removes it.
        VideoPlayerManager.addStateListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Fires on every resume, including returns from other screens. The character and timbre
        // ids read as 0 when they were not passed.
        SubtitleEffectTracker.trackWorkPreview(
            scene = scene,
            source = intent.getStringExtra(EXTRA_TRACK_SOURCE),
            characterId = intent.getLongExtra(EXTRA_CHARACTER_ID, 0L),
            timbreId = intent.getLongExtra(EXTRA_SELECTED_TIMBRE_ID, 0L),
        )
    }

    override fun onDestroy() {
        // The shared player is paused only when it is playing this screen's selected preview, so
        // playback of another URL is left alone.
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallback)
        VideoPlayerManager.removeStateListener(this)
        if (isSelectedTrackPlaying()) {
            VideoPlayerManager.pause()
        }
        VideoPlayerManager.unbindView(binding.videoPlayerView)
        timbreFragment = null
        duplicateDialog = null
        super.onDestroy()
    }

    /**
     * Once the player becomes ready or is playing while the cover still covers it,
     * updateVideoVisibility swaps the cover out. Progress for other URLs is ignored.
     */
    override fun onProgress(position: Long, duration: Long) {
        if (!isSelectedTrackPlaying()) {
            return
        }
        if (binding.ivCover.visibility == View.VISIBLE &&
            (VideoPlayerManager.isReady() || VideoPlayerManager.isPlaying())
        ) {
            updateVideoVisibility()
        }
    }

    override fun onChangeState(state: PlaybackState) {
        // Seeking to 0 with playWhenReady makes the selected preview loop. Every state change then
        // refreshes which of cover and video is visible.
        if (state == PlaybackState.ENDED && isSelectedTrackPlaying()) {
            VideoPlayerManager.seekTo(0L, playWhenReady = true)
        }
        updateVideoVisibility()
    }

    override fun showProgressDialog() {
        // Three flows can each report LOADING, so this guard keeps overlapping requests from
        // opening a second dialog.
        if (!isShowingProgressDialog) {
            super.showProgressDialog()
        }
    }

    override fun dismissProgressDialog() {
        // 三类请求互相独立，只有全部结束后才真正关掉页面统一 loading。
        val isAnyRequestLoading = viewModel.pointsPlanState.value.status == RepStatus.LOADING ||
                viewModel.submitState.value.status == RepStatus.LOADING ||
                viewModel.characterState.value.status == RepStatus.LOADING
        // For example, if the points plan finishes while submitState is still LOADING, the dialog
        // stays open until the submit result arrives.
        if (!isAnyRequestLoading) {
            super.dismissProgressDialog()
        }
    }

    override var isFullScreen: Boolean
        get() = fullScreen
        set(fullScreen) {
            this.fullScreen = fullScreen
        }

    /**
     * 绑定页面按钮点击事件。
     */
    private fun bindClickListeners() {
        binding.ivBack.setOnClickListener {
            onCloseClicked(it)
        }
        binding.layoutSong.setSafeClickListener {
            onTextOrSongClicked(it)
        }
        binding.layoutCharacter.setSafeClickListener {
            onTimbreClicked(it)
        }
        binding.layoutSynthesize.setSafeClickListener {
            onSynthesizeClicked(it)
        }
    }

    /**
     * 关闭按钮点击。
     */
    private fun onCloseClicked(view: View) {
        // The pending view is recorded before finish and the click is reported afterwards, so the
        // report still runs while the activity is closing.
        ClickReporter.setPendingView(view)
        finish()
        ClickReporter.reportPendingClick(0)
    }

    /**
     * 歌曲或文本入口点击。
     */
    private fun onTextOrSongClicked(view: View) {
        // In the reading scene the card shows the text to be read, so a tap opens the text sheet
        // instead of the song picker.
        if (scene == SubtitleEffectScene.READING) {
            showReadingTextSheet()
            return
        }
        showSongPicker()
    }

    /**
     * 音色入口点击。
     */
    private fun onTimbreClicked(view: View) {
        showTimbreSelector()
    }

    /**
     * 合成按钮点击。
     */
    private fun onSynthesizeClicked(view: View) {
        submitSynthesis()
    }

    /**
     * 绑定页面状态与接口反馈。
     */
    private fun bindState() {
        // Whenever the plan list changes, the adapter gets the list together with the current
        // selection. The selected template is re-rendered because its preview or cover may have
        // changed.
        bindFlow(viewModel.plans) { expandedPlans ->
            templateAdapter.setItems(
                expandedPlans,
                viewModel.selectedPlanIdFlow.value
            )
            renderSelectedTemplate(viewModel.findSelectedPlan())
        }
        // Each value is treated as a load-failed flag and handed to renderLoadFailed.
        bindFlow(viewModel.loadingFlow) { loadFailed ->
            renderLoadFailed(loadFailed)
        }
        // Selection changes re-render the preview and cover. The redundancy checks in
        // renderSelectedTemplate keep repeated ids from restarting playback.
        bindFlow(viewModel.selectedPlanIdFlow) { planId ->
            templateAdapter.setSelectedId(planId)
            renderSelectedTemplate(viewModel.findSelectedPlan())
        }
        // In the reading scene the card keeps the text set by setupReadingMode. Otherwise a null
        // or blank song name falls back to the default label.
        bindFlow(viewModel.songState) { repository ->
            if (scene == SubtitleEffectScene.READING) {
                return@bindFlow
            }
            val songName = repository.data?.songName?.takeIf { it.isNotBlank() }
                ?: getString(R.string.text_works_activity_generate_template_text_004)
            binding.tvSongName.text = songName
        }
        // Every non-loading status, failures included, renders the data. A null data value
        // produces the default, dimmed character card.
        bindFlow(viewModel.characterState) { repository ->
            when (repository.status) {
                RepStatus.LOADING -> showProgressDialog()
                else -> {
                    dismissProgressDialog()
                    renderCharacter(repository.data)
                }
            }
        }
        bindFlow(viewModel.membershipFlow) { membership ->
            binding.tvPoints.text = membership.costText
        }
        // Plan results only act through handleExpendPlanResult, which ignores them unless a
        // synthesize tap is pending.
        bindFlow(viewModel.pointsPlanState) { repository ->
            if (repository.status == RepStatus.LOADING) {
                showProgressDialog()
            } else {
                dismissProgressDialog()
                handleExpendPlanResult(repository)
            }
        }
        // A success needs no UI here. The special error code opens the duplicate dialog, and any
        // other failure with a non-empty message shows it as a toast.
        bindFlow(viewModel.submitState) { repository ->
            if (repository.status == RepStatus.LOADING) {
                showProgressDialog()
            } else {
                dismissProgressDialog()
                if (repository.status == RepStatus.SUCCESS) {
                    return@bindFlow
                }
                // This code is matched again in onDuplicateDialogDismissed, which resets the state
                // once the dialog goes away.
                if (repository.data?.errorCode == 10200023) {
                    showDuplicateSynthesisDialog(repository.message)
                    return@bindFlow
                }
                repository.message?.takeIf { it.isNotEmpty() }?.let {
                    ToastUtils.showShortSafe(this@GenerateTemplateActivity, it)
                }
            }
        }
    }

    /**
     * 打开音色选择弹框。
     */
    private fun showTimbreSelector() {
        // Returns early if a timbre dialog is already attached, so fast repeated taps do not add a
        // second one.
        if (supportFragmentManager.findFragmentByTag(GENERATE_TEMPLATE_TIMBRE_DIALOG_TAG)?.isAdded == true) {
            return
        }
        SubtitleEffectTracker.trackChooseVoiceEntry()
        // 打开音色弹框前暂停当前试听与模板预览。
        val timbreRepository = TimbreFeatureFacade.getTimbrePlayer()
        // The timbre sample player and the template preview are both silenced before the dialog
        // opens. fragmentCallback restarts only the preview.
        if (timbreRepository.isPlaying()) {
            timbreRepository.stop()
        }
        if (isSelectedTrackPlaying()) {
            VideoPlayerManager.pause()
        }
        // The current selection is read now so the dialog opens with the present character and
        // timbre preselected. Each id falls back to 0 when nothing is selected.
        val selection = viewModel.characterState.value.data
        // The dialog is created only on the first call; later calls reuse it and just overwrite
        // the two ids. Because arguments is accessed with ?., nothing is written when the dialog
        // has no arguments bundle.
        timbreFragment = (timbreFragment ?: TimbreFeatureFacade.newTimbreDialog(
            applyType = scene.timbreApplyType(),
            pageSource = TimbreDialogOpenSourceEnum.EFFECT_TEMPLATE,
            onTimbreSelectionConfirmed = { result ->
                onCharacterSelected(result)
            }
        ))?.also { dialog ->
            dialog.arguments?.putLong(
                "KEY_SELECT_CHARACTER_ID",
                selection?.info?.characterId ?: 0L
            )
            dialog.arguments?.putLong(
                "KEY_SELECT_TIMBRE_ID",
                selection?.let { CreationCharacterHelper.getTimbreId(it) } ?: 0L
            )
        }
        // The checks skip showing the dialog while it is attached or after the fragment manager
        // has saved its state, where a fragment transaction is not allowed.
        timbreFragment?.let { dialog ->
            if (!dialog.isAdded && !dialog.isStateSaved) {
                FragmentDialogs.showDialogOnce(
                    dialog,
                    supportFragmentManager,
                    GENERATE_TEMPLATE_TIMBRE_DIALOG_TAG
                )
            }
        }
    }

    /**
     * The UI updates only through the characterState emission that follows this call.
     */
    private fun onCharacterSelected(result: CreationCharacterSelection) {
        viewModel.selectCharacter(result)
    }

    /**
     * Called from the duplicate dialog's confirm button, and passes true to synthesize to submit
     * again.
     */
    private fun onDuplicateConfirmed() {
        viewModel.synthesize(true)
    }

    /**
     * submitState is reset to idle only while it still holds the duplicate code, so that value
     * cannot reopen the dialog if the flow is collected again. A newer state, such as one from a
     * confirm-triggered submission, is left unchanged.
     */
    private fun onDuplicateDialogDismissed(di: DialogInterface) {
        duplicateDialog = null
        if (viewModel.submitState.value.data?.errorCode == 10200023) {
            viewModel.submitState.value = Repository2.idle()
        }
    }

    private fun onSongSelected(songInfo: SongBean) {
        viewModel.selectSong(songInfo)
    }

    /**
     * 绑定系统栏内边距。
     */
    private fun setupInsets() {
        // The toolbar takes the status bar height as top padding. The insets are returned
        // unconsumed so the synthesize button's listener also receives them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutToolbar) { view, insets ->
            view.updatePadding(top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
            insets
        }
        val bottomPadding = binding.root.dpToPx(20)
        // The bottom margin is 20dp plus the navigation bar inset. For example, at 3x density with
        // a 48px inset, that gives 60 + 48 = 108px.
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutSynthesize) { view, insets ->
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.bottomMargin = bottomPadding + bottomInset
                view.layoutParams = params
            }
            insets
        }
        // Requesting insets makes both listeners run even when insets were already dispatched
        // before they were set.
        ViewCompat.requestApplyInsets(binding.layoutToolbar)
        ViewCompat.requestApplyInsets(binding.layoutSynthesize)
    }

    /**
     * 设置卡片和按钮背景。
     */
    private fun setupBackgrounds() {
        // The song and character cards share one fill and a 22 radius, while the synthesize button
        // uses its own fill and a 20 radius.
        binding.layoutSong.background = RoundedRectBackground.create(
            this,
            0x0FFFFFFF,
            22f
        )
        binding.layoutCharacter.background = RoundedRectBackground.create(
            this,
            0x0FFFFFFF,
            22f
        )
        binding.layoutSynthesize.background = RoundedRectBackground.create(
            this,
            0x29FFFFFF,
            20f
        )
    }

    /**
     * 设置封面圆角裁切。
     */
    private fun setupCoverOutline() {
        // The outline is recomputed from the view's current size on every call. Together with
        // clipToOutline, this clips the cover and video inside to 32dp rounded corners.
        val radius = binding.layoutCover.dpToPx(32).toFloat()
        binding.layoutCover.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        binding.layoutCover.clipToOutline = true
    }

    /**
     * 如果从读文进入，则切换歌曲入口的图标与文案。
     */
    private fun setupReadingMode() {
        // Only the reading scene changes the song card. The music cover scene keeps the layout
        // defaults until songState fills in a name.
        if (scene != SubtitleEffectScene.READING) {
            return
        }
        binding.ivSongIcon.setImageResource(R.drawable.ic_generate_template_text)
        binding.tvSongName.setText(R.string.text_works_activity_generate_template_text_009)
    }

    /**
     * 读文场景下查看当前文本。
     */
    private fun showReadingTextSheet() {
        // This tag is the same literal used when showing the sheet below. Both places must change
        // together for the duplicate guard to keep working.
        if (supportFragmentManager.findFragmentByTag("ViewTextBottomSheet")?.isAdded == true) {
            return
        }
        SubtitleEffectTracker.trackViewTtsText()
        // The sheet shows the reading text as it is at the moment of the tap. It does not follow
        // later changes to the text.
        val dialog = BottomSheetMessageDialog.newInstance(
            content = viewModel.readingTextFlow.value
        )
        FragmentDialogs.showDialogOnce(
            dialog,
            supportFragmentManager,
            "ViewTextBottomSheet"
        )
    }

    /**
     * 打开选歌弹框。
     */
    private fun showSongPicker() {
        if (supportFragmentManager.findFragmentByTag(GENERATE_TEMPLATE_SONG_DIALOG_TAG)?.isAdded == true) {
            return
        }
        SubtitleEffectTracker.trackChooseSongEntry()
        // The current song id, or 0 when no song is chosen, is passed so the picker can mark it.
        // The pick returns through onSongSelected.
        val dialog = CoverSingMusicLibraryDialogFragment.newInstance(
            activity = null,
            applyType = SongApplyTypeEnum.MUSIC,
            withVocal = true,
            selectedMusicId = viewModel.songState.value.data?.id ?: 0L
        ).apply {
            setSongSelectedListener { songInfo ->
                onSongSelected(songInfo)
            }
        }
        FragmentDialogs.showDialogOnce(dialog, supportFragmentManager, GENERATE_TEMPLATE_SONG_DIALOG_TAG)
    }

    /**
     * 当前选中模板的预览视频地址。
     */
    private fun getSelectedTrackUrl(): String? {
        // Returns null both when no template is selected and when its preview URL is blank.
        // Preview checks treat both cases as having no video.
        return viewModel.findSelectedPlan()?.previewVideoUrl?.takeIf { it.isNotBlank() }
    }

    /**
     * 处理点数消耗计划结果。
     */
    private fun handleExpendPlanResult(repository: Repository2<PointsExpendPlan>) {
        // The flag is cleared before the status check, so a failed plan request also ends the
        // wait, and the user has to tap synthesize again.
        if (!awaitingSynthesis) {
            return
        }
        awaitingSynthesis = false
        if (repository.status != RepStatus.SUCCESS) {
            return
        }
        val expendPlan = repository.data ?: return
        // When points are enough, synthesis starts directly. Otherwise, a plan with data opens the
        // membership dialog, while a success without data does nothing.
        if (expendPlan.enough) {
            viewModel.synthesize()
            return
        }
        showMembershipDialog(expendPlan)
    }

    /**
     * 提交合成请求。
     */
    private fun submitSynthesis() {
        // The checks run in order: template, then song for music cover, then text for reading,
        // then character. The first one that fails shows its toast and stops.
        if (viewModel.findSelectedPlan() == null) {
            ToastUtils.showShortSafe(
                this,
                getString(R.string.text_works_activity_generate_template_toast_002)
            )
            return
        }
        if (scene == SubtitleEffectScene.MUSIC_COVER && viewModel.songState.value.data == null) {
            ToastUtils.showShortSafe(
                this,
                getString(R.string.text_works_generatecoversingactivity_text_007)
            )
            return
        }
        if (scene == SubtitleEffectScene.READING && viewModel.readingTextFlow.value.isBlank()) {
            ToastUtils.showShortSafe(
                this,
                getString(R.string.text_works_activity_generate_template_toast_004)
            )
            return
        }
        // 未选角色或音色时拦截
        if (viewModel.characterState.value.data == null || viewModel.selectedCharacterId() <= 0) {
            ToastUtils.showShortSafe(
                this,
                getString(R.string.text_works_generatecoversingactivity_toast_001)
            )
            return
        }
        SubtitleEffectTracker.trackGoSynthesizeWithSelection(
            scene = scene,
            source = intent.getStringExtra(EXTRA_TRACK_SOURCE),
            templateId = viewModel.findSelectedPlan()?.id ?: 0L,
            songId = viewModel.songState.value.data?.id ?: 0L,
            characterId = viewModel.characterState.value.data?.info?.characterId ?: 0L,
            timbreId = viewModel.selectedCharacterId(),
        )
        // The flag is set before the request, so handleExpendPlanResult accepts the result even if
        // it is emitted during the call.
        awaitingSynthesis = true
        viewModel.loadPointsExpendPlan()
    }

    /**
     * 渲染角色卡片。
     */
    private fun renderCharacter(character: CreationCharacterInfo?) {
        // With no character, the name is dimmed to half opacity and the points are hidden, while
        // the avatar always stays fully opaque.
        binding.tvCharacterName.alpha = if (character == null) 0.5f else 1.0f
        binding.ivCharacterAvatar.alpha = 1.0f
        updatePointsVisible(character != null)
        val avatarOptions = ImageLoaderOptions.Builder().circleCrop()
            .placeholderRes(R.drawable.ic_generate_template_default_avatar)
            .errorRes(R.drawable.ic_generate_template_default_avatar)
            .build()
        if (character == null) {
            binding.tvCharacterName.text = getString(R.string.text_works_activity_generate_template_text_005)
            binding.ivCharacterAvatar.setImageResource(R.drawable.ic_generate_template_default_avatar)
            return
        }
        binding.tvCharacterName.text = character.info.characterName.orEmpty()
            .ifBlank { getString(R.string.text_works_activity_generate_template_text_005) }
        val avatarUrl = character.info.characterAvatar.orEmpty()
        if (avatarUrl.isBlank()) {
            binding.ivCharacterAvatar.setImageResource(R.drawable.ic_generate_template_default_avatar)
        } else {
            ImageLoader2.get().load(avatarUrl, binding.ivCharacterAvatar, avatarOptions)
        }
    }

    /**
     * 有角色时才显示点数。
     */
    private fun updatePointsVisible(visible: Boolean) {
        // With no character the button is only dimmed to 0.3 and stays clickable. The character
        // check in submitSynthesis is what blocks the request.
        binding.tvSynthesize.alpha = if (visible) 1.0f else 0.3f
        binding.ivPoints.isVisible = visible
        binding.tvPoints.isVisible = visible
    }

    /**
     * 角色加载失败时，把页面切成可重试的失败空态。
     */
    private fun renderLoadFailed(loadFailed: Boolean) {
        // On failure, the toolbar turns white with a dark back icon, black title and light system
        // bars, and the empty layout offers a retry. Otherwise the transparent, dark-content look
        // is restored.
        binding.emptyLayout.isVisible = loadFailed
        binding.layoutToolbar.setBackgroundColor(if (loadFailed) Color.WHITE else Color.TRANSPARENT)
        binding.ivBack.setImageResource(
            if (loadFailed) {
                R.drawable.icon_back
            } else {
                R.drawable.icon_back_white
            }
        )
        binding.tvTitle.setTextColor(
            if (loadFailed) {
                Color.BLACK
            } else {
                Color.parseColor("#FEFFFF")
            }
        )
        // The dark-content or light flag for both system bars follows the failure state.
        StatusBarUtils2.setImmersiveWindow(window, lightStatusBar = loadFailed, lightNavigationBar = loadFailed)
        if (loadFailed) {
            StatusBarUtils.setActivityLightStatusBar(this)
            StatusBarUtils.setLightNavigationBar(window, true)
            binding.emptyLayout.showError(getString(com.ralrotec.ivoice.common.R.string.text_network_error_tip), getString(com.ralrotec.ivoice.common.R.string.text_common_attributioncharacteractivity_button_001)) { onRetryClicked(it) }
            return
        }
        StatusBarUtils.getActivityStatusBarMode(this)
        StatusBarUtils.setLightNavigationBar(window, false)
    }

    /**
     * Playback restarts only when the selected template's preview URL changes. For example,
     * selecting a template with a blank URL stops the old preview and leaves playingUrl null.
     */
    private fun renderSelectedTemplate(item: TemplateCreateItem?) {
        val targetUrl = item?.previewVideoUrl.orEmpty()
        if (playingUrl != targetUrl) {
            resetPreview()
            playingUrl = targetUrl.takeIf { it.isNotBlank() }
            playingUrl?.let(::playPreview)
        }
        // A non-blank coverUrl takes priority over coverRes. For example, url "a.jpg" gives
        // "url:a.jpg", a blank url with a non-zero res gives "res:<id>", and neither gives
        // "empty".
        val targetKey = when {
            !item?.coverUrl.isNullOrBlank() -> "url:${item?.coverUrl}"
            (item?.coverRes ?: 0) != 0 -> "res:${item?.coverRes}"
            else -> "empty"
        }
        if (coverKey != targetKey) {
            coverKey = targetKey
            renderCover(item?.coverUrl.orEmpty(), item?.coverRes ?: 0)
        }
        updateVideoVisibility()
    }

    /**
     * Runs after the timbre dialog is destroyed, which may happen while the activity is finishing,
     * so it returns early in that case. It resumes when the manager still holds the selected
     * preview, and otherwise starts it from the beginning.
     */
    private fun resumePreviewLoop() {
        if (isFinishing || isDestroyed) {
            return
        }
        val selectedUrl = getSelectedTrackUrl() ?: return
        if (isSelectedTrackPlaying()) {
            VideoPlayerManager.resumePlayback()
        } else {
            playPreview(selectedUrl)
        }
        updateVideoVisibility()
    }

    /**
     * 空态重试时重新加载模板。
     */
    private fun onRetryClicked(view: View) {
        ClickReporter.setPendingView(view)
        // The pending view is recorded before the reload and reported after it, in the same order
        // as the close button.
        viewModel.reloadTemplates()
        ClickReporter.reportPendingClick(0)
    }

    /**
     * The timbre player is paused first so two audio sources do not overlap. The view is detached
     * and then attached again for this URL.
     */
    private fun playPreview(previewUrl: String) {
        playingUrl = previewUrl
        TimbreFeatureFacade.getTimbrePlayer().pause()
        val playerView = binding.videoPlayerView
        VideoPlayerManager.detachView(playerView, previewUrl)
        VideoPlayerManager.attachAndPlay(this, previewUrl, playerView)
        updateVideoVisibility()
    }

    /**
     * The video is shown only when the selected template has a preview and the manager's current
     * URL matches it. In every other case the cover image is shown.
     */
    private fun updateVideoVisibility() {
        val previewUrl = getSelectedTrackUrl()
        if (previewUrl.isNullOrBlank()) {
            binding.videoPlayerView.isVisible = false
            binding.ivCover.isVisible = true
            return
        }
        if (VideoPlayerManager.getCurrentUrl() != previewUrl) {
            binding.videoPlayerView.isVisible = false
            binding.ivCover.isVisible = true
            return
        }
        binding.videoPlayerView.isVisible = true
        // The cover stays on top until the view has a player that is ready or playing, so an empty
        // video frame is never exposed.
        binding.ivCover.isVisible = binding.videoPlayerView.getPlayer() == null ||
                (!VideoPlayerManager.isReady() && !VideoPlayerManager.isPlaying())
        // Rebinds the view to the URL when it has no player yet, or when isShowingActiveSlot
        // returns true for it.
        if (binding.videoPlayerView.getPlayer() == null ||
            VideoPlayerManager.isShowingActiveSlot(binding.videoPlayerView)
        ) {
            VideoPlayerManager.bindViewWithUrl(this, binding.videoPlayerView, previewUrl)
        }
    }

    private fun isSelectedTrackPlaying(): Boolean {
        // 当前播放的是否为选中模板的预览
        val previewUrl = getSelectedTrackUrl() ?: return false
        return VideoPlayerManager.getCurrentUrl() == previewUrl
    }

    private fun resetPreview() {
        val currentPlayingUrl = playingUrl
        // The shared player is stopped only if it is still playing the URL this screen started, so
        // unrelated playback is left alone.
        if (currentPlayingUrl != null && VideoPlayerManager.getCurrentUrl() == currentPlayingUrl) {
            VideoPlayerManager.stopAndClear()
        }
        binding.videoPlayerView.isVisible = false
        binding.ivCover.isVisible = true
        // Immediately recalculates visibility, which can show the video again if the manager's
        // current URL equals the newly selected preview.
        updateVideoVisibility()
    }

    private fun showDuplicateSynthesisDialog(message: String?) {
        // Returns early if the activity is going away or a duplicate dialog is already showing, so
        // only one is open at a time.
        if (isFinishing || isDestroyed || duplicateDialog?.isShowing == true) {
            return
        }
        // A blank server message falls back to the default dialog text as the title, and the
        // content line is left empty.
        duplicateDialog = CommonAlertDialog.createBuilder(this)
            .setTitle(message.orEmpty().ifBlank { getString(R.string.text_works_duplicate_synthesis_dialog_content) })
            .setContent("")
            .setCancelText(getString(R.string.text_works_duplicate_synthesis_dialog_cancel))
            .setConfirmText(getString(R.string.text_works_duplicate_synthesis_dialog_confirm))
            .setConfirmListener {
                onDuplicateConfirmed()
            }
            .show()
            .apply {
                // The dismiss listener is attached after show() to the returned dialog, and it
                // runs however the dialog is closed.
                setOnDismissListener { di ->
                    onDuplicateDialogDismissed(di)
                }
            }
    }

    private fun showMembershipDialog(plan: PointsExpendPlan) {
        // navigateTo takes one of two fixed strings, chosen by whether the scene is reading.
        CommonMembershipAppLike.showPointsExpendDialog(
            fragmentManager = supportFragmentManager,
            pointsExpendPlan = plan,
            navigateTo = if (scene == SubtitleEffectScene.READING) "\u8bfb\u6587\u5408\u6210" else "\u7ffb\u5531\u5408\u6210"
        )
    }

    /**
     * Copies the bitmap the view is showing into a new immutable ARGB_8888 bitmap for use as a
     * placeholder. If there is no usable bitmap or the copy throws, it returns null and callers
     * use the resource placeholder.
     */
    private fun toBitmapDrawable(drawable: Drawable?): BitmapDrawable? {
        val sourceBitmap = findBitmap(drawable) ?: return null
        val safeBitmap = runCatching {
            sourceBitmap.copy(Bitmap.Config.ARGB_8888, false)
        }.getOrNull() ?: return null
        return BitmapDrawable(resources, safeBitmap)
    }

    /**
     * Layers are searched from the top one down, recursing into nested layer drawables. Recycled
     * bitmaps and other drawable types return null.
     */
    private fun findBitmap(drawable: Drawable?): Bitmap? {
        return when (drawable) {
            is BitmapDrawable -> drawable.bitmap.takeIf { !it.isRecycled }
            is LayerDrawable -> {
                for (index in drawable.numberOfLayers - 1 downTo 0) {
                    val bitmap = findBitmap(drawable.getDrawable(index))
                    if (bitmap != null) {
                        return bitmap
                    }
                }
                null
            }
            else -> null
        }
    }

    private fun readSceneFromIntent(): SubtitleEffectScene {
        // A missing scene extra passes null to fromValue.
        return SubtitleEffectScene.fromValue(intent.getStringExtra(EXTRA_SUBTITLE_EFFECT_SCENE))
    }

    /**
     * When there is neither a URL nor a resource, both the cover and the page background get the
     * placeholder, and nothing is loaded.
     */
    private fun renderCover(coverUrl: String, coverRes: Int) {
        if (coverUrl.isBlank() && coverRes == 0) {
            binding.ivCover.setImageResource(R.drawable.bg_generate_template_placeholder)
            binding.ivPageBackground.setImageResource(R.drawable.bg_generate_template_placeholder)
            return
        }
        // 优先用当前已显示的图作为占位图和错误图
        val coverFallbackDrawable = toBitmapDrawable(binding.ivCover.drawable)
        val foregroundOptionsBuilder = ImageLoaderOptions.Builder()
        if (coverFallbackDrawable != null) {
            foregroundOptionsBuilder
                .circle(false)
                .placeholder(coverFallbackDrawable)
                .error(coverFallbackDrawable)
        } else {
            foregroundOptionsBuilder
                .placeholderRes(R.drawable.bg_generate_template_placeholder)
                .errorRes(R.drawable.bg_generate_template_placeholder)
        }
        val foregroundOptions = foregroundOptionsBuilder.build()
        // The page background is the same cover, center-cropped and blurred. It has its own
        // fallback taken from its current drawable.
        val blurFallbackDrawable = toBitmapDrawable(binding.ivPageBackground.drawable)
        val backgroundOptionsBuilder = ImageLoaderOptions.Builder()
            .centerCrop()
            .transformation(
                BlurTransformation(
                    dp2px(80),
                    0x4DFFFFFF
                )
            )
        if (blurFallbackDrawable != null) {
            backgroundOptionsBuilder
                .circle(false)
                .placeholder(blurFallbackDrawable)
                .error(blurFallbackDrawable)
        } else {
            backgroundOptionsBuilder
                .placeholderRes(R.drawable.bg_generate_template_placeholder)
                .errorRes(R.drawable.bg_generate_template_placeholder)
        }
        val backgroundOptions = backgroundOptionsBuilder.build()
        // The URL takes precedence over the resource, matching the priority used to build
        // coverKey.
        if (coverUrl.isNotBlank()) {
            ImageLoader2.get().load(coverUrl, binding.ivCover, foregroundOptions)
            ImageLoader2.get().load(coverUrl, binding.ivPageBackground, backgroundOptions)
        } else {
            ImageLoader2.get().loadRes(coverRes, binding.ivCover, foregroundOptions)
            ImageLoader2.get().loadRes(coverRes, binding.ivPageBackground, backgroundOptions)
        }
    }

}
