/*
 * A full-screen dialog offers three ways to start a clone: recording, uploading an audio file or
 * picking an album video. The companion factory writes the clone type, source, character id and
 * hide-record flag into the arguments. The lazy fields and onCreate read them back. Each click
 * passes a fast-click guard and a login check. A record click then starts a clone activity. An
 * upload or video click goes through the storage-permission flow to a picker from the parent
 * fragment or host activity. The cover-song type changes the texts and the record target, and
 * every tracking event carries the source and a type title.
 */
package com.ralrotec.ivoice.fragment.dialog

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import callback.ClickAction
import com.ralrotec.ivoice.R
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
import com.dorvinia.cylavik.lzlogan.Logz
import app.common.AppContextHolder
import app.common.ResourceUtils
import app.filepicker.FilePickerLauncherProvider
import app.ui.binding.ContentCardBinding

class CloneWayDialogFragment2 : DialogFragment() {

    private lateinit var binding: ContentCardBinding
    @get:JvmName("cloneTypeArg")
    private val cloneType: CloneTypeEnum by lazy {
        readCloneTypeArg()
    }
    @get:JvmName("sourceValueArg")
    private val sourceValue: String by lazy {
        readSourceArg()
    }
    private val hideRecord: Boolean by lazy {
        readHideRecordArg()
    }
    /**
     * Sent to both clone activities and, through setCloneExtra, to the picker. It stays 0 when the
     * argument is absent.
     */
    private var characterId: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
        // Read here, not lazily, so the value is set before any click handler can run.
        characterId = arguments?.getLong("key_character_id") ?: 0L
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ContentCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EventTracker.trackAppViewScreenDetailed(
            page_code = "AVS2026012105",
            title = "克隆方式弹窗",
            page_source = getSourceValue(),
            clone_type = getTrackerTitle(),
        )

        dialog?.window?.let { window ->
            val params = window.attributes
            // The window is then sized to fill the screen, and assigning the attributes back at 73
            // applies the gravity change.
            params.gravity = Gravity.BOTTOM
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.attributes = params
        }

        // This must come after onCreateView because it writes to binding, which is set only there.
        refreshViews()
        // click actions
        binding.divider.setOnClickListener { onBackClicked() }
        // Footer means record, body means upload and header means album video. The footer is the
        // row that refreshViews can hide.
        binding.footerLayout.setOnClickListener { view -> onRecordClicked(view) }
        binding.bodyLayout.setOnClickListener { view -> onUploadClicked(view) }
        binding.headerLayout.setOnClickListener { view -> onAlbumVideoClicked(view) }
    }

    /**
     * This falls back to TYPE_CLONE_TIMBRE when there are no arguments, no key_type, or a value
     * that is not a CloneTypeEnum.
     */
    private fun readCloneTypeArg(): CloneTypeEnum =
        arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33 and later use the typed lookup. Older versions use a safe cast, which
                // yields null on a type mismatch so the fallback applies.
                args.getSerializable("key_type", CloneTypeEnum::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getSerializable("key_type") as? CloneTypeEnum
            } ?: CloneTypeEnum.TYPE_CLONE_TIMBRE
        } ?: CloneTypeEnum.TYPE_CLONE_TIMBRE

    private fun readSourceArg(): String =
        arguments?.getString("key_source").orEmpty()

    private fun readHideRecordArg(): Boolean =
        arguments?.getBoolean("KEY_IS_HIDE_RECORD") ?: false

    private fun onBackClicked() {
        dismiss()
    }

    private fun onRecordClicked(view: View) {
        // A double tap is dropped before the login check. A true result from checkLoginForActivity
        // ends the click before anything starts.
        if (FastClickGuard.isFastDoubleClick(view)) return
        if (CommonUtils.checkLoginForActivity(requireActivity())) return
        // A cover song gets the source value as well, while a timbre clone gets only the character
        // id.
        if (isCoverSong()) {
            CloneCoverSongActivity.start(view.context, characterId, getSourceValue())
        } else {
            CloneTimbreActivity.start(view.context, characterId)
        }
        EventTracker.trackAppClickDetailed(
            page_code = "AC2026012116",
            title = "克隆方式弹窗",
            click_object = "录音",
            clone_type = getTrackerTitle(),
            page_source = getSourceValue(),
        )
        // The dialog closes only after the activity has been started and the click tracked.
        dismiss()
    }

    private fun onUploadClicked(view: View) {
        if (FastClickGuard.isFastDoubleClick(view)) return
        if (CommonUtils.checkLoginForActivity(requireActivity())) return
        // This does not dismiss here. The picker launchers dismiss after a successful launch, and
        // the denied path leaves the dialog open under the tip.
        checkPermissionAndPick(isVideo = false)
        EventTracker.trackAppClickDetailed(
            page_code = "AC2026012117",
            title = "克隆方式弹窗",
            click_object = "上传文件",
            clone_type = getTrackerTitle(),
            page_source = getSourceValue(),
        )
    }

    private fun onAlbumVideoClicked(view: View) {
        if (FastClickGuard.isFastDoubleClick(view)) return
        if (CommonUtils.checkLoginForActivity(requireActivity())) return
        checkPermissionAndPick(isVideo = true)
        EventTracker.trackAppClickDetailed(
            page_code = "AC2026012118",
            title = "克隆方式弹窗",
            click_object = "相册视频",
            clone_type = getTrackerTitle(),
            page_source = getSourceValue(),
        )
    }

    /** 检查存储权限，有权限直接拉起选择器，无权限弹权限申请 */
    private fun checkPermissionAndPick(isVideo: Boolean) {
        if (PermissionHelper.hasStoragePermissions(requireActivity())) {
            if (isVideo) {
                launchVideoPicker()
            } else {
                launchAudioPicker()
            }
        } else {
            // A single denied action is built and shared by both permission callbacks, so they
            // show the same tip.
            val denied = ClickAction { showDeniedTipDialog() }
            // The explanation layout shown with the request depends on whether a video or an audio
            // file is being picked.
            PermissionHelper.requestStoragePermissions(
                requireActivity(),
                if (isVideo) R.layout.permissions_video else R.layout.permissions_audio,
                onDenied = { logPermissionDenied(isVideo, denied, it) },
                onGranted = { proceedAfterPermission(isVideo, denied, it) }
            )
        }
    }

    /** 拉起相册视频选择器 */
    private fun launchVideoPicker() {
        // Any exception, such as requireContext after detaching, is swallowed, so a failed launch
        // neither shows an error nor closes the dialog.
        runCatching {
            val wrapper = getFilePickerWrapper()?.filePickerLauncherWrapper
            if (wrapper == null) {
                // Shown when neither the parent fragment nor the activity implements
                // FilePickerLauncherProvider.
                ToastUtils.showShortSafe(requireContext(), ResourceUtils.getString(R.string.unable_to_execute))
                return@runCatching
            }
            // The character and clone type are set on the wrapper before picking, so the pick is
            // made with them already in place.
            wrapper.setCloneExtra(characterId, getCloneType())
            FilePickerUtils.pickVideo(wrapper)
            // Dismissal follows the launch only. The early return above keeps the dialog open
            // after the toast.
            dismiss()
        }
    }

    /** 拉起上传文件的选择器 */
    private fun launchAudioPicker() {
        runCatching {
            val wrapper = getFilePickerWrapper()?.filePickerLauncherWrapper
            if (wrapper == null) {
                ToastUtils.showShortSafe(requireContext(), ResourceUtils.getString(R.string.unable_to_execute))
                return@runCatching
            }
            wrapper.setCloneExtra(characterId, getCloneType())
            // This is the same flow as launchVideoPicker except for the pick call.
            FilePickerUtils.pickAudio(wrapper)
            dismiss()
        }
    }

    private fun proceedAfterPermission(isVideo: Boolean, denied: ClickAction, granted: List<String>) {
        // On API 33 and later the grant is trusted. Below that, storage permission is checked
        // again, and if it is still missing the denied tip is shown instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (isVideo) launchVideoPicker() else launchAudioPicker()
        } else {
            // Android 12 及以下，检查存储权限
            if (PermissionHelper.hasStoragePermissions(AppContextHolder.getContext())) {
                if (isVideo) launchVideoPicker() else launchAudioPicker()
            } else {
                denied.invoke()
            }
        }
    }

    private fun logPermissionDenied(isVideo: Boolean, denied: ClickAction, deniedList: List<String>) {
        // A denial callback can still lead to a launch when the storage permissions check passes
        // anyway. Only a failed check shows the tip.
        Logz.i("startRecordForPermission-onDenied: $deniedList")
        // 检查存储权限
        if (PermissionHelper.hasStoragePermissions(AppContextHolder.getContext())) {
            if (isVideo) launchVideoPicker() else launchAudioPicker()
        } else {
            denied.invoke()
        }
    }

    private fun showDeniedTipDialog(): Result<Unit> = runCatching {
        // The tip is skipped while the activity is finishing. If requireActivity throws because
        // the dialog is detached, runCatching absorbs it.
        if (!requireActivity().isFinishing) {
            val activity = requireActivity()
            // Hosts that are not a BaseActivity get no tip at all.
            if (activity is com.ralrotec.ivoice.common.view.activity.BaseActivity) {
                activity.showErrorTipDialog(
                    content = ResourceUtils.getString(R.string.permissions_authorization_failure),
                    confirmText = ResourceUtils.getString(R.string.permissions_setting),
                    cancelText = ResourceUtils.getString(R.string.permissions_cancel),
                    icon = R.drawable.ic_permission_modal_warning,
                    onConfirm = {
                        openAppSettings(activity)
                        dismissAfterConfirm()
                    }
                )
            }
        }
    }

    /**
     * Wrapped so that a dismiss failing after the settings page is opened, such as when the
     * fragment is no longer attached, is swallowed.
     */
    private fun dismissAfterConfirm() = runCatching { dismiss() }

    /**
     * Opens the system's details page for this app's package, where permissions can be granted by
     * hand.
     */
    private fun openAppSettings(activity: android.app.Activity) = runCatching {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }

    fun isRecordHidden(): Boolean = hideRecord

    fun getSourceValue(): String = sourceValue

    fun getCloneType(): CloneTypeEnum = cloneType

    /**
     * The type title sent with every tracking event is one of two strings, chosen by the
     * cover-song check.
     */
    fun getTrackerTitle(): String = if (isCoverSong()) ResourceUtils.getString(R.string.clone_empty_music) else ResourceUtils.getString(R.string.clone_empty)

    /**
     * For a cover song this sets the title and three texts, with count and duration getting the
     * same string, and leaves the record row visible. hideRecord is honoured only for other types.
     */
    fun refreshViews() {
        if (isCoverSong()) {
            binding.titleText.text = "翻唱效果升级"
            binding.albumText.text = ResourceUtils.getString(R.string.timbre_detail_007)
            binding.countText.text = ResourceUtils.getString(R.string.timbre_detail_006)
            binding.durationText.text = ResourceUtils.getString(R.string.timbre_detail_006)
        } else {
            binding.footerLayout.visibility = if (isRecordHidden()) View.GONE else View.VISIBLE
        }
    }

    fun isCoverSong(): Boolean = getCloneType() == CloneTypeEnum.TYPE_CLONE_COVER_SONG

    /**
     * The parent fragment takes priority over the activity. The result is null when neither
     * implements the provider or requireActivity throws.
     */
    fun getFilePickerWrapper(): FilePickerLauncherProvider? = runCatching {
        parentFragment as? FilePickerLauncherProvider
            ?: requireActivity() as? FilePickerLauncherProvider
    }.getOrNull()

    companion object {
        // Builds a timbre dialog with the record option shown, using the defaults of newInstance.
        fun FilePickerLauncherProvider.newTimbreInstance(sourceValue: String, characterId: Long): CloneWayDialogFragment2 {
            return newInstance(sourceValue = sourceValue, characterId = characterId)
        }

        // These argument keys must match the ones read by the lazy readers and onCreate, or the
        // dialog falls back to their defaults.
        fun FilePickerLauncherProvider.newInstance(
            cloneType: CloneTypeEnum = CloneTypeEnum.TYPE_CLONE_TIMBRE,
            sourceValue: String = "",
            characterId: Long = 0L,
            hideRecord: Boolean = false
        ): CloneWayDialogFragment2 {
            return CloneWayDialogFragment2().apply {
                arguments = Bundle().apply {
                    putSerializable("key_type", cloneType)
                    putLong("key_character_id", characterId)
                    putBoolean("KEY_IS_HIDE_RECORD", hideRecord)
                    putString("key_source", sourceValue)
                }
            }
        }
    }
}

/** The dialog's page view: its code and title, where it was opened from and the clone type. */
private fun EventTracker.trackAppViewScreenDetailed(page_code: String, title: String, page_source: String?, clone_type: String?) =
    trackAppViewScreen(exclusiveId = page_code, title = title, source = page_source, pageContent = clone_type)

/** A click in the dialog: its code and title, the option clicked, the clone type and the source. */
private fun EventTracker.trackAppClickDetailed(page_code: String, title: String, click_object: String, clone_type: String?, page_source: String?) =
    trackAppClick(exclusiveId = page_code, title = title, elementContent = click_object, pageContent = clone_type, source = page_source)

/**
 * The permission tip in the form this dialog calls: the host's error tip with the text and its
 * confirm button. That tip has one button and no icon, so cancelText and icon are not shown.
 */
private fun com.ralrotec.ivoice.common.view.activity.BaseActivity.showErrorTipDialog(
    content: String,
    confirmText: String,
    cancelText: String,
    icon: Int,
    onConfirm: () -> Unit
) = showErrorTipDialog(title = null, desc = content, confirmText = confirmText, confirmClicked = onConfirm)
