/*
 * Shows a bottom dialog offering three ways to start a voice clone: record, upload an audio file,
 * or pick a video from the album. The host builds it through newInstance, which puts the character
 * id and page source into the arguments and hands over its own picker launcher directly. Each tap
 * is guarded against fast clicks and a dead activity, reported to analytics, and then either
 * starts the recording screen or passes a storage permission check before launching the host's
 * picker with an audio or video MIME filter. Every tap handler pairs trackClick with reportResult
 * on each exit path.
 */
package com.ralrotec.ivoice.fragment.dialog

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.DialogFragment
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.timbre.utils.manager.PermissionHelper as PermissionManager
import com.ralrotec.ivoice.timbre.views.CloneTimbreActivity
import com.ralrotec.ivoice.utils.FastClickGuard
import density.DensityUtils
import com.ralrotec.ivoice.utils.FilePickerUtils as FileChooserUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.tracker.Tracker
import com.dorvinia.cylavik.lzlogan.Logz
import app.common.AppContextHolder
import uc.SelectCloneWayBinding
import app.click.ClickReporter as AnalyticsTracker

/**
 * 选择克隆方式弹窗Fragment
 * 提供：录音克隆、上传文件、相册
 */
class SelectCloneWayDialogFragment : DialogFragment() {

    private lateinit var binding: SelectCloneWayBinding

    /**
     * Read from the arguments in onCreate; stays 0 when none were set, and is passed unchanged to
     * the recording screen.
     */
    private var characterId: Long = 0L

    // 由宿主传入的文件/相册选择器
    private var pickerLauncher: ActivityResultLauncher<Array<out String>>? = null

    companion object {
        fun newInstance(
            pickerLauncher: ActivityResultLauncher<Array<out String>>?,
            sourceValue: String = "",
            characterId: Long = 0L
        ): SelectCloneWayDialogFragment {
            // Enter and exit calls with matching ids wrap the body; the exit has to run before the
            // return so the pair stays balanced.
            BlockTracer2.enter(11240)
            val fragment = SelectCloneWayDialogFragment()
            // The launcher is kept only in this field, not in the arguments, so a fragment the
            // system recreates from saved state has it null, and the launch methods then show a
            // toast instead of opening a picker.
            fragment.pickerLauncher = pickerLauncher
            fragment.arguments = Bundle().apply {
                putLong("key_character_id", characterId)
                putString("key_source", sourceValue)
            }
            BlockTracer2.exit(11240)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BlockTracer2.enter(11221)
        super.onCreate(savedInstanceState)
        // Must run here, before the dialog is created, for the no-title style to take effect.
        setStyle(STYLE_NORMAL, R.style.Dialog_NoTitle)

        characterId = arguments?.getLong("key_character_id") ?: 0L
        BlockTracer2.exit(11221)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        BlockTracer2.enter(11222)
        // binding is lateinit, so setupClickListeners and every handler depend on this having run
        // first.
        binding = SelectCloneWayBinding.inflate(inflater, container, false)
        BlockTracer2.exit(11222)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        BlockTracer2.enter(11223)
        super.onViewCreated(view, savedInstanceState)

        // Reading source here triggers its lazy load from the arguments; an absent key reports an
        // empty string.
        Tracker.trackExposure(
            spmid = "AVS2026012105",
            eventName = "克隆方式弹窗",
            source = source
        )

        // The dialog and its window are only present when the fragment is shown as a dialog;
        // otherwise the null-safe chain skips the window layout.
        dialog?.window?.let { window ->
            val params = window.attributes
            params.gravity = Gravity.BOTTOM
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.attributes = params
        }

        setupClickListeners()
        BlockTracer2.exit(11223)
    }

    private fun setupClickListeners() {
        // Dismissing with state loss allowed avoids a throw when the tap lands after the state has
        // been saved.
        binding.btnCancel.setOnClickListener {
            AnalyticsTracker.trackClick(it)
            dismissAllowingStateLoss()
            AnalyticsTracker.reportResult(0)
        }

        binding.btnCloneTimbre.setOnClickListener {
            AnalyticsTracker.trackClick(it)
            // Both guards still call reportResult before returning, so the view set by trackClick
            // is reported on every path.
            if (FastClickGuard.isFastClick(it)) { AnalyticsTracker.reportResult(0); return@setOnClickListener }
            val activity = requireActivity()
            if (DensityUtils.isActivityInvalid(activity)) { AnalyticsTracker.reportResult(0); return@setOnClickListener }
            CloneTimbreActivity.Companion.start(it.context, characterId)

            Tracker.track(
                spmid = "AC2026012116",
                eventName = "克隆方式弹窗",
                eventKey = "录音",
                source = source
            )
            dismissAllowingStateLoss()
            AnalyticsTracker.reportResult(0)
        }

        binding.btnUploadFile.setOnClickListener {
            AnalyticsTracker.trackClick(it)
            if (FastClickGuard.isFastClick(it)) { AnalyticsTracker.reportResult(0); return@setOnClickListener }
            val activity = requireActivity()
            if (DensityUtils.isActivityInvalid(activity)) { AnalyticsTracker.reportResult(0); return@setOnClickListener }
            // Unlike the record button, this one does not dismiss here; the launch methods dismiss
            // after launching, while a denied permission leaves the dialog open until the error
            // dialog's confirm.
            checkPermissionAndLaunch(false)

            Tracker.track(
                spmid = "AC2026012117",
                eventName = "克隆方式弹窗",
                eventKey = "上传文件",
                source = source,
            )
            AnalyticsTracker.reportResult(0)
        }

        binding.btnAlbum.setOnClickListener {
            AnalyticsTracker.trackClick(it)
            if (FastClickGuard.isFastClick(it)) { AnalyticsTracker.reportResult(0); return@setOnClickListener }
            val activity = requireActivity()
            if (DensityUtils.isActivityInvalid(activity)) { AnalyticsTracker.reportResult(0); return@setOnClickListener }
            // Passing true selects the video filter and the clone-specific permission rationale
            // string.
            checkPermissionAndLaunch(true)

            Tracker.track(
                spmid = "AC2026012118",
                eventName = "克隆方式弹窗",
                eventKey = "相册视频",
                source = source,
            )
            AnalyticsTracker.reportResult(0)
        }
    }

    /**
     * 检查权限并启动选择器
     */
    private fun checkPermissionAndLaunch(isAlbum: Boolean) {
        BlockTracer2.enter(11224)
        if (PermissionManager.hasPermission(requireActivity())) {
            if (isAlbum) {
                launchAlbumPicker()
            } else {
                launchFilePicker()
            }
        } else {
            // Built once as a lambda so both permission callbacks can share it. runCatching
            // absorbs the IllegalStateException that requireActivity throws once the fragment is
            // detached, and a finishing activity, or one that is not a BaseActivity, gets no error
            // dialog.
            val onPermissionDeniedAction = {
                BlockTracer2.enter(11237)
                BlockTracer2.enter(11236)
                val result = runCatching {
                    if (!requireActivity().isFinishing) {
                        (requireActivity() as? BaseActivity)?.showErrorTipDialog(
                            title = "无法打开相册",
                            desc =
                                "存储权限已禁用，请在系统设置或安全软件中，允许访问存储权限",
                            confirmText = "确定",
                            2131099767,
                            confirmClicked = {
                                dismiss()
                            }
                        )
                    }
                }
                BlockTracer2.exit(11236)
                BlockTracer2.exit(11237)
                result
            }

            // The second argument is a string resource chosen by path; the first callback runs on
            // grant and the second on denial.
            PermissionManager.requestPermissions(
                requireActivity(),
                if (isAlbum) R.string.voice_clone_apply_permission else R.string.ks_permission_common,
                { permissions ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (isAlbum) {
                            launchAlbumPicker()
                        } else {
                            launchFilePicker()
                        }
                    } else {
                        // Below API 33 the grant is checked again against the application context,
                        // which does not depend on this fragment still being attached; on API 33
                        // and above the grant callback launches without this check.
                        val hasPermission = PermissionManager.hasPermission(AppContextHolder.getContext())
                        if (hasPermission) {
                            if (isAlbum) {
                                launchAlbumPicker()
                            } else {
                                launchFilePicker()
                            }
                        } else {
                            onPermissionDeniedAction.invoke()
                        }
                    }
                },
                { permissions ->
                    Logz.i("startRecordForPermission-onDenied: $permissions")
                    // Denial still rechecks, so if the permission is in fact held the picker opens
                    // anyway; only a real lack of it shows the error dialog.
                    val hasPermission = PermissionManager.hasPermission(AppContextHolder.getContext())
                    if (hasPermission) {
                        if (isAlbum) {
                            launchAlbumPicker()
                        } else {
                            launchFilePicker()
                        }
                    } else {
                        onPermissionDeniedAction.invoke()
                    }
                }
            )
        }
        BlockTracer2.exit(11224)
    }

    /**
     * 启动相册选择器
     */
    private fun launchAlbumPicker() {
        BlockTracer2.enter(11227)
        // runCatching covers requireContext throwing when detached and any failure from the
        // launch; if the launch throws, the dismiss below is skipped and the dialog stays open.
        runCatching {
            val launcher = pickerLauncher
            if (launcher != null) {
                FileChooserUtils.pickAlbum(launcher)
            } else {
                ToastUtils.showToast(requireContext(), "文件选择器未初始化")
            }
            // Runs whether or not the launcher was present, so the dialog also closes after the
            // toast.
            dismissAllowingStateLoss()
        }
        BlockTracer2.exit(11227)
    }

    /**
     * 启动文件选择器
     */
    private fun launchFilePicker() {
        BlockTracer2.enter(11226)
        // Same flow as the album picker, with the audio filter in place of the video one.
        runCatching {
            val launcher = pickerLauncher
            if (launcher != null) {
                FileChooserUtils.pickFile(launcher)
            } else {
                ToastUtils.showToast(requireContext(), "文件选择器未初始化")
            }
            dismissAllowingStateLoss()
        }
        BlockTracer2.exit(11226)
    }

    /**
     * Lazy, so the arguments are read on first use and then cached; a missing key yields an empty
     * string, the same default that newInstance passes.
     */
    private val source: String by lazy {
        BlockTracer2.enter(11243)
        BlockTracer2.enter(11242)
        val findPageSource = arguments?.getString("key_source") ?: ""
        BlockTracer2.exit(11242)
        BlockTracer2.exit(11243)
        findPageSource
    }
}

/** The click report under the names this dialog calls: begin with the view, end with the type. */
private fun app.click.ClickReporter.trackClick(view: View) = setPendingView(view)

/**
 * Every call in this dialog passes 0 as the type.
 */
private fun app.click.ClickReporter.reportResult(type: Int) = reportPendingClick(type)

/** The storage permission check and request under the names this dialog calls. */
private fun com.ralrotec.ivoice.timbre.utils.manager.PermissionHelper.hasPermission(context: android.content.Context) =
    hasStoragePermissions(context)

/**
 * The parameter named requestCode receives the string resource id chosen in
 * checkPermissionAndLaunch.
 */
private fun com.ralrotec.ivoice.timbre.utils.manager.PermissionHelper.requestPermissions(
    context: android.content.Context,
    requestCode: Int,
    onGranted: (List<String>) -> Unit,
    onDenied: (List<String>) -> Unit
) = requestStoragePermissions(context, requestCode, onGranted, onDenied)

/** Picks a video from the album, or an audio file, through the host's document launcher. */
private fun com.ralrotec.ivoice.utils.FilePickerUtils.Companion.pickAlbum(launcher: ActivityResultLauncher<Array<out String>>) =
    launch(launcher, arrayOf("video/*"))

/**
 * The upload-file button reaches this one, so it offers audio only, while the album button gets
 * video only.
 */
private fun com.ralrotec.ivoice.utils.FilePickerUtils.Companion.pickFile(launcher: ActivityResultLauncher<Array<out String>>) =
    launch(launcher, arrayOf("audio/*"))
