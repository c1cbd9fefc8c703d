/*
 * A bottom dialog that offers three ways to get text to read: opening the works list, importing a
 * document through the file picker, or opening an in-app web page for app import. Each button
 * handler first ignores repeated taps and taps while DensityUtils reports the activity invalid.
 * After that it records a tracking event and acts. The import path goes through
 * requestStoragePermission, which calls launchFilePicker directly or only after permission is
 * granted. launchFilePicker uses the launcher stored by newInstance and then dismisses the dialog,
 * and onDestroyView clears that launcher.
 */
package com.ralrotec.ivoice.fragment.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.ralrotec.ivoice.common.business.works.CommonWorksAppLike
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.common.view.activity.MskWebViewActivity
import com.ralrotec.ivoice.timbre.utils.manager.PermissionHelper as PermissionManager
import com.ralrotec.ivoice.utils.FastClickGuard
import density.DensityUtils
import com.ralrotec.ivoice.utils.FilePickerUtils as FileChooserUtils
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.tracker.Tracker
import com.dorvinia.cylavik.lzlogan.Logz
import databinding.DialogSelectReadTypeBinding
import permission.PermissionCallback

class SelectReadTypeDialogFragment : DialogFragment() {

    private lateinit var binding: DialogSelectReadTypeBinding

    /**
     * Set only through newInstance. When it is null, launchFilePicker shows a toast instead of
     * opening the picker.
     */
    private var filePickerLauncher: androidx.activity.result.ActivityResultLauncher<Intent>? = null

    companion object {
        /**
         * 创建DialogFragment实例
         */
        fun newInstance(filePickerLauncher: androidx.activity.result.ActivityResultLauncher<Intent>?): SelectReadTypeDialogFragment {
            // The launcher is assigned straight onto the new instance rather than passed through a
            // Bundle.
            return SelectReadTypeDialogFragment().apply {
                this.filePickerLauncher = filePickerLauncher
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置DialogFragment样式
        setStyle(STYLE_NORMAL, 2132017450)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogSelectReadTypeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置Dialog样式
        dialog?.window?.let { window ->
            val layoutParams = window.attributes
            // Bottom gravity combined with a match-parent layout on both axes makes the window
            // fill the screen with its content anchored at the bottom.
            layoutParams.gravity = Gravity.BOTTOM
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Assigning the attributes back to the window is what applies the gravity change.
            window.attributes = layoutParams
        }

        // 设置点击事件
        binding.btnClose.setOnClickListener {
            //关闭
            dismissAllowingStateLoss()
        }

        //读文本
        binding.btnReadText.setOnClickListener { v ->
            if (FastClickGuard.isFastClick(v)) {
                // This returns only from the lambda, so a repeated tap skips tracking, navigation
                // and dismissal.
                return@setOnClickListener
            }
            val activityInvalid = DensityUtils.isActivityInvalid(requireActivity())
            if (activityInvalid) {
                return@setOnClickListener
            }
            Tracker.track("AC2025080702", "推荐页", "读文本", "读文字")
            // The button's own context opens the list. The later dismissAllowingStateLoss avoids
            // an exception if state has already been saved.
            CommonWorksAppLike.openWorksList(v.context)
            //关闭
            dismissAllowingStateLoss()
        }

        //导入文件
        binding.btnImportFile.setOnClickListener { v ->
            if (FastClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }
            val activityInvalid = DensityUtils.isActivityInvalid(requireActivity())
            if (activityInvalid) {
                return@setOnClickListener
            }
            // Unlike the other two buttons, this handler never dismisses the dialog itself.
            // Dismissal happens in launchFilePicker or in the denial dialog's callback.
            Tracker.track("AC2025080711", "文件列表", "导入文件")
            //申请权限之后，启动文件选择器
            requestStoragePermission(v.context, null, onDenied = {
                runCatching {
                    // runCatching absorbs the exception requireActivity throws when the fragment
                    // is detached. The tip is shown only on a BaseActivity that is not finishing.
                    if (!requireActivity().isFinishing && requireActivity() is BaseActivity) {
                        (requireActivity() as BaseActivity).showErrorTipDialog(
                            "无法使用读文件",
                            "存储权限已禁用，请在系统设置或安全软件中，允许访问存储权限",
                            "确定",
                            2131099767
                        ) {
                            dismiss()
                        }
                    }
                }
            })
        }

        //App导入
        binding.btnAppImport.setOnClickListener { v ->
            if (FastClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }
            val activityInvalid = DensityUtils.isActivityInvalid(requireActivity())
            if (activityInvalid) {
                return@setOnClickListener
            }

            // Opens a fixed web page with the title "App导入", tracks the event, and then closes the
            // dialog.
            MskWebViewActivity.start(
                v.context,
                "https://activitycommonstatic.example/static/groot/5466243244608814719/index.html",
                "App导入"
            )
            Tracker.track("AC2025080702", "推荐页", "读文本", "导入")
            //关闭
            dismissAllowingStateLoss()
        }
    }

    /**
     * 申请存储权限
     * @param onGranted 权限授予后的回调函数
     * @param onDenied 权限被拒绝后的回调函数
     */
    fun requestStoragePermission(
        context: Context,
        onGranted: PermissionCallback<List<String>>?,
        onDenied: PermissionCallback<List<String>>?
    ) {
        // 如果已经有权限，直接启动文件选择器
        if (PermissionManager.hasPermission(context.applicationContext)) {
            // When permission is already held, onGranted is not called and the picker opens at
            // once.
            launchFilePicker()
        } else {
            PermissionManager.requestPermission(
                context,
                2131558703, { perms ->
                    onGranted?.onResult(perms)
                    // The launch depends on a fresh permission check, not on the grant callback
                    // alone. If the check fails, onDenied receives the same perms list.
                    val hasPermission = PermissionManager.hasPermission(context.applicationContext)
                    Logz.i("startRecordForPermission-onDenied:(" + hasPermission + ") " + onGranted + " ")
                    if (hasPermission) {
                        launchFilePicker()
                    } else {
                        onDenied?.onResult(perms)
                    }
                }, { denies ->
                    Logz.i("startRecordForPermission-onDenied: $denies")
                    // On the denied path, the denied list goes to onDenied and the picker is never
                    // launched.
                    onDenied?.onResult(denies)
                })
        }
    }

    /**
     * 启动文件选择器
     */
    fun launchFilePicker() {
        // runCatching keeps failures from the launch, or from requireContext when detached, inside
        // this method. If an earlier step throws, the dismissal below is skipped.
        runCatching {
            filePickerLauncher?.let { launcher ->
                FileChooserUtils.launchPicker(launcher)
            } ?: run {
                // Without a launcher, only a toast appears, and the dialog is still dismissed
                // afterwards.
                ToastUtils.show(requireContext(), "文件选择器未初始化")
            }
            //关闭
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        // After the view is destroyed, any later launchFilePicker call can only show the toast.
        filePickerLauncher = null
        super.onDestroyView()
    }
}

/** The storage permission check and request under the names this dialog calls. */
private fun com.ralrotec.ivoice.timbre.utils.manager.PermissionHelper.hasPermission(context: Context) =
    hasStoragePermissions(context)

/**
 * Forwards to requestStoragePermissions with the request code and both callbacks unchanged. This
 * lets requestStoragePermission pass plain lambdas.
 */
private fun com.ralrotec.ivoice.timbre.utils.manager.PermissionHelper.requestPermission(
    context: Context,
    requestCode: Int,
    onGranted: (List<String>) -> Unit,
    onDenied: (List<String>) -> Unit
) = requestStoragePermissions(context, requestCode, onGranted, onDenied)

/** Opens the document picker (text or PDF) through the launcher. */
private fun com.ralrotec.ivoice.utils.FilePickerUtils.Companion.launchPicker(launcher: androidx.activity.result.ActivityResultLauncher<Intent>) =
    launch(launcher)
