/*
 * Shows a full-screen, bottom-aligned dialog holding two groups of clone entries, read and cover
 * song, and expands one group in place. The starting group comes from the arguments set by
 * newInstance. Every later switch goes through selectExpandedSection, which sets view visibility
 * and notifies the optional listener. Each entry handler is wrapped in a ClickReporter
 * pending/report pair and gated by canProceedWithClick. It then either starts a recording screen
 * and dismisses, or runs the storage permission check and opens a picker owned by the parent
 * fragment or activity.
 */
package com.ralrotec.ivoice.fragment.dialog

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.click.ClickReporter
import com.ralrotec.ivoice.R
import app.filepicker.FilePickerLauncherProvider as IParentFilePickerLauncherWrapper
import com.ralrotec.ivoice.common.business.enums.CloneTypeEnum
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.timbre.utils.manager.PermissionHelper
import com.ralrotec.ivoice.timbre.views.CloneCoverSongActivity
import com.ralrotec.ivoice.timbre.views.CloneTimbreActivity
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.FastClickGuard
import com.ralrotec.ivoice.utils.FilePickerUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.tracker.EventTracker
import app.common.AppContextHolder
import app.common.ResourceUtils
import app.ui.binding.DetailItemBinding
import app.ui.binding.DetailPanelBinding
import app.ui.binding.ItemHeaderBinding

/**
 * 选择克隆方式弹窗：包含阅读方式与翻唱方式两个分组，点击选择入口后原地展开对应分组。
 */
class CloneWayDialogFragment : DialogFragment() {
    /**
     * The three bindings are set in onCreateView and cleared in onDestroyView, so the non-null
     * getters below may only be used while the view exists.
     */
    private var dialogBinding: ItemHeaderBinding? = null
    private var readBinding: DetailItemBinding? = null
    private var musicBinding: DetailPanelBinding? = null
    private var characterId: Long = 0L
    private var source: String = ""
    /**
     * Receives expandedSection.value after every selectExpandedSection call; cleared in
     * onDestroyView, so a recreated view has no listener until it is set again.
     */
    private var sectionListener: ((Int) -> Unit)? = null
    /**
     * Raw index from the arguments; onViewCreated maps 0, 1 and 2 to NONE, READ and MUSIC.
     */
    private var expandedSectionIndex: Int = 0
    /**
     * Current group; selectExpandedSection compares against it to decide whether an animated
     * transition is needed.
     */
    private var expandedSection = CloneWayExpandedSection.NONE

    private val binding: ItemHeaderBinding
        get() = dialogBinding!!

    private val readWayBinding: DetailItemBinding
        get() = readBinding!!

    private val musicWayBinding: DetailPanelBinding
        get() = musicBinding!!

    companion object {
        private const val KEY_CHARACTER_ID = "key_character_id"
        private const val KEY_SOURCE = "key_source"
        private const val KEY_SELECT_EXPANDED_SECTION = "key_select_expanded_section"

        /**
         * 创建克隆方式弹窗。
         */
        fun IParentFilePickerLauncherWrapper.newInstance(
            sourceValue: String,
            characterId: Long,
            expandedSection: Int
        ): CloneWayDialogFragment {
            // The dialog is built with no receiver state used; the receiver only limits where this
            // factory can be called.
            return CloneWayDialogFragment().apply {
                arguments = Bundle().apply {
                    putLong(KEY_CHARACTER_ID, characterId)
                    putString(KEY_SOURCE, sourceValue)
                    putInt(KEY_SELECT_EXPANDED_SECTION, expandedSection)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogFullscreen)
        // When arguments are missing, each value falls back to 0L, an empty string or 0.
        characterId = arguments?.getLong(KEY_CHARACTER_ID) ?: 0L
        source = arguments?.getString(KEY_SOURCE).orEmpty()
        expandedSectionIndex = arguments?.getInt(KEY_SELECT_EXPANDED_SECTION) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialogBinding = ItemHeaderBinding.inflate(inflater, container, false)
        // The read group binds the body_layout view and the music group binds the footer_layout
        // view inside the inflated header layout.
        readBinding = DetailItemBinding.bind(binding.root.findViewById(R.id.body_layout))
        musicBinding = DetailPanelBinding.bind(binding.root.findViewById(R.id.footer_layout))
        return binding.root
    }

    override fun onDestroyView() {
        dialogBinding = null
        readBinding = null
        musicBinding = null
        sectionListener = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog window exists and is attached by then; it fills the
        // screen with content anchored to the bottom.
        val distWindow = dialog?.window
        if (distWindow != null) {
            distWindow.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT)
            val attrs = distWindow.attributes
            attrs.gravity = Gravity.BOTTOM
            distWindow.attributes = attrs
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackExposure()
        // 根据外部传参恢复当前展开状态。
        when (expandedSectionIndex) {
            0 -> expandedSection = CloneWayExpandedSection.NONE
            1 -> expandedSection = CloneWayExpandedSection.READ
            2 -> expandedSection = CloneWayExpandedSection.MUSIC
        }
        // Not animated, so the initial state appears without a transition; a listener already set
        // also receives this initial value.
        selectExpandedSection(expandedSection)

        // 分隔线关闭弹窗，选择入口展开阅读或翻唱分组。
        binding.divider.setOnClickListener { onDismissClick(it) }
        readWayBinding.llSelectReadWay.setOnClickListener { onReadWayClick(it) }
        musicWayBinding.llSelectMusicWay.setOnClickListener { onMusicWayClick(it) }
        bindReadWayListeners()
        bindMusicWayListeners()
    }

    /**
     * 点击分隔线关闭弹窗。
     */
    private fun onDismissClick(v: View) {
        // Every handler sets the pending view first and reports once on every exit path, including
        // the early returns.
        ClickReporter.setPendingView(v)
        dismiss()
        ClickReporter.reportPendingClick(0)
    }

    /**
     * 点击“选择阅读方式”后展开阅读分组。
     */
    internal fun onReadWayClick(v: View) {
        ClickReporter.setPendingView(v)
        selectExpandedSection(CloneWayExpandedSection.READ, animate = true)
        ClickReporter.reportPendingClick(0)
    }

    /**
     * 点击“选择翻唱方式”后展开翻唱分组。
     */
    internal fun onMusicWayClick(v: View) {
        ClickReporter.setPendingView(v)
        selectExpandedSection(CloneWayExpandedSection.MUSIC, animate = true)
        ClickReporter.reportPendingClick(0)
    }

    /**
     * 阅读方式的录音入口：进入录音页并关闭当前弹窗。
     */
    private fun onTimbreRecordClick(v: View) {
        ClickReporter.setPendingView(v)
        // Unlike the upload entries, the record entries dismiss right here; the upload and album
        // entries dismiss only after a picker opens.
        if (!canProceedWithClick(v)) {
            ClickReporter.reportPendingClick(0)
            return
        }
        // Only characterId is passed; the cover song record entry also passes source.
        CloneTimbreActivity.start(v.context, characterId)
        trackClick("录音", CloneTypeEnum.TYPE_CLONE_TIMBRE)
        dismiss()
        ClickReporter.reportPendingClick(0)
    }

    /**
     * 阅读方式的文件上传入口：通过前置校验后做权限校验，再打开文件选择。
     */
    private fun onTimbreUploadClick(v: View) {
        ClickReporter.setPendingView(v)
        if (!canProceedWithClick(v)) {
            ClickReporter.reportPendingClick(0)
            return
        }
        // trackClick runs after this call returns, whatever the permission result turns out to be.
        checkPermissionThenLaunch(CloneTypeEnum.TYPE_CLONE_TIMBRE, isAlbum = false)
        trackClick("上传文件", CloneTypeEnum.TYPE_CLONE_TIMBRE)
        ClickReporter.reportPendingClick(0)
    }

    /**
     * 阅读方式的相册视频入口：与文件上传共用校验和埋点规则，仅打开相册。
     */
    private fun onTimbreAlbumClick(v: View) {
        ClickReporter.setPendingView(v)
        if (!canProceedWithClick(v)) {
            ClickReporter.reportPendingClick(0)
            return
        }
        checkPermissionThenLaunch(CloneTypeEnum.TYPE_CLONE_TIMBRE, isAlbum = true)
        trackClick("相册视频", CloneTypeEnum.TYPE_CLONE_TIMBRE)
        ClickReporter.reportPendingClick(0)
    }

    /**
     * 翻唱方式的录音入口：通过前置校验后跳转录歌页、上报埋点并关闭当前弹窗。
     */
    private fun onCoverSongRecordClick(v: View) {
        ClickReporter.setPendingView(v)
        if (!canProceedWithClick(v)) {
            ClickReporter.reportPendingClick(0)
            return
        }
        CloneCoverSongActivity.start(v.context, characterId, source)
        trackClick("录音", CloneTypeEnum.TYPE_CLONE_COVER_SONG)
        dismiss()
        ClickReporter.reportPendingClick(0)
    }

    /**
     * 翻唱方式的文件上传入口：通过前置校验后做权限校验，再打开文件选择。
     */
    private fun onCoverSongUploadClick(v: View) {
        ClickReporter.setPendingView(v)
        if (!canProceedWithClick(v)) {
            ClickReporter.reportPendingClick(0)
            return
        }
        checkPermissionThenLaunch(CloneTypeEnum.TYPE_CLONE_COVER_SONG, isAlbum = false)
        trackClick("上传文件", CloneTypeEnum.TYPE_CLONE_COVER_SONG)
        ClickReporter.reportPendingClick(0)
    }

    /**
     * 翻唱方式的相册视频入口：与文件上传共用前置校验，仅打开相册。
     */
    private fun onCoverSongAlbumClick(v: View) {
        ClickReporter.setPendingView(v)
        if (!canProceedWithClick(v)) {
            ClickReporter.reportPendingClick(0)
            return
        }
        checkPermissionThenLaunch(CloneTypeEnum.TYPE_CLONE_COVER_SONG, isAlbum = true)
        trackClick("相册视频", CloneTypeEnum.TYPE_CLONE_COVER_SONG)
        ClickReporter.reportPendingClick(0)
    }

    /**
     * 未获得权限时弹出错误提示，关闭提示时同时关闭当前弹窗。
     */
    private fun showErrorTipDialogSafely() = runCatching {
        // runCatching swallows the exception requireActivity throws when detached; nothing is
        // shown if the activity is finishing or is not a BaseActivity.
        if (requireActivity().isFinishing) return@runCatching
        (requireActivity() as? BaseActivity)?.showErrorTipDialog(
            ResourceUtils.getString4(R.string.tip_error),
            ResourceUtils.getString4(R.string.hint_activity_error_close_and_retry),
            ResourceUtils.getString4(R.string.act_error_close),
            R.color.ic_error_cry,
        ) { dismiss() }
    }

    /**
     * 错误提示弹窗的回调：关闭当前克隆方式弹窗。
     */
    internal fun dismissTipDialog(d: Dialog) {
        dismiss()
    }

    /**
     * 已有存储权限时直接打开文件选择，否则先申请权限，授权结果不满足时弹出错误提示。
     */
    private fun checkPermissionThenLaunch(cloneType: CloneTypeEnum, isAlbum: Boolean) {
        // A fast path when permission is already held: no request is made and no error tip can
        // appear.
        if (PermissionHelper.hasStoragePermissions(requireActivity())) {
            launchFilePicker(cloneType, isAlbum)
            return
        }
        val onDenied = { showErrorTipDialogSafely() }
        // Both callbacks end in either launching the picker or showing the error tip, which
        // dismisses this dialog when closed.
        PermissionHelper.requestStoragePermissions(
            context = requireActivity(),
            requestCode = if (isAlbum) R.layout.rationale_album_video else R.layout.rationale_file_upload,
            onGranted = {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    // Below TIRAMISU a grant callback is checked again against the app context
                    // before launching.
                    if (!PermissionHelper.hasStoragePermissions(AppContextHolder.getAppContext())) {
                        onDenied()
                    } else {
                        launchFilePicker(cloneType, isAlbum)
                    }
                } else {
                    launchFilePicker(cloneType, isAlbum)
                }
            },
            onDenied = {
                if (PermissionHelper.hasStoragePermissions(AppContextHolder.getAppContext())) {
                    launchFilePicker(cloneType, isAlbum)
                } else {
                    onDenied()
                }
            },
        )
    }

    /**
     * 读取到 [IParentFilePickerLauncherWrapper] 后填充当前 characterId/cloneType，打开对应选择器并关闭弹窗；
     * 取不到 wrapper 时提示错误。
     */
    private fun launchFilePicker(cloneType: CloneTypeEnum, isAlbum: Boolean) {
        // Any exception inside is swallowed; if picking throws, dismiss is skipped and the dialog
        // stays open.
        runCatching {
            val provider = getFilePickerParent()
            val wrapper = provider?.getFilePickerLauncherWrapper()
            if (wrapper == null) {
                ToastUtils.showShortSafe(requireContext(), ResourceUtils.getString4(R.string.hint_error_retry))
                // This return leaves launchFilePicker itself, because runCatching is inline, so
                // the dialog stays open after the toast.
                return
            }
            // Set before the picker opens so the wrapper carries the character id and clone type
            // for the picked file.
            wrapper.setCloneExtra(characterId, cloneType)
            if (isAlbum) FilePickerUtils.pickFromAlbum(wrapper) else FilePickerUtils.pickFromFiles(wrapper)
            dismiss()
        }
    }

    /**
     * 查找提供文件选择 wrapper 的宿主：优先父 Fragment，其次 Activity；出错时返回 null。
     */
    private fun getFilePickerParent(): IParentFilePickerLauncherWrapper? = runCatching {
        // A parent fragment wins over the activity; a detached dialog yields null, because the
        // requireActivity exception becomes null through getOrNull.
        when {
            parentFragment is IParentFilePickerLauncherWrapper -> parentFragment as IParentFilePickerLauncherWrapper
            requireActivity() is IParentFilePickerLauncherWrapper -> requireActivity() as IParentFilePickerLauncherWrapper
            else -> null
        }
    }.getOrNull()

    /**
     * 根据 [CloneWayExpandedSection] 同步阅读/翻唱两个分组展开后的可见态。
     */
    private fun selectExpandedSection(
        section: CloneWayExpandedSection,
        animate: Boolean = false,
    ) {
        // Animates only a real change; reselecting the current group just reapplies visibility.
        if (animate && expandedSection != section) {
            TransitionManager.beginDelayedTransition(binding.headerRow, AutoTransition())
        }
        expandedSection = section
        // toDialogConfig turns the group into four visibility flags; the music tips text follows
        // the same flag as the music clone list.
        val state = toDialogConfig(section)
        readWayBinding.llSelectReadWay.visibility = if (state.selectReadVisible) View.VISIBLE else View.GONE
        readWayBinding.llCloneReadWay.visibility = if (state.cloneReadVisible) View.VISIBLE else View.GONE
        musicWayBinding.llSelectMusicWay.visibility =
            if (state.selectMusicVisible) View.VISIBLE else View.GONE
        musicWayBinding.llCloneMusicWay.visibility =
            if (state.cloneMusicVisible) View.VISIBLE else View.GONE
        musicWayBinding.tvMusicTipsMusicWay.visibility =
            if (state.cloneMusicVisible) View.VISIBLE else View.GONE
        // Invoked on every call, including repeats of the same group.
        sectionListener?.invoke(expandedSection.value)
    }

    /**
     * 供外部宿主监听当前展开的方式。
     */
    fun setSectionListener(listener: ((Int) -> Unit)?) {
        sectionListener = listener
    }

    /**
     * 绑定翻唱分组的录音、上传文件与相册视频三个入口。
     */
    private fun bindMusicWayListeners() {
        musicWayBinding.footerLayout.setOnClickListener { onCoverSongRecordClick(it) }
        musicWayBinding.contentLayout.setOnClickListener { onCoverSongUploadClick(it) }
        musicWayBinding.headerLayout.setOnClickListener { onCoverSongAlbumClick(it) }
    }

    /**
     * 绑定阅读分组的录音、文件上传与相册视频三个入口。
     */
    private fun bindReadWayListeners() {
        readWayBinding.footerLayout.setOnClickListener { onTimbreRecordClick(it) }
        readWayBinding.bodyLayout.setOnClickListener { onTimbreUploadClick(it) }
        readWayBinding.headerLayout.setOnClickListener { onTimbreAlbumClick(it) }
    }

    /**
     * 克隆入口前置校验：防重复点击与登录态校验。
     */
    private fun canProceedWithClick(v: View): Boolean {
        // A fast repeat click blocks the entry; otherwise it proceeds only when
        // checkLoginForActivity returns false.
        if (FastClickGuard.isFastDoubleClick(v)) return false
        return !CommonUtils.checkLoginForActivity(requireActivity())
    }

    /**
     * 录音、上传文件或相册视频入口的点击埋点。
     */
    private fun trackClick(
        iconText: String,
        cloneType: CloneTypeEnum,
    ) {
        // The code is picked by label text, so any label other than the record and upload texts,
        // here the album text, gets the third code.
        val eventCode = when (iconText) {
            "录音" -> "AC2026012116"
            "上传文件" -> "AC2026012117"
            else -> "AC2026012118"
        }
        // Cover song clicks report the cover song title as scene; every other type reports the TTS
        // clone title.
        val scene = ResourceUtils.getString4(
            if (cloneType == CloneTypeEnum.TYPE_CLONE_COVER_SONG) R.string.title_clone_cover_song
            else R.string.title_ttsClone_title
        )
        EventTracker.trackAppClick(
            appEventId = eventCode,
            screenName = "克隆方式弹窗",
            elementContent = iconText,
            intention = source,
            scene = scene,
        )
    }

    /**
     * 弹窗曝光埋点。
     */
    private fun trackExposure() {
        // Exposure always reports the TTS clone title as scene, whichever group is expanded first.
        EventTracker.trackAppViewScreen(
            appEventId = "AVS2026012105",
            screenName = "克隆方式弹窗",
            intention = source,
            scene = ResourceUtils.getString4(R.string.title_ttsClone_title),
        )
    }
}

/** The two sections' views under the names this dialog gives them (the bindings' views in id order). */
private val DetailItemBinding.llCloneReadWay get() = leftLayout
private val DetailItemBinding.llSelectReadWay get() = rightLayout
/**
 * Each binding maps its left layout to the entry list and its right layout to the select entry
 * that collapses it.
 */
private val DetailPanelBinding.llCloneMusicWay get() = leftLayout
private val DetailPanelBinding.llSelectMusicWay get() = rightLayout
/**
 * The panel's title text serves as the music tips and is shown only with the music clone list.
 */
private val DetailPanelBinding.tvMusicTipsMusicWay get() = titleText
