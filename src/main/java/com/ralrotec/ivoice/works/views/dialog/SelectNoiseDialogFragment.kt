/*
 * Shows a full-screen, bottom-gravity dialog where the user picks the export file name, audio or
 * video format, aspect ratio, video style and an AI audio identification toggle. The settings live
 * in the activity-scoped GenerateWordsViewModel: onCreate seeds them from saved state, arguments
 * or the view model's current value. Each control writes back through transformExportSettings, and
 * the collector started in observeSettings renders every emission through applyExportSettings. An
 * imported clip forces the only_title style, and for video also an aspect ratio derived from its
 * dimensions, with the ratio and style buttons swapped for locked rows. A spring-activity flag
 * fetched asynchronously reorders and relabels the style buttons in the READ case.
 */
package com.ralrotec.ivoice.works.views.dialog

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.common.ResourceUtils
import app.ui.binding3.SelectNoiseDialogBinding
import com.ralrotec.ivoice.common.business.works.model.ImportedMediaClipResult
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.manager.ServiceConfig
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.logInfo
import com.ralrotec.ivoice.works.R
import com.ralrotec.ivoice.works.model.ExportSettingsModel
import com.ralrotec.ivoice.works.viewmodel.GenerateWordsViewModel
import kotlinx.coroutines.launch

/**
 * A dialog whose state is the shared exportSettings in the view model; the fragment keeps only a
 * normalized local copy plus the flags read from its arguments.
 */
class SelectNoiseDialogFragment : DialogFragment() {
    companion object {
        /**
         * Builds the arguments bundle; exportSettings and importedClipResult are stored only when
         * non-null, and a null hasLyricFile is stored as true. For example, newInstance(SING)
         * yields an apply type of SING, a lyric file of true, a visible file name, and no settings
         * or clip.
         */
        fun newInstance(
            applyTypeEnum: TimbreApplyTypeEnum,
            exportSettings: ExportSettingsModel? = null,
            hasLyricFile: Boolean? = null,
            importedClipResult: ImportedMediaClipResult? = null,
            showFileNameSetting: Boolean = true
        ): SelectNoiseDialogFragment {
            return SelectNoiseDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_EXPORT_APPLY_TYPE, applyTypeEnum)
                    exportSettings?.let {
                        putSerializable(KEY_EXPORT_SETTINGS, it)
                    }
                    putBoolean(KEY_HAS_LYRIC_FILE, hasLyricFile ?: true)
                    putBoolean(KEY_SHOW_FILE_NAME, showFileNameSetting)
                    importedClipResult?.let {
                        putSerializable(KEY_IMPORTED_MEDIA_CLIP_RESULT, it)
                    }
                }
            }
        }

        /**
         * KEY_EXPORT_SETTINGS is also the key onSaveInstanceState writes, so on recreation the
         * saved copy is found under the same name as the argument.
         */
        private const val KEY_EXPORT_SETTINGS = "key_export_settings"
        private const val KEY_EXPORT_APPLY_TYPE = "key_export_apply_type"
        private const val KEY_HAS_LYRIC_FILE = "key_has_lyric_file"
        private const val KEY_SHOW_FILE_NAME = "key_show_file_name"
        private const val KEY_IMPORTED_MEDIA_CLIP_RESULT = "key_imported_media_clip_result"
    }

    /**
     * Scoped to the host activity, so whatever the dialog writes stays in the view model after it
     * is dismissed.
     */
    private val viewModel: GenerateWordsViewModel by activityViewModels()
    private var _binding: SelectNoiseDialogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; the !! throws NullPointerException
     * outside that window.
     */
    private val binding get() = _binding!!

    /**
     * The last normalized settings the dialog rendered or pushed; resolveAspectRatio falls back to
     * its ratio, and onSaveInstanceState persists it.
     */
    private var exportSettings: ExportSettingsModel = ExportSettingsModel()
    private var applyType: TimbreApplyTypeEnum = TimbreApplyTypeEnum.READ
    private var hasLyricFile: Boolean = true
    private var showFileName: Boolean = true
    private var importedClip: ImportedMediaClipResult? = null
    /**
     * True while applyExportSettings writes into the widgets, so the text watcher and the switch
     * listener ignore those programmatic changes instead of writing them back to the view model.
     */
    private var updatingFileName = false
    /**
     * The file name after onCreate's normalization; onDismiss restores it for the non-READ types
     * when the user left the field blank.
     */
    private var initialFileName: String? = null
    /**
     * Set by the text watcher when the user blanks the field, and cleared by onDismiss after it
     * restores a name.
     */
    private var fileNameEmpty = false
    /**
     * Stays false until loadSpringActivityConfig returns, so the first render always uses the
     * non-spring layout.
     */
    private var springActivityEnabled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect when called before the dialog is created, hence onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, com.ralrotec.ivoice.common.R.style.BottomDialogTheme)

        // Saved state takes precedence over the arguments, and the arguments over the view model's
        // current value, as resolved below.
        val savedExportSettings = savedInstanceState?.getExportSettingsArg()
        val argumentExportSettings = arguments?.getExportSettingsArg()
        // API 33 and above use the typed getSerializable; older versions cast. A missing or
        // mistyped value falls back to READ.
        applyType = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getSerializable(KEY_EXPORT_APPLY_TYPE, TimbreApplyTypeEnum::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getSerializable(KEY_EXPORT_APPLY_TYPE) as? TimbreApplyTypeEnum
            }
        } ?: TimbreApplyTypeEnum.READ
        hasLyricFile = arguments?.getBoolean(KEY_HAS_LYRIC_FILE, true) ?: true
        showFileName = arguments?.getBoolean(KEY_SHOW_FILE_NAME, true) ?: true
        importedClip = arguments?.getImportedClipArg()

        val initialExportSettings = savedExportSettings
            ?: argumentExportSettings
            ?: viewModel.exportSettings.value
        // Every creation of the dialog resets videoStyleIndex to 0 on the copy it works with.
        exportSettings = initialExportSettings.copy(videoStyleIndex = 0)
        // Without a lyric file the lyric scroll button is made INVISIBLE, so a preselected
        // lyric_scroll is replaced by only_title to avoid leaving a hidden option selected.
        if (
            applyType.isSingLike
            && !hasLyricFile
            && exportSettings.videoStyle == "lyric_scroll"
        ) {
            exportSettings = exportSettings.copy(videoStyle = "only_title")
        }
        // Runs after the lyric fallback, so an imported clip's only_title style always wins.
        exportSettings = exportSettings.applyImportedDefaults()
        // Captured after all normalization, so it is the name the dialog opened with.
        initialFileName = exportSettings.fileName

        // Pushes only a changed value, so opening the dialog with already-normalized settings does
        // not emit again.
        if (viewModel.exportSettings.value != exportSettings) {
            viewModel.setExportSettings(exportSettings)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SelectNoiseDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Detached before the binding is dropped, so a checked-state change during teardown cannot
        // write to the shared settings.
        binding.aiAudioIdentificationSwitch.setOnCheckedChangeListener(null)
        _binding = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs only when the user's last edit left the field blank; the flag is cleared first so a
        // later dismiss does nothing.
        if (!fileNameEmpty) return
        fileNameEmpty = false
        // 导出设置相关：文件名为空时，重置为默认兜底文件名。
        when (applyType) {
            TimbreApplyTypeEnum.READ -> {
                viewModel.updateDefaultNameFromFile()
            }
            TimbreApplyTypeEnum.SING,
            TimbreApplyTypeEnum.DUBBING,
            TimbreApplyTypeEnum.SING_OR_DUBBING -> {
                val fileName = initialFileName ?: viewModel.exportSettings.value.fileName
                val finalName = fileName.ifBlank { ExportSettingsModel().fileName }
                viewModel.transformExportSettings { settings ->
                    settings.copy(
                        fileName = finalName,
                        isFileNameCustomized = false
                    )
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the local normalized copy, which the next onCreate prefers over both the arguments
        // and the view model.
        outState.putSerializable(KEY_EXPORT_SETTINGS, exportSettings)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Anchors the window to the bottom and stretches it to match the parent in both
        // directions.
        dialog?.window?.apply {
            val params = attributes
            params.gravity = Gravity.BOTTOM
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            attributes = params
        }

        // applyInitialState renders the local copy first, so the widgets are filled before
        // listeners exist and before the collector's first emission; the spring config is fetched
        // last and re-renders only if it changes.
        applyInitialState()
        setupListeners()
        observeSettings()
        loadSpringActivityConfig()
        // In READ with the name field shown, a non-blank name that is not yet flagged as
        // customized is flagged on open; blank names and already-flagged ones pass through
        // unchanged.
        if (applyType == TimbreApplyTypeEnum.READ && showFileName) {
            // 朗读场景：已有非空文件名且未标记自定义时，标记为自定义。
            viewModel.transformExportSettings { settings ->
                if (!settings.isFileNameCustomized && settings.fileName.isNotBlank()) {
                    settings.copy(isFileNameCustomized = true)
                } else {
                    settings
                }
            }
        }
    }

    /** 根据传入业务类型和歌词是否存在，收敛可见的样式选项。 */
    private fun applyInitialState() {
        // 导出样式相关：根据场景切换可见样式选项。
        updateFileNameVisibility()
        updateStyleButtonVisibility()
        updateImportedLockState()
        // onCreate already handled lyric_scroll for sing-like types; this pass covers SING,
        // DUBBING and SING_OR_DUBBING explicitly and writes to the view model, whose emission the
        // collector then renders.
        when (applyType) {
            TimbreApplyTypeEnum.READ -> {
                // 朗读场景：无需调整已选样式。
            }
            TimbreApplyTypeEnum.SING,
            TimbreApplyTypeEnum.DUBBING,
            TimbreApplyTypeEnum.SING_OR_DUBBING -> {
                // 唱歌/配音场景：无歌词时回退为仅标题，避免隐藏选项仍保持选中。
                if (!hasLyricFile
                    && exportSettings.videoStyle == "lyric_scroll"
                ) {
                    viewModel.transformExportSettings { settings ->
                        settings.copy(videoStyle = "only_title")
                    }
                }
            }
        }
        // Renders the local copy synchronously, because the collector in observeSettings is not
        // running yet.
        applyExportSettings(exportSettings)
    }

    /**
     * Runs in the view lifecycle scope, so the fetch is cancelled if the view is destroyed; an
     * unchanged result returns without touching the UI. For example, a true result in READ moves
     * the lyric button first, hides the full subtitle button and swaps the lyric label.
     */
    private fun loadSpringActivityConfig() {
        viewLifecycleOwner.lifecycleScope.launch {
            val enabled = ServiceConfig.isSpringActivityEnabled()
            if (springActivityEnabled == enabled) return@launch
            springActivityEnabled = enabled
            updateStyleButtonVisibility()
            updateImportedLockState()
            updateStyleSelection(exportSettings)
        }
    }

    /** 监听共享状态，保持弹窗显示状态与设置同步。 */
    private fun observeSettings() {
        // UI监听相关：监听设置流，保证按键状态与当前配置保持一致。
        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled when the view drops below STARTED and restarted when
            // it returns, each in its own child coroutine so they run side by side.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.exportSettings.collect { settings ->
                        applyExportSettings(settings)
                    }
                }
                launch {
                    viewModel.videoOptionEnabled.collect { enabled ->
                        setMp4Visible(enabled)
                        // When video export becomes unavailable while format 1, which is MP4 per
                        // updateFormatButtons, is selected, format 0 is written back; the next
                        // settings emission then hides the ratio and style rows.
                        if (!enabled && viewModel.exportSettings.value.format == 1) {
                            // 视频导出不可用时回退为音频格式。
                            viewModel.transformExportSettings { settings ->
                                settings.copy(
                                    format = 0
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /** 有导入素材时样式固定为仅标题，视频素材按宽高推断画面比例。 */
    private fun ExportSettingsModel.applyImportedDefaults(): ExportSettingsModel {
        // Shadows the field with a local copy; without an imported clip the receiver is returned
        // unchanged.
        val importedClip = importedClip ?: return this
        if (importedClip.isAudio) {
            // An audio clip keeps the current ratio and only forces the style.
            return copy(
                videoStyle = "only_title",
                isVideoStyleCustomized = true
            )
        }
        // A video clip also replaces the ratio with one inferred from its width and height.
        return copy(
            videoAspectRatio = importedClip.resolveAspectRatio(),
            videoStyle = "only_title",
            isVideoStyleCustomized = true
        )
    }

    /** 将导出配置渲染到UI控件上。 */
    private fun applyExportSettings(settings: ExportSettingsModel) {
        // 导出配置相关：将配置回填到控件并保证状态幂等。
        val normalizedSettings = settings.applyImportedDefaults()
        // When normalization changes the incoming value, it is pushed to the view model and
        // rendering is skipped, so the UI is drawn only from a value that matches the shared
        // state, once that value arrives through the collector.
        exportSettings = normalizedSettings
        if (exportSettings != settings) {
            viewModel.setExportSettings(exportSettings)
            return
        }
        val target = normalizedSettings
        // Raised for the whole block, so the widget writes below do not loop back into the view
        // model through their listeners.
        updatingFileName = true
        // setText runs only when the text differs, so an emission caused by the user's own typing
        // does not reset the cursor; after a replacement the cursor is moved to the end.
        if (binding.etFileName.text?.toString().orEmpty() != target.fileName) {
            binding.etFileName.setText(target.fileName)
            binding.etFileName.setSelection(binding.etFileName.text?.length ?: 0)
        }
        if (binding.aiAudioIdentificationSwitch.isChecked != target.aiAudioIdentification) {
            // UI状态相关：同步开关状态时避免触发回调导致状态反复写入。
            binding.aiAudioIdentificationSwitch.isChecked = target.aiAudioIdentification
        }
        // Reruns updateImportedLockState as well, which also recomputes style button visibility
        // and order on every render.
        updateFormatButtons(target)
        updateRatioButtons(target)
        updateStyleSelection(target)
        updateRatioAndStyleRows(target)
        updateImportedLockState()
        updatingFileName = false
    }

    /** 按场景更新各样式按钮的可见性与顺序。 */
    private fun updateStyleButtonVisibility() {
        // Worked example: READ with the spring flag on, a lyric file and no import shows the lyric
        // button first and hides full subtitle. READ with the flag off hides the lyric button
        // (GONE). SING without a lyric file makes it INVISIBLE. SING with lyrics shows it.
        val springSpeech = springActivityEnabled && applyType == TimbreApplyTypeEnum.READ
        val fullSubtitleVisible = !springSpeech
        val lyricScrollVisible = hasLyricFile && !isImportedAudio()
        val showAudioReadLyricFirst = springSpeech
        val showLyricInStyleList = when (applyType) {
            TimbreApplyTypeEnum.READ -> showAudioReadLyricFirst
            TimbreApplyTypeEnum.SING,
            TimbreApplyTypeEnum.DUBBING,
            TimbreApplyTypeEnum.SING_OR_DUBBING -> lyricScrollVisible
        }
        // UI显示隐藏相关：歌词滚动不可用时保留其占位。
        if (!lyricScrollVisible) {
            // INVISIBLE keeps the button's slot; applyMarginsToVisibleViews still counts it,
            // because it skips only GONE views.
            binding.lyricScrollSubtitleButton.visibility = View.INVISIBLE
        } else {
            binding.lyricScrollSubtitleButton.visibility = if (showLyricInStyleList) View.VISIBLE else View.GONE
        }

        // The white subtitle style is offered only in READ.
        binding.styleWhiteSubtitleButton.visibility = if (applyType == TimbreApplyTypeEnum.READ) {
            View.VISIBLE
        } else {
            View.GONE
        }

        binding.styleFullSubtitleButton.visibility = if (fullSubtitleVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Reordering happens after the visibility changes, because the margins depend on which
        // buttons are GONE.
        reorderStyleButtons()
        updateFileNameHint()
    }

    /** 按场景调整样式按钮的排列顺序。 */
    private fun reorderStyleButtons() {
        // UI新增相关：春季活动开启且为朗读模式时，歌词滚动居首。
        val targetOrder = if (springActivityEnabled && applyType == TimbreApplyTypeEnum.READ) {
            listOf(
                binding.lyricScrollSubtitleButton,
                binding.styleTitleButton,
                binding.styleWhiteSubtitleButton,
                binding.styleFullSubtitleButton
            )
        } else {
            listOf(
                binding.styleTitleButton,
                binding.styleWhiteSubtitleButton,
                binding.lyricScrollSubtitleButton,
                binding.styleFullSubtitleButton
            )
        }
        val layout = binding.videoStyleButtonsLayout
        // Children are compared by identity, and the layout is rebuilt only when the count or any
        // position differs, so repeated renders do not remove and re-add the views.
        val isOrderChanged = layout.childCount != targetOrder.size
            || targetOrder.indices.any { layout.getChildAt(it) !== targetOrder[it] }
        if (isOrderChanged) {
            layout.removeAllViews()
            targetOrder.forEach { layout.addView(it) }
        }
        applyMarginsToVisibleViews(targetOrder)
    }

    /** 根据控件顺序统一设置间距，GONE 的项不参与。 */
    private fun applyMarginsToVisibleViews(views: List<View>) {
        // UI新增相关：统一收敛可见项边距，首项不留左边距。
        val spacing = resources.getDimensionPixelSize(com.ralrotec.ivoice.common.R.dimen.dp_8)
        // The first non-GONE button gets a start margin of 0 and the rest get dp_8. The cast
        // requires the buttons' layout params to be MarginLayoutParams.
        views.filter { it.visibility != View.GONE }.forEachIndexed { index, view ->
            (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                marginStart = if (index == 0) 0 else spacing
            }.also { lp ->
                view.layoutParams = lp
            }
        }
    }

    /**
     * Always resets to the unlocked layout first, which also recomputes style visibility. Then,
     * for a video clip only, it replaces the ratio and style button rows with locked rows; an
     * audio clip keeps the buttons, but its style is still forced by applyImportedDefaults.
     */
    private fun updateImportedLockState() {
        val importedClip = importedClip
        resetImportedLockRows()
        if (importedClip == null) return

        if (!importedClip.isAudio) {
            binding.videoRatioButtonsLayout.visibility = View.GONE
            binding.importedLockedRatioRow.visibility = View.VISIBLE
            binding.importedLockedRatioText.text =
                ResourceUtils.getString(R.string.text_works_dialog_select_noise_text_003)

            binding.videoStyleButtonsLayout.visibility = View.GONE
            binding.importedLockedStyleRow.visibility = View.VISIBLE
            binding.importedLockedStyleText.text =
                ResourceUtils.getString(R.string.text_works_dialog_select_noise_text_003)
        }
    }

    /**
     * Each button is selected only on an exact match, so an unrecognized style string leaves none
     * selected.
     */
    private fun updateStyleSelection(settings: ExportSettingsModel) {
        // UI状态相关：按当前导出样式标记选中按钮，避免页面选择态与状态不一致。
        binding.styleTitleButton.isSelected = settings.videoStyle == "only_title"
        binding.styleWhiteSubtitleButton.isSelected = settings.videoStyle == "simple_white"
        binding.styleFullSubtitleButton.isSelected =
            settings.videoStyle == "highlight"
        binding.lyricScrollSubtitleButton.isSelected =
            settings.videoStyle == "lyric_scroll"
    }

    /** 绑定弹窗内各控件的交互。 */
    private fun setupListeners() {
        // 业务交互相关：各控件的操作统一写回共享导出设置。
        binding.backView.setOnClickListener {

            dismiss()
        }

        // Programmatic text changes are ignored through updatingFileName, and only edits made
        // while the field has focus write back. A blank input stores an empty, uncustomized name
        // and defers the fallback to onDismiss.
        binding.etFileName.doAfterTextChanged { editable ->
            if (updatingFileName) {
                return@doAfterTextChanged
            }
            val inputFileName = editable?.toString().orEmpty()
            val currentFileName = viewModel.exportSettings.value.fileName
            logInfo("etFileName.doAfterTextChanged: $currentFileName, $inputFileName")

            if (binding.etFileName.isFocused) {
                // UI交互相关：仅处理用户在输入框中的编辑。
                if (inputFileName.isBlank()) {
                    // 导出设置相关：文件名变空时标记为空，等关闭弹窗后重置为默认兜底名。
                    fileNameEmpty = true
                    viewModel.transformExportSettings { settings ->
                        settings.copy(
                            fileName = "",
                            isFileNameCustomized = false
                        )
                    }
                } else {
                    fileNameEmpty = false
                    viewModel.transformExportSettings { settings ->
                        settings.copy(
                            fileName = inputFileName,
                            isFileNameCustomized = true
                        )
                    }
                }
            }
        }
        // Format codes: 0 selects the MP3 button and 1 the MP4 button; updateFormatButtons treats
        // any value other than 0 as MP4.
        binding.formatMp3Button.setOnClickListener {
            viewModel.transformExportSettings { settings ->
                settings.copy(format = 0)
            }
        }
        binding.formatMp4Button.setOnClickListener {
            // The MP4 button stays enabled even when video is unavailable, so the click lands
            // here; it shows a READ-specific or general toast and leaves the settings unchanged.
            if (!viewModel.videoOptionEnabled.value) {
                if (applyType == TimbreApplyTypeEnum.READ) {
                    ToastUtils.showShortSafe(requireContext(), ResourceUtils.getString(R.string.text_works_selectnoisedialogfragment_toast_001))
                } else {
                    ToastUtils.showShortSafe(requireContext(), ResourceUtils.getString(R.string.text_works_selectnoisedialogfragment_toast_002))
                }
                return@setOnClickListener
            }
            viewModel.transformExportSettings { settings ->
                settings.copy(format = 1)
            }
        }

        // These ratio strings must match those in updateRatioButtons and resolveAspectRatio, or no
        // ratio button shows as selected.
        binding.ratio34Button.setOnClickListener {
            viewModel.transformExportSettings { settings ->
                settings.copy(videoAspectRatio = "vertical_3_4")
            }
        }
        binding.ratio43Button.setOnClickListener {
            viewModel.transformExportSettings { settings ->
                settings.copy(videoAspectRatio = "horizontal_4_3")
            }
        }
        binding.ratio916Button.setOnClickListener {
            viewModel.transformExportSettings { settings ->
                settings.copy(videoAspectRatio = "vertical_9_16")
            }
        }
        binding.ratio169Button.setOnClickListener {
            viewModel.transformExportSettings { settings ->
                settings.copy(videoAspectRatio = "horizontal_16_9")
            }
        }
        // UI交互相关：将用户点击的样式同步回共享状态，保证全页状态一致。
        binding.styleTitleButton.setOnClickListener {
            // For sing-like types, choosing only_title marks the style as customized and choosing
            // lyric_scroll clears that mark; the other two styles keep the existing flag.
            viewModel.transformExportSettings { settings ->
                settings.copy(
                    videoStyle = "only_title",
                    isVideoStyleCustomized = if (applyType.isSingLike) true else settings.isVideoStyleCustomized
                )
            }
        }
        binding.styleWhiteSubtitleButton.setOnClickListener {
            viewModel.transformExportSettings { settings ->
                settings.copy(
                    videoStyle = "simple_white",
                    isVideoStyleCustomized = settings.isVideoStyleCustomized
                )
            }
        }
        binding.lyricScrollSubtitleButton.setOnClickListener {
            viewModel.transformExportSettings { settings ->
                settings.copy(
                    videoStyle = "lyric_scroll",
                    isVideoStyleCustomized = if (applyType.isSingLike) false else settings.isVideoStyleCustomized
                )
            }
        }
        binding.styleFullSubtitleButton.setOnClickListener {
            viewModel.transformExportSettings { settings ->
                settings.copy(
                    videoStyle = "highlight",
                    isVideoStyleCustomized = settings.isVideoStyleCustomized
                )
            }
        }
        // Tapping the row toggles the switch through performClick, so the change still goes
        // through its checked listener.
        binding.aiAudioIdentificationLayout.setOnClickListener {
            binding.aiAudioIdentificationSwitch.performClick()
        }
        binding.aiAudioInfoImage.setOnClickListener {
            showSingLikeTip()
        }
        // Skipped while applyExportSettings syncs the switch; a user toggle writes
        // aiAudioIdentification and, when turned on, shows the tip.
        binding.aiAudioIdentificationSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (updatingFileName) return@setOnCheckedChangeListener
            viewModel.transformExportSettings { settings ->
                settings.copy(aiAudioIdentification = isChecked)
            }
            if (isChecked) {
                showSingLikeTip()
            }
        }
    }

    /** 按视频导出是否可用调整MP4按钮的透明度，按钮始终可见可点。 */
    private fun setMp4Visible(visible: Boolean) {
        // Whatever the argument, the button and divider stay visible and the button stays enabled;
        // only the alpha changes, to 0.5 when video export is unavailable.
        binding.formatMp4Button.visibility = View.VISIBLE
        binding.formatDividerSpace.visibility = View.VISIBLE
        binding.formatMp4Button.isEnabled = true
        binding.formatMp4Button.alpha = if (visible) 1f else 0.5f
    }

    private fun updateFormatButtons(settings: ExportSettingsModel) {
        // Any format other than 0 selects the MP4 button.
        val isMp3 = settings.format == 0
        binding.formatMp3Button.isSelected = isMp3
        binding.formatMp4Button.isSelected = !isMp3
    }

    private fun updateRatioAndStyleRows(settings: ExportSettingsModel) {
        // The ratio and style sections appear only for format 1.
        val showVideoOptions = settings.format == 1
        binding.videoRatioOptionsLayout.visibility = if (showVideoOptions) View.VISIBLE else View.GONE
        binding.videoStyleOptionsLayout.visibility = if (showVideoOptions) View.VISIBLE else View.GONE
    }

    private fun updateFileNameVisibility() {
        // UI显示隐藏相关：按配置切换文件名区域显隐。
        binding.fileNameTitleText.visibility = if (showFileName) View.VISIBLE else View.GONE
        binding.etFileName.visibility = if (showFileName) View.VISIBLE else View.GONE
        (binding.formatTitleText.layoutParams as ViewGroup.MarginLayoutParams).apply {
            // With the name field hidden, the format title gets a 22dp top margin instead of 0.
            topMargin = if (showFileName) 0 else CommonUtils.contextDpToPx(requireContext(), 22)
        }.also {
            binding.formatTitleText.layoutParams = it
        }
    }

    private fun showSingLikeTip() {
        (activity as? BaseActivity)?.apply {
            showErrorTipDialog(
                ResourceUtils.getString(R.string.text_works_activity_generate_cover_text_006),
                ResourceUtils.getString(R.string.text_works_generatecoversingactivity_text_009),
                ResourceUtils.getString(R.string.text_works_generatecoversingactivity_text_010),
                cb = null
            )
        }
    }

    private fun isImportedAudio(): Boolean {
        return importedClip?.isAudio == true
    }

    private fun updateRatioButtons(settings: ExportSettingsModel) {
        binding.ratio34Button.isSelected = settings.videoAspectRatio == "vertical_3_4"
        binding.ratio43Button.isSelected = settings.videoAspectRatio == "horizontal_4_3"
        binding.ratio916Button.isSelected = settings.videoAspectRatio == "vertical_9_16"
        binding.ratio169Button.isSelected = settings.videoAspectRatio == "horizontal_16_9"
    }

    private fun resetImportedLockRows() {
        binding.importedLockedRatioRow.visibility = View.GONE
        binding.videoRatioButtonsLayout.visibility = View.VISIBLE
        binding.importedLockedStyleRow.visibility = View.GONE
        binding.videoStyleButtonsLayout.visibility = View.VISIBLE
        binding.importedLockedRatioText.text =
            ResourceUtils.getString(R.string.text_works_dialog_select_noise_text_003)
        binding.importedLockedStyleText.text =
            ResourceUtils.getString(R.string.text_works_dialog_select_noise_text_003)
        updateStyleButtonVisibility()
    }

    /** 按素材宽高比推断导出比例，宽高无效时沿用当前设置。 */
    private fun ImportedMediaClipResult.resolveAspectRatio(): String {
        // Zero or negative dimensions keep the current ratio. Worked examples: 1080x1920 gives
        // 1920/1080, about 1.78, which is at least 1.6, so vertical_9_16. 1080x1440 gives 1.33, so
        // vertical_3_4. A square clip counts as vertical and gives vertical_3_4. 1920x1080 gives
        // horizontal_16_9.
        if (videoWidth <= 0 || videoHeight <= 0) return exportSettings.videoAspectRatio
        return if (videoHeight >= videoWidth) {
            if (videoHeight.toFloat() / videoWidth >= 1.6f) {
                "vertical_9_16"
            } else {
                "vertical_3_4"
            }
        } else {
            if (videoWidth.toFloat() / videoHeight >= 1.6f) {
                "horizontal_16_9"
            } else {
                "horizontal_4_3"
            }
        }
    }

    private fun Bundle.getExportSettingsArg(): ExportSettingsModel? {
        // Uses the typed getSerializable on API 33 and above and a cast below it; a missing or
        // mistyped entry yields null.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getSerializable(KEY_EXPORT_SETTINGS, ExportSettingsModel::class.java)
        } else {
            @Suppress("DEPRECATION")
            getSerializable(KEY_EXPORT_SETTINGS) as? ExportSettingsModel
        }
    }

    private fun Bundle.getImportedClipArg(): ImportedMediaClipResult? {
        // Same version split as getExportSettingsArg, for the imported clip entry.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getSerializable(KEY_IMPORTED_MEDIA_CLIP_RESULT, ImportedMediaClipResult::class.java)
        } else {
            @Suppress("DEPRECATION")
            getSerializable(KEY_IMPORTED_MEDIA_CLIP_RESULT) as? ImportedMediaClipResult
        }
    }

    /** 更新歌词滚动按钮的文案。 */
    private fun updateFileNameHint() {
        // UI文案相关：春季活动开启的朗读场景下使用专用文案。
        binding.lyricScrollSubtitleText.text = if (springActivityEnabled
            && applyType == TimbreApplyTypeEnum.READ
        ) {
            // Despite its name, the method sets the lyric scroll button's label;
            // updateStyleButtonVisibility calls it, so the label follows every change of the
            // spring flag.
            ResourceUtils.getString(R.string.text_works_selectnoisedialogfragment_text_001)
        } else {
            ResourceUtils.getString(R.string.text_works_dialog_select_noise_text_012)
        }
    }
}

// The dialog's views under the names this file gives them; the binding names them after their ids.
private val SelectNoiseDialogBinding.backView get() = viewBack
/**
 * Each alias reads through the binding at every access, so it is usable only while _binding is
 * non-null.
 */
private val SelectNoiseDialogBinding.fileNameTitleText get() = tvFileNameTitle
private val SelectNoiseDialogBinding.formatTitleText get() = tvFormatTitle
private val SelectNoiseDialogBinding.formatMp3Button get() = btnFormatMp3
private val SelectNoiseDialogBinding.formatMp4Button get() = btnFormatMp4
private val SelectNoiseDialogBinding.formatDividerSpace get() = spaceFormatDivider
private val SelectNoiseDialogBinding.ratio169Button get() = btnRatio169
private val SelectNoiseDialogBinding.ratio34Button get() = btnRatio34
private val SelectNoiseDialogBinding.ratio43Button get() = btnRatio43
private val SelectNoiseDialogBinding.ratio916Button get() = btnRatio916
private val SelectNoiseDialogBinding.videoRatioButtonsLayout get() = llVideoRatioButtons
private val SelectNoiseDialogBinding.videoRatioOptionsLayout get() = llVideoRatioOptions
private val SelectNoiseDialogBinding.videoStyleButtonsLayout get() = llVideoStyleButtons
private val SelectNoiseDialogBinding.videoStyleOptionsLayout get() = llVideoStyleOptions
private val SelectNoiseDialogBinding.styleTitleButton get() = btnStyleTitle
private val SelectNoiseDialogBinding.styleFullSubtitleButton get() = btnStyleFullSubtitle
private val SelectNoiseDialogBinding.styleWhiteSubtitleButton get() = btnStyleWhiteSubtitle
private val SelectNoiseDialogBinding.lyricScrollSubtitleButton get() = btnLyricScrollSubtitle
private val SelectNoiseDialogBinding.lyricScrollSubtitleText get() = tvLyricScrollSubtitle
/**
 * The locked rows replace videoRatioButtonsLayout and videoStyleButtonsLayout when an imported
 * video clip fixes those choices.
 */
private val SelectNoiseDialogBinding.importedLockedRatioRow get() = llImportedLockedRatioRow
private val SelectNoiseDialogBinding.importedLockedRatioText get() = tvImportedLockedRatio
private val SelectNoiseDialogBinding.importedLockedStyleRow get() = llImportedLockedStyleRow
private val SelectNoiseDialogBinding.importedLockedStyleText get() = tvImportedLockedStyle
/**
 * Clicks on this row are forwarded to the switch below it.
 */
private val SelectNoiseDialogBinding.aiAudioIdentificationLayout get() = llAiAudioIdentification
private val SelectNoiseDialogBinding.aiAudioIdentificationSwitch get() = switchAiAudioIdentification
private val SelectNoiseDialogBinding.aiAudioInfoImage get() = ivAiAudioIdentificationInfo
