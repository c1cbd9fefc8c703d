/*
 * Presents a bottom sheet of export choices for one work item and sends each tapped row down a
 * different sharing or saving path. The item arrives as a serialized argument from newInstance and
 * is read back in onCreate. Its format decides the title, the icon and one tracking label. Every
 * row handler runs in the same order: mark the clicked view as pending with ClickReporter, record
 * a tracking event, start the action, then report the pending click. Actions that finish through
 * callbacks close the sheet when they call back. The direct-share path falls back to the system
 * share flow if starting the targeted intent throws.
 */
package com.ralrotec.ivoice.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.base.BaseBottomSheetFragment
import app.click.ClickReporter
import app.common.ResourceUtils
import app.stats.VideoPlayerManager
import app.ui.binding.ProfileMenuBinding
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.view.dialog.ShareVoiceMsgDialog
import com.ralrotec.ivoice.common.view.dialog.showDialogOnce
import com.ralrotec.ivoice.utils.ToastUtils
import com.ralrotec.ivoice.utils.tracker.EventTracker
import com.ralrotec.ivoice.viewmodel.WorkFormat
import com.ralrotec.ivoice.viewmodel.WorkItem
import com.ralrotec.ivoice.works.WorkFileActions
import com.ralrotec.ivoice.works.WorkShareFilePreparer
import com.ralrotec.ivoice.works.WorksManager
import com.ralrotec.ivoice.works.isAudioFallback
import com.ralrotec.ivoice.works.resolveMimeType
import java.io.File
import kotlinx.coroutines.launch

class ExportOptionsBottomSheetFragment : BaseBottomSheetFragment() {

    companion object {
        fun newInstance(item: WorkItem): ExportOptionsBottomSheetFragment =
            ExportOptionsBottomSheetFragment().apply {
                // The item is stored under "work_item" and must be Serializable, because onCreate
                // reads it back with getSerializable under the same key.
                arguments = bundleOf(
                    "work_item" to item
                )
            }
    }

    private lateinit var workItem: WorkItem
    private var _binding: ProfileMenuBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window _binding is null and
     * this getter throws.
     */
    private val binding get() = _binding!!


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        workItem = arguments?.getSerializable("work_item") as WorkItem
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ProfileMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        val b = binding
        val isVideo = isVideoWork()
        // 配置标题和图标
        b.titleText.text = if (isVideo)
            ResourceUtils.getString(R.string.export_title_video)
        else
            ResourceUtils.getString(R.string.export_title_audio)
        b.iconImage.setImageResource(if (isVideo) R.drawable.ic_empty_video else R.drawable.ic_empty_audio)
        // The video flag is computed once here, so the sectionFour listener keeps the format seen
        // when the views were set up.
        b.sectionFour.setOnClickListener { v ->
            onExportOptionClicked(isVideo, v)
        }
        b.sectionOne.setOnClickListener { onLizhiClicked(it) }
        b.sectionThree.setOnClickListener { onVoiceMessageClicked(it) }
        b.sectionTwo.setOnClickListener { v ->
            onSaveClicked(v)
        }
    }

    private fun onExportOptionClicked(isVideo: Boolean, clickedView: View) {
        ClickReporter.setPendingView(clickedView)
        // A video item is tracked as "相册" and any other item as "本地".
        trackExportClick(if (isVideo) "相册" else "本地")
        // The callback ignores its string argument and only closes the sheet.
        WorkFileActions.processWorkAction(requireContext(), workItem) { _: String ->
            dismissAfterShare()
        }
        // Reported right after processWorkAction returns, not from its callback.
        ClickReporter.reportPendingClick(0)
    }

    private fun onLizhiClicked(clickedView: View) {
        ClickReporter.setPendingView(clickedView)
        trackExportClick("荔枝")
        shareToLizhi()
        ClickReporter.reportPendingClick(0)
    }

    private fun onVoiceMessageClicked(clickedView: View) {
        ClickReporter.setPendingView(clickedView)
        trackExportClick("语音消息")
        shareVoiceMessage()
        ClickReporter.reportPendingClick(0)
    }

    private fun onSaveClicked(clickedView: View) {
        ClickReporter.setPendingView(clickedView)
        trackExportClick(ResourceUtils.getString(R.string.work_save_to_local))
        saveToLocal()
        ClickReporter.reportPendingClick(0)
    }

    private fun trackExportClick(type: String) {
        EventTracker.trackAppClick(
            blockPage = "AC2025080716",
            blockName = "作品列表_导出弹窗",
            blockType = "确认导出",
            elementName = type
        )
    }

    private fun shareToLizhi() {
        // shareToLizhiApp runs only when ensureWorkReady invokes this callback.
        WorkFileActions.ensureWorkReady(requireContext(), workItem) {
            shareToLizhiApp()
        }
    }

    private fun shareToLizhiApp() {
        shareToApp("com.dorvinia.cylavik", ResourceUtils.getString(R.string.share_to_main_app), highlyCompatibility = false)
    }

    private fun saveToLocal() {
        WorkFileActions.shareWorkItem(requireContext(), workItem) {
            dismissAfterSave()
        }
    }

    private fun shareVoiceMessage(){
        val activity = this.activity ?: return

        // The empty default never reaches the dialog, because the check below returns first for a
        // null or empty URL.
        val voiceUrl = workItem.playableMediaUrl ?: ""
        if (workItem.playableMediaUrl.isNullOrEmpty()) {
            ToastUtils.showShortSafe(context, ResourceUtils.getString(R.string.toast_media_url_empty))
            return
        }
        // Playback held by VideoPlayerManager is stopped and cleared before the voice message
        // dialog opens.
        VideoPlayerManager.stopAndClear()
        val dialog: ShareVoiceMsgDialog = ShareVoiceMsgDialog.newInstance(
            voiceUrl,
            workItem.id,
            source = "导出作品"
        )
        // The dialog goes on the activity's fragment manager under a fixed tag, not on this
        // sheet's child manager.
        dialog.showDialogOnce(
            activity.supportFragmentManager,
            "ShareVoiceMsgDialog",
        )

    }

    private fun dismissAfterShare() {
        dismissSheet()
    }

    private fun dismissAfterSave() {
        dismissSheet()
    }

    private fun shareToApp(
        sourceApp: String,
        chooserTitle: String,
        highlyCompatibility: Boolean = false,
    ) {
        // There are two early exits, each with a toast: no stored path for the item id, or a path
        // whose file does not exist.
        val filePath = WorksManager.getLocalFilePath(workItem.id)

        if (filePath.isNullOrEmpty()) {
            ToastUtils.showShortSafe(context, ResourceUtils.getString(R.string.toast_file_path_empty))
            return
        }
        val file = File(filePath)
        if (!file.exists()) {
            ToastUtils.showShortSafe(context, ResourceUtils.getString(R.string.toast_file_not_exist))
            return
        }

        // The coroutine is bound to the view lifecycle and is cancelled along with it.
        viewLifecycleOwner.lifecycleScope.launch {
            // prepare runs outside the try, so an exception it throws does not reach the
            // system-share fallback below.
            val shareFile = WorkShareFilePreparer.prepare(requireContext(), workItem, file)
            try {
                // 尝试分享到指定应用
                val shareIntent = buildShareIntentFor(shareFile, sourceApp)
                // When highlyCompatibility is true, the intent is wrapped in a chooser. Otherwise
                // it starts directly, which throws if no activity in the target package handles
                // it, and that leads to the catch.
                if (highlyCompatibility) {
                    startActivity(Intent.createChooser(shareIntent, getShareChooserTitle()))
                }else {
                    startActivity(shareIntent)
                }
                dismissAfterShare()
            } catch (_: Exception) {
                // The fallback passes the item to the system share flow, which closes the sheet
                // from its callback.
                WorkFileActions.shareToSystem(requireContext(), workItem) {
                    dismissAfterShare()
                }
            }
        }

    }

    // 视频作品回退为音频时使用音频标题
    private fun getShareChooserTitle(): String =
        if (isVideoWork()) {
            if (!isAudioFallback(workItem)) {
                ResourceUtils.getString(R.string.share_chooser_title_video)
            } else {
                ResourceUtils.getString(R.string.share_chooser_title_audio)
            }
        } else {
            // A non-video item gets the audio title whether or not it has fallen back.
            ResourceUtils.getString(R.string.share_chooser_title_audio)
        }

    private fun buildShareIntentFor(file: File, packageName: String?): Intent {
        // The authority is the app's package name plus ".fileprovider". It must match a declared
        // FileProvider that covers the prepared file's location.
        val fileUri = FileProvider.getUriForFile(
            requireContext(),
            "${requireContext().packageName}.fileprovider",
            file
        )
        return Intent(Intent.ACTION_SEND).apply {
            type = resolveMimeType(workItem)
            putExtra(Intent.EXTRA_STREAM, fileUri)
            putExtra(Intent.EXTRA_SUBJECT, workItem.name)
            // The read grant lets the receiving app open the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // A null or empty package leaves the intent untargeted.
            if (!packageName.isNullOrEmpty()) {
                setPackage(packageName)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped because the fragment can outlive its view.
        _binding = null
    }

    private fun isVideoWork(): Boolean {
        // Only WorkFormat.VIDEO counts as video; every other format gets the audio title, icon and
        // labels.
        return workItem.format == WorkFormat.VIDEO
    }
}
