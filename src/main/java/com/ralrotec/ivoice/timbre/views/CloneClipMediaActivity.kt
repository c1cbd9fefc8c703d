/*
 * Hosts an audio or video trimming fragment for a picked media Uri and routes the trimmed clip one
 * of two ways, chosen by the "key_clip_scene" extra. In the default clone scene, the clip path
 * goes to CloneCreateCharacterViewModel for upload, with FLAC first converted to M4A. The activity
 * then watches the view model's stateFlow to show a progress dialog, a result dialog or a failure
 * dialog. In the generate scene started through launchCoverSong, the fragment's
 * ImportedMediaClipResult goes back to the caller with RESULT_OK. Launch extras set the duration
 * bounds given to the fragment and the page texts, and a posted SelectedIndexState event makes
 * other open instances finish.
 */
package com.ralrotec.ivoice.timbre.views

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.durationLimitsFor
import app.timbre.state.toUiState
import com.ralrotec.ivoice.common.business.enums.CloneTypeEnum
import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.view.widget.videotimmer.trim.FFmpegAudioConverter
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.model.CloneCreationStage
import com.ralrotec.ivoice.timbre.utils.manager.PermissionHelper
import com.ralrotec.ivoice.timbre.viewmodels.CloneCreateCharacterViewModel
import com.ralrotec.ivoice.timbre.viewmodels.CreateCharacterLocalResult
import com.ralrotec.ivoice.timbre.views.dialog.CloneResultDialogFragment
import com.ralrotec.ivoice.timbre.views.fragment.CloneClipAudioFragment
import com.ralrotec.ivoice.timbre.views.fragment.CloneClipVideoFragment
import com.ralrotec.ivoice.timbre.views.fragment.ClipResult
import com.ralrotec.ivoice.timbre.views.fragment.ClipResultListener
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.bindFlow
import com.ralrotec.ivoice.utils.logInfo
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.dorvinia.cylavik.lzlogan.Logz
import app.timbre.binding.CloneClipVideoBinding
import app.ui.dialog.CommonAlertDialog
import app.common.AppContextHolder
import app.common.ResourceUtils
import prefs.PreferenceStore as SpUtils

/**
 * 克隆音频/视频裁剪承载页。
 */
class CloneClipMediaActivity : BaseActivity(), ClipResultListener {

    /**
     * Builds the launch Intents; every extra key written here must match, character for character,
     * what onCreate and the lazy properties read back.
     */
    companion object IntentLauncher {
        /** 生成页音频最少选择 1 秒。 */
        const val GENERATE_CLIP_AUDIO_MIN_DURATION_MS = 1000L

        /** 生成页视频最少选择 1 秒。 */
        const val GENERATE_CLIP_VIDEO_MIN_DURATION_MS = 1000L

        /**
         * 启动参数未携带默认选中时长时使用的默认值。
         */
        const val DEFAULT_SELECTION_DURATION_MS = 8_000L

        /** 生成页最长可选时长。 */
        const val GENERATE_CLIP_MAX_DURATION_MS = 360_000L

        /** 音频/视频文件 Uri。 */
        const val KEY_FILE_URI = "key_file_uri"

        /** 克隆音/视频裁剪页统一结果块。 */
        const val KEY_IMPORTED_MEDIA_CLIP_RESULT = "key_imported_media_clip_result"

        /**
         * 启动音频/视频裁剪页。
         *
         * @param context 页面上下文。
         * @param characterId 音色 ID。
         * @param isAudio 是否按音频模式进入裁剪页。
         * @param uri 音频或视频 Uri。
         * @param cloneTypeEnum 当前生成类型，决定裁剪时长上下限。
         * @return 无返回值。
         * 实现逻辑：
         * 1. 先把裁剪页正常流程需要的核心参数统一写入 `Intent`。
         * 2. 如果当前 Uri 是 `content://` 地址，就补读取授权位，保证裁剪页后续还能继续读文件。
         */
        fun start(
            context: Context,
            characterId: Long,
            isAudio: Boolean,
            uri: Uri,
            cloneTypeEnum: CloneTypeEnum
        ) {
            // Clone-mode launch: no "key_clip_scene" extra is written, so clipScene falls back to
            // "clip_scene_clone" and the duration limits come from
            // durationLimitsFor(cloneTypeEnum).
            val intent = Intent(context, CloneClipMediaActivity::class.java).apply {
                putExtra(KEY_FILE_URI, uri)
                putExtra("isAudio", isAudio)
                putExtra("key_character_id", characterId)
                putExtra("cloneTypeEnum", cloneTypeEnum)
                // The scheme check ignores case, and a null scheme compares as false, so only
                // content Uris get the read-grant flag.
                if (uri.scheme.equals("content", ignoreCase = true)) {
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            }
            context.startActivity(intent)
        }

        /**
         * 生成页使用的启动 `Intent`。
         *
         * @param context 页面上下文。
         * @param uri 音频或视频 Uri。
         * @param fileName 当前文件展示名。
         * @param sourceMimeType 当前文件 MIME。
         * @param isAudio 是否按音频模式进入裁剪页。
         * @param sourceDurationMs 当前文件总时长。
         * @param pageSceneMode 裁剪页来源场景。
         * @param sourceEntryLabel 当前片段来源文案。
         * @param importSourceType 当前导入来源码。
         * @param initialClipStartMs 历史片段开始时间。
         * @param initialClipEndMs 历史片段结束时间。
         * @param defaultSelectionDurationMs 默认选中时长。
         * @return 裁剪页启动 `Intent`，由调用侧决定什么时候打开。
         */
        fun launchCoverSong(
            context: Context,
            uri: Uri,
            fileName: String,
            sourceMimeType: String?,
            isAudio: Boolean,
            sourceDurationMs: Long,
            pageSceneMode: SongApplyTypeEnum,
            sourceEntryLabel: String,
            importSourceType: Int,
            initialClipStartMs: Long,
            initialClipEndMs: Long,
            defaultSelectionDurationMs: Long
        ): Intent {
            // Returns the Intent without starting it, so the caller can launch it for a result and
            // read KEY_IMPORTED_MEDIA_CLIP_RESULT back; the clone type is always
            // TYPE_CLONE_COVER_SONG here.
            val intent = Intent(context, CloneClipMediaActivity::class.java).apply {
                putExtra(KEY_FILE_URI, uri)
                if (uri.scheme.equals("content", ignoreCase = true)) {
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                putExtra("isAudio", isAudio)
                putExtra("key_clip_scene", "clip_scene_generate")
                putExtra("key_source_file_name", fileName)
                putExtra("key_source_mime_type", sourceMimeType)
                putExtra("key_source_duration_ms", sourceDurationMs)
                // The enum is stored as its value string and parsed back in onCreate with
                // SongApplyTypeEnum.fromValue.
                putExtra("key_page_scene_mode", pageSceneMode.value)
                putExtra("key_source_entry_label", sourceEntryLabel)
                putExtra("key_import_source_type", importSourceType)
                putExtra("key_initial_clip_start_ms", initialClipStartMs)
                putExtra("key_initial_clip_end_ms", initialClipEndMs)
                putExtra("cloneTypeEnum", CloneTypeEnum.TYPE_CLONE_COVER_SONG)
                // This key's mixed capitalisation must stay identical to the read in
                // defaultSelectionDurationMs, or the 8000 ms default is used instead.
                putExtra("key_clip_default_Selection_Duration_Ms", defaultSelectionDurationMs)
            }
            return intent
        }
    }


    /**
     * Cleared in onDestroy, which is why every later access goes through a safe call.
     */
    private var binding: CloneClipVideoBinding? = null

    private var fileUri: Uri? = null
    /**
     * Uses the typed getSerializableExtra on API 33 and newer and a cast below that; a missing or
     * mistyped extra gives TYPE_CLONE_TIMBRE.
     */
    private val cloneType: CloneTypeEnum by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("cloneTypeEnum", CloneTypeEnum::class.java)
                ?: CloneTypeEnum.TYPE_CLONE_TIMBRE
        } else {
            intent.getSerializableExtra("cloneTypeEnum") as? CloneTypeEnum ?: CloneTypeEnum.TYPE_CLONE_TIMBRE
        }
    }
    /**
     * The only input to isGenerateCoverClipMode; any value other than "clip_scene_generate" counts
     * as the clone scene.
     */
    private val clipScene: String by lazy { intent.getStringExtra("key_clip_scene") ?: "clip_scene_clone" }
    private val defaultSelectionDurationMs: Long by lazy {
        intent.getLongExtra("key_clip_default_Selection_Duration_Ms", DEFAULT_SELECTION_DURATION_MS)
    }
    private var isAudio = true
    private var characterId = 0L // 声音角色ID
    /**
     * Both bounds are set in onCreate before the fragment is built and passed to it unchanged;
     * maxDurationMs also feeds the tip text.
     */
    private var minDurationMs = 0L
    private var maxDurationMs = 0L

    /** 生成页来源文件名。 */
    private var sourceFileName: String = ""

    /** 生成页来源 MIME。 */
    private var sourceMimeType: String? = null

    /** 生成页来源总时长。 */
    private var sourceDurationMs: Long = 0L

    /** 生成页对应来源。 */
    private var sourcePageSceneMode: SongApplyTypeEnum = SongApplyTypeEnum.MUSIC

    /** 当前片段来源文案。 */
    private var sourceEntryLabel: String = ""

    /** 当前片段导入来源码。 */
    private var importSourceType: Int = 1

    /** 当前已保存的最近一次裁剪开始时间。 */
    private var initialClipStartMs: Long = -1L

    /** 当前已保存的最近一次裁剪结束时间。 */
    private var initialClipEndMs: Long = -1L

    /**
     * Only one of the two fragments is created, chosen by isAudio; the other stays null, so calls
     * on it through ?. do nothing.
     */
    private var videoFragment: CloneClipVideoFragment? = null
    private var audioFragment: CloneClipAudioFragment? = null
    private val viewModel: CloneCreateCharacterViewModel by lazy {
        ViewModelProvider(this).get(CloneCreateCharacterViewModel::class.java)
    }
    /**
     * Backs the overridden isFullScreen property, so the base class reads true unless something
     * sets it.
     */
    private var fullScreenEnabled: Boolean = true

    override var isFullScreen: Boolean
        get() {
        return fullScreenEnabled
    }
        set(fullScreen) {
        this.fullScreenEnabled = fullScreen
    }


    /**
     * Holds the currently shown result dialog, so state updates can skip re-showing it for the
     * same result or dismiss it when the stage changes.
     */
    private var resultDialog: CloneResultDialogFragment? = null

    // 防重复处理标志
    internal var isCheckingPoints = false

    /**
     * Main-thread handler used only to auto-hide the first-run tip; its pending runnable is
     * removed when the tip is hidden and in onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val hideTipRunnable = Runnable { hideTipOverlay() }

    override fun onCreate(savedInstanceState: Bundle?) {
        // rootView is assigned before super.onCreate, so it is already set while the base class's
        // onCreate runs.
        binding = CloneClipVideoBinding.inflate(layoutInflater).also { rootView = it.root }
        super.onCreate(savedInstanceState)

        CommonUtils.registerEventBus(this)

        // Registration on the line above comes first, so every registered instance, this one
        // included, receives this hash; the subscriber below finishes every instance whose hash
        // differs, leaving only the newest page open.
        org.greenrobot.eventbus.EventBus.getDefault().post(SelectedIndexState(this.hashCode()))

        setContentView(rootView)

        // 获取传递的参数
        fileUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(KEY_FILE_URI, Uri::class.java)
        } else {
            intent.getParcelableExtra(KEY_FILE_URI)
        }
        isAudio = intent.getBooleanExtra("isAudio", true)
        characterId = intent.getLongExtra("key_character_id", 0L) // 获取传递的角色ID
        sourceFileName = intent.getStringExtra("key_source_file_name").orEmpty()
        sourceMimeType = intent.getStringExtra("key_source_mime_type")
        sourceDurationMs = intent.getLongExtra("key_source_duration_ms", 0L)
        // In clone mode this extra is absent, so fromValue receives null.
        sourcePageSceneMode = SongApplyTypeEnum.fromValue(
            intent.getStringExtra("key_page_scene_mode")
        )
        sourceEntryLabel = intent.getStringExtra("key_source_entry_label").orEmpty()
        importSourceType = intent.getIntExtra("key_import_source_type", 1)
        initialClipStartMs = intent.getLongExtra("key_initial_clip_start_ms", -1L)
        initialClipEndMs = intent.getLongExtra("key_initial_clip_end_ms", -1L)

        viewModel.setCloneTypeAndLength(characterId, cloneType)
        // Generate mode uses the constants, 1000 ms to 360000 ms. Clone mode takes the pair from
        // durationLimitsFor, first as the minimum and second as the maximum.
        if (isGenerateCoverClipMode()) {
            minDurationMs = getMinDurationMs()
            maxDurationMs = getMaxDurationMs()
        } else {
            // 设置选择区间
            val durations = durationLimitsFor(cloneType)
            minDurationMs = durations.first
            maxDurationMs = durations.second
        }


        // 检查是否获取到Uri
        if (fileUri == null) {
            Logz.tag("CloneClipVideoActivity").e("Video URI is null")
            finish()
            return
        }

        // 初始化裁剪Fragment
        // 音频模式使用 CloneClipAudioFragment
        if (isAudio) {
            // The activity registers itself as the clip callback, so the fragment's result arrives
            // in onClipResult.
            audioFragment = CloneClipAudioFragment.newInstance(
                fileUri!!,
                minDurationMs,
                maxDurationMs,
                initialClipStartMs,
                initialClipEndMs,
                defaultSelectionDurationMs
            )
            audioFragment?.setClipCallback(this)
            supportFragmentManager.beginTransaction()
                .replace(binding!!.content.id, audioFragment!!)
                .commit()
        } else {
            // 视频模式使用 CloneClipVideoFragment
            videoFragment = CloneClipVideoFragment.newInstance(
                fileUri!!,
                minDurationMs,
                maxDurationMs,
                initialClipStartMs,
                initialClipEndMs,
                defaultSelectionDurationMs
            )
            videoFragment?.setCallbackListener(this)
            supportFragmentManager.beginTransaction()
                .replace(binding!!.content.id, videoFragment!!)
                .commit()
        }

        // Must run after the duration bounds are set, because the clone-mode tip text prints
        // maxDurationMs in seconds.
        updateTexts()
        bindClickListeners()
        initObservers()
        showFirstTipIfNeeded()

        EventTracker.instance.postPageViewEvent("AVS2026012106", "上传克隆页") // 上传克隆页

    }


    /**
     * Back is routed through the back button's click handler, so it shows the same exit
     * confirmation; with a null binding nothing happens and the page stays open.
     */
    override fun onBackPressed() {
        // 控件不可用时安全跳过
        binding?.ivBack?.performClick()
    }

    /**
     * In generate mode, a missing ImportedMediaClipResult dismisses progress, shows a toast and
     * leaves the page open; a present one is returned to the caller.
     */
    override fun onClipResult(result: ClipResult) {
        if (isGenerateCoverClipMode()) {
            val clipResult = result.importedMediaClipResult
            if (clipResult == null) {
                dismissProgressDialog()
                ToastUtils.showShortSafe(
                    AppContextHolder.getContext(),
                    ResourceUtils.getString(R.string.text_timbre_cloneclipmediaactivity_toast_001)
                )
                return
            }
            returnClipResult(clipResult)
            return
        }
        val path = result.outputPath
        // The extension is the text after the last dot, or empty if there is none: "/a/b.flac"
        // gives "flac" and goes through conversion, while "/a/b.mp3" is uploaded directly as
        // "mp3".
        val suffix = path.substringAfterLast('.', missingDelimiterValue = "")
        if (suffix == "flac") {
            // flac 先转成 m4a 再上传
            FFmpegAudioConverter.convertToM4a(
                context = AppContextHolder.getContext(),
                inputPath = path,
                outputPath = FFmpegAudioConverter.buildOutputPath(
                    AppContextHolder.getContext(),
                    "flac2m4a_${System.currentTimeMillis()}.m4a"
                ),
                completeCallback = { convertResult ->
                    if (convertResult.isSuccess) {
                        val outputPath = convertResult.outputFilePath
                        if (outputPath.isNullOrEmpty()) {
                            ToastUtils.showShortSafe(
                                AppContextHolder.getContext(),
                                ResourceUtils.getString(R.string.text_timbre_cloneclipmediaactivity_toast_002)
                            )
                            dismissProgressDialog()
                        } else {
                            submitCloneSource(outputPath, "m4a")
                        }
                    } else {
                        ToastUtils.showShortSafe(
                            AppContextHolder.getContext(),
                            ResourceUtils.getString(R.string.text_timbre_cloneclipmediaactivity_toast_002)
                        )
                        dismissProgressDialog()
                    }
                },
            )

        } else {
            submitCloneSource(path, suffix)
        }
    }

    /**
     * greenrobot EventBus delivers this on the posting thread by default; together with the post
     * in onCreate it keeps only one instance of this page alive.
     */
    @org.greenrobot.eventbus.Subscribe
    fun onCloseOtherCloneTimbreActivityEvent(event: SelectedIndexState) {
        // 新打开的裁剪页会关闭其他已打开的裁剪页
        if (event.activityHashCode != hashCode()) {
            finish()
        }
    }

    /**
     * Unregisters from the bus and removes the pending hide runnable before the binding is
     * cleared, so neither an event nor the delayed tip hide can act on this page afterwards.
     */
    override fun onDestroy() {
        CommonUtils.unregisterEventBus(this)
        handler.removeCallbacks(hideTipRunnable)
        videoFragment = null
        audioFragment = null
        resultDialog?.dismiss()
        resultDialog = null
        fileUri = null
        binding = null
        super.onDestroy()
    }

    /**
     * All four controls use single-click listeners; the upload action only runs after bottomClick
     * confirms no upload or material check is already in progress.
     */
    private fun bindClickListeners() {
        binding?.ivBack?.let { button ->
            CommonUtils.setOnSingleClickListener(button) { clickBack(it) }
        }
        // Pauses playback first, then checks permission and asks the fragment to clip; the tracked
        // label is the same text the bottom button shows.
        val onUploadClick: () -> Unit = {
            pauseMedia()
            requestMediaPermissionAndClip()
            EventTracker.instance.postClickEvent("AC2026012119", "上传克隆页", getBottomActionText())
        }
        binding?.btnToClone?.let { layout ->
            CommonUtils.setOnSingleClickListener(layout) { bottomClick(it, onUploadClick) }
        }
        binding?.viewTipBg?.let { mask ->
            CommonUtils.setOnSingleClickListener(mask) { hideTip(it) }
        }
        binding?.ivTipContent?.let { button ->
            CommonUtils.setOnSingleClickListener(button) { toggleTip(it) }
        }
    }

    /**
     * Hides the tip layer, then asks for confirmation; only the confirm button finishes the page,
     * and cancelling leaves the edit in place.
     */
    private fun clickBack(v: View) {
        setControlsVisible(false)
        CommonAlertDialog.createBuilder(this)
            .setContent("编辑不会保存，是否继续退出？")
            .setConfirmText("是")
            .setCancelText("否")
            .setConfirmListener { finish() }
            .show()
    }

    // 显示提示层
    private fun showTipOverlay() {
        setControlsVisible(true)
    }

    // 隐藏提示层
    private fun hideTipOverlay() {
        setControlsVisible(false)
    }

    private fun bottomClick(v: View, onUploadClick: () -> Unit) {
        // No data in the state flow counts as IDLE, so the first tap always proceeds to upload.
        val localResult = viewModel.stateFlow.value.data as CreateCharacterLocalResult?
        val stage = localResult?.toUiState()?.stage ?: CloneCreationStage.IDLE
        // 上传或素材校验进行中时只提示，不重复提交
        if (stage == CloneCreationStage.UPLOADING_FILE) {
            ToastUtils.showShortSafe(AppContextHolder.getContext(), getString(R.string.text_uploading))
        } else if (stage == CloneCreationStage.MATERIAL_CHECKING) {
            ToastUtils.showShortSafe(AppContextHolder.getContext(), getString(R.string.text_material_check))
        } else {
            onUploadClick()
        }
    }

    private fun toggleTip(v: View) {
        // 切换提示层显示
        setControlsVisible(binding?.clTipContent?.let { it.visibility != View.VISIBLE } ?: false)
    }

    private fun hideTip(v: View) {
        setControlsVisible(false)
    }

    /**
     * The tip panel and its mask always change together. Showing does not schedule an auto-hide,
     * because only showFirstTipIfNeeded posts one; hiding cancels any that is pending.
     */
    fun setControlsVisible(visible: Boolean) {
        binding?.clTipContent?.visibility = if (visible) View.VISIBLE else View.GONE
        binding?.viewTipBg?.visibility = if (visible) View.VISIBLE else View.GONE
        if (!visible) {
            // 取消自动隐藏
            handler.removeCallbacks(hideTipRunnable)
        }
    }

    /**
     * The flag is saved as soon as the tip appears, so leaving the page within the 3 seconds still
     * counts as shown; each scene has its own key.
     */
    private fun showFirstTipIfNeeded() {
        if (!SpUtils.getBoolean(getFirstShowTipKey(), false)) {
            showTipOverlay()
            SpUtils.putBoolean(getFirstShowTipKey(), true)
            handler.postDelayed(hideTipRunnable, 3000L)
        }
    }

    /**
     * With permission already held, clipping starts at once. Otherwise the request shows the
     * storage explanation layout, and the granted callback checks the permission again before
     * clipping, falling back to the same denial dialog.
     */
    private fun requestMediaPermissionAndClip() {
        if (PermissionHelper.hasMediaPermission(this)) {
            startClip()
        } else {
            // Shared by both denial paths; it skips the dialog when the page is finishing and
            // swallows any exception while showing it.
            val onDenied = {
                runCatching {
                    if (!isFinishing) {
                        showErrorTipDialog(
                            "无法打开相册",
                            "存储权限已禁用，请在系统设置或安全软件中，允许访问存储权限",
                            "确定",
                            R.color.color_df3134
                        ) { }
                    }
                }
            }
            PermissionHelper.requestMediaPermission(
                this,
                R.layout.permission_explain_storage_for_media,
                { _ ->
                    if (PermissionHelper.isMediaPermissionGranted(AppContextHolder.getContext())) {
                        startClip()
                    } else {
                        onDenied()
                    }
                },
                { deniedList ->
                    Logz.i("startRecordForPermission-onDenied: $deniedList")
                    onDenied()
                }
            )
        }
    }

    /**
     * Only asks the active fragment to clip; the result comes back later through onClipResult.
     */
    private fun startClip() {
        if (isAudio) {
            audioFragment?.clip()
        } else {
            videoFragment?.startClip()
        }
    }

    /**
     * Starts the upload with the fixed values 1 and 0L next to the path and extension; progress
     * and results then arrive through viewModel.stateFlow.
     */
    private fun submitCloneSource(path: String, ext: String) {
        viewModel.uploadFileCreateCharacter(cloneType, characterId, 1, path, 0L, ext)
    }

    private fun initObservers() {
        // 观察所需点数变化
        bindFlow(viewModel.clipPointsCostUiFlow) { pointsCost ->
            if (!isGenerateCoverClipMode()) {
                binding?.llBottomActionPoints?.visibility = View.VISIBLE
                binding?.tvBottomActionPoints?.text = pointsCost.totalPoints
            }
        }

        // Emissions with null data, or arriving while the page is finishing or destroyed, are
        // ignored. A SUCCESS emission is then split by isProcessing and stage, and a FAILED
        // emission only dismisses the progress dialog.
        bindFlow(viewModel.stateFlow) {
            val localResult = it.data as CreateCharacterLocalResult?
            if (localResult != null) {
                if (isFinishing || isDestroyed) {
                    return@bindFlow
                }
                if (it.status == RepStatus.SUCCESS) {
                    val result = localResult.toUiState()
                    if (result.isProcessing) {
                        // 上传阶段不拉起结果弹窗
                        if (result.stage == CloneCreationStage.UPLOADING_FILE) {
                            if (!isShowingProgressDialog) {
                                showProgressDialog()
                            }
                            safeDismissDialogFragment(resultDialog)
                            resultDialog = null
                            return@bindFlow
                        }
                        val currentCharacterId = result.characterId
                        val currentMaterialId = result.materialId
                        // 结果弹窗已展示且对应同一结果时，不重复打开。
                        val resultDialogShow = resultDialog
                        // A repeated emission for the same character ID, material ID and clone
                        // type keeps the open dialog instead of rebuilding it.
                        if (resultDialogShow != null && resultDialogShow.isAdded) {
                            val curCharacterId = resultDialogShow.characterId
                            val curMaterialId = resultDialogShow.materialId
                            val curCloneType = resultDialogShow.cloneType
                            if (curCharacterId == currentCharacterId && curMaterialId == currentMaterialId && curCloneType == cloneType) {
                                logInfo("curCharacterId=$currentCharacterId materialId=$currentMaterialId ")
                                return@bindFlow
                            }
                        }
                        dismissProgressDialog()
                        // 显示成功弹窗
                        safeDismissDialogFragment(resultDialog)
                        resultDialog = null
                        // Checked again because the dismiss above may run while the page is
                        // closing.
                        if (isFinishing || isDestroyed) return@bindFlow

                        // Passes the point total read from clipPointsCostUiFlow at this moment,
                        // plus the fixed value 1.
                        resultDialog = CloneResultDialogFragment.newInstance(
                            currentCharacterId,
                            currentMaterialId,
                            cloneType,
                            viewModel.clipPointsCostUiFlow.value.totalPoints,
                            1
                        )
                        // Added with commitAllowingStateLoss so that a state update after
                        // onSaveInstanceState does not throw when the dialog is shown.
                        safeShowDialogFragment(resultDialog, "CloneResultDialogFragment")
                        logInfo("curCharacterId（show）=$currentCharacterId materialId=$currentMaterialId ")
                        return@bindFlow
                    } else {
                        // 这里只处理失败提示
                        safeDismissDialogFragment(resultDialog)
                        resultDialog = null
                        // A finished result with no fail reason only closes the result dialog and
                        // leaves the progress dialog as it is.
                        if (result.isFailedWithReason) {
                            // 显示失败弹窗
                            showErrorTipDialog(ResourceUtils.getString(R.string.text_timbre_cloneclipmediaactivity_text_001),
                                result.failReason,
                                ResourceUtils.getString(R.string.text_timbre_cloneclipmediaactivity_text_002),
                                cb = null)
                            dismissProgressDialog()
                        }
                    }

                } else if (it.status == RepStatus.FAILED) {
                    dismissProgressDialog()
                }
            }


        }

    }

    /**
     * Dismisses only a dialog that is attached and has a live Dialog while the page is alive; any
     * exception is logged, not thrown.
     */
    private fun safeDismissDialogFragment(dialog: DialogFragment?) {
        if (dialog == null) {
            return
        }
        runCatching {
            if (!isFinishing && !isDestroyed && dialog.isAdded && dialog.dialog != null) {
                dialog.dismiss()
            }
        }.onFailure {
            Logz.tag("CloneClipMediaActivity").e("safeDismissDialogFragment error: ${it.message}")
        }
    }

    private fun safeShowDialogFragment(dialog: DialogFragment?, tag: String) {
        if (dialog == null) {
            return
        }
        runCatching {
            if (!isFinishing && !isDestroyed) {
                val ft = supportFragmentManager.beginTransaction()
                ft.add(dialog, tag)
                ft.commitAllowingStateLoss()
            }
        }.onFailure {
            Logz.tag("CloneClipMediaActivity").e("safeShowDialogFragment error: ${it.message}")
        }
    }

    /**
     * Generate mode picks its tip title and content by whether the source scene is DUBBING. Clone
     * mode fills the tip template with "8" for timbre or "15" otherwise, and with the maximum in
     * whole seconds: 15000 ms gives "15" and 15500 ms also gives "15".
     */
    private fun updateTexts() {
        if (binding == null) return

        if (isGenerateCoverClipMode()) {
            binding?.tvTipTitle?.text = if (sourcePageSceneMode == SongApplyTypeEnum.DUBBING) {
                ResourceUtils.getString(R.string.text_timbre_cloneclipmediaactivity_text_003)
            } else {
                ResourceUtils.getString(R.string.text_timbre_cloneclipmediaactivity_text_004)
            }
            binding?.tvTitle?.text = ResourceUtils.getString(R.string.text_timbre_cloneclipmediaactivity_text_005)
            binding?.tvTipContent?.text = if (sourcePageSceneMode == SongApplyTypeEnum.DUBBING) {
                ResourceUtils.getString(R.string.text_timbre_cloneclipmediaactivity_text_006)
            } else {
                ResourceUtils.getString(R.string.text_timbre_cloneclipmediaactivity_text_007)
            }
        } else {
            // 更新标题
            binding?.tvTitle?.text =
                ResourceUtils.getString(R.string.text_timbre_activity_clone_clip_video_text_003)
            // 更新提示文字
            binding?.tvTipTitle?.text = String.format(
                if (cloneType == CloneTypeEnum.TYPE_CLONE_TIMBRE) ResourceUtils.getString(R.string.text_timbre_activity_clone_clip_video_text_001) else
                    ResourceUtils.getString(R.string.text_timbre_cloneclipmediaactivity_text_008)
            )

            binding?.tvTipContent?.text = String.format(
                resources.getString(R.string.text_clone_media_tip),
                if (cloneType == CloneTypeEnum.TYPE_CLONE_TIMBRE) "8" else "15",
                (maxDurationMs / 1000).toString()
            )
        }
        updateLayoutSize()
    }

    /**
     * Sets the button to 160 dp in generate mode and 196 dp otherwise, keeping its current width
     * if there is no root. Only one of the two bottom rows is visible, and both get the same
     * label.
     */
    private fun updateLayoutSize() {
        val generateCoverClipMode = isGenerateCoverClipMode()
        binding?.btnToClone?.updateLayoutParams {
            width = binding?.root?.let { root ->
                CommonUtils.dp2px(root, if (generateCoverClipMode) 160 else 196)
            } ?: width
        }
        binding?.llBottomActionCreate?.visibility = if (!generateCoverClipMode) View.VISIBLE else View.GONE
        binding?.llBottomActionLegacy?.visibility = if (!generateCoverClipMode) View.GONE else View.VISIBLE
        binding?.tvBottomAction?.text = getBottomActionText()
        binding?.tvBottomActionLegacy?.text = getBottomActionText()
    }

    /**
     * There are three labels: one for clone mode, one for generate mode with DUBBING, and one for
     * any other generate source.
     */
    private fun getBottomActionText(): String {
        return if (!isGenerateCoverClipMode()) {
            ResourceUtils.getString(R.string.text_timbre_activity_clone_clip_video_text_002)
        } else if (sourcePageSceneMode == SongApplyTypeEnum.DUBBING) {
            ResourceUtils.getString(R.string.text_timbre_cloneclipmediaactivity_text_009)
        } else {
            ResourceUtils.getString(R.string.text_timbre_cloneclipmediaactivity_text_010)
        }
    }

    /**
     * The cover-song type wins even when characterId is positive; a positive characterId comes
     * next, and anything else is treated as role creation.
     */
    internal fun resolvePointsInsufficientSource(): String {
        return when {
            cloneType == CloneTypeEnum.TYPE_CLONE_COVER_SONG -> "新增翻唱音色"
            characterId > 0L -> "新增读文音色"
            else -> "创建角色"
        }
    }

    /**
     * These accessors expose launch extras read in onCreate; before onCreate runs they return the
     * field defaults, such as -1 and empty strings.
     */
    fun initialClipStartMs(): Long {
        return initialClipStartMs
    }

    fun initialClipEndMs(): Long {
        return initialClipEndMs
    }

    fun sourcePageSceneMode(): SongApplyTypeEnum {
        return sourcePageSceneMode
    }

    fun sourceFileName(): String {
        return sourceFileName
    }

    fun sourceMimeType(): String? {
        return sourceMimeType
    }

    fun sourceDurationMs(): Long {
        return sourceDurationMs
    }

    fun sourceEntryLabel(): String {
        return sourceEntryLabel
    }

    fun importSourceType(): Int {
        return importSourceType
    }

    /**
     * True only when the exact string written by launchCoverSong was passed.
     */
    fun isGenerateCoverClipMode(): Boolean {
        return clipScene == "clip_scene_generate"
    }

    fun pauseMedia() {
        if (isAudio) {
            audioFragment?.pausePlayer()
        } else {
            videoFragment?.pauseTrimmer()
        }
    }

    /**
     * 生成页把裁剪结果块回传给上游页面。
     */
    private fun returnClipResult(result: ImportedMediaClipResult) {
        // Reached only from onClipResult in generate mode; the page finishes right after the
        // result is set.
        setResult(
            RESULT_OK,
            Intent().putExtra(KEY_IMPORTED_MEDIA_CLIP_RESULT, result)
        )
        finish()
    }

    /**
     * Gives 1000 ms in generate mode and 3000 ms otherwise.
     */
    fun getMinDurationMs(): Long {
        return if (isGenerateCoverClipMode()) {
            GENERATE_CLIP_AUDIO_MIN_DURATION_MS
        } else {
            3_000L
        }
    }

    /**
     * Gives 360000 ms, which is six minutes, in generate mode and 15000 ms otherwise.
     */
    fun getMaxDurationMs(): Long {
        return if (isGenerateCoverClipMode()) {
            GENERATE_CLIP_MAX_DURATION_MS
        } else {
            15_000L
        }
    }

    /**
     * 首次提示只显示一次，不同场景分别记录。
     */
    private fun getFirstShowTipKey(): String {
        // Uses three separate flags, one for clone mode and one each for the dubbing and music
        // generate sources, so each scene shows its tip once.
        return when {
            !isGenerateCoverClipMode() -> {
                "key_clone_clip_video_first_show_tip"
            }

            sourcePageSceneMode == SongApplyTypeEnum.DUBBING -> {
                "key_clone_clip_video_first_show_tip_dubbing"
            }

            else -> {
                "key_clone_clip_video_first_show_tip_music"
            }
        }
    }

}
