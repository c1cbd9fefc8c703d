/*
 * Shows one template's preview video with an info overlay and a bottom bar, lets the user pick a
 * character and timbre, and after a points check hands the template and chosen timbre to a host
 * listener. onViewCreated reads the template id, loads the template from AfflatusTemplateManager,
 * binds it to the overlay, pushes template and character into GenerateVideoFragmentViewModel,
 * starts flow observers and loads the video paused. The bottom bar's load start opens the timbre
 * dialog, and its load finish requests a points plan; the plan arrives through pointsExpendFlow
 * and leads either to generateVideo or to the membership dialog. The selected character is kept in
 * the arguments bundle and mirrored into the view model. The event bus and player listeners are
 * attached in onViewCreated and removed in onDestroyView, and binding is usable only between
 * onCreateView and onDestroyView.
 */
package com.ralrotec.ivoice.works.views.fragment

import app.ui.binding3.VideoInfoBinding
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.TimbreFeatureFacade
import app.base.LifecycleDelegateFragment
import app.common.AppContextHolder
import app.ui.binding3.GenerateVideoBinding
import character.PointsExpendPlan
import com.ralrotec.ivoice.common.business.event.AfflatusTemplateChangedEvent
import com.ralrotec.ivoice.common.business.membership.CommonMembershipAppLike
import com.ralrotec.ivoice.common.enums.SongApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CreationCharacterSelection
import com.ralrotec.ivoice.common.models.getEffectiveTimbreId
import com.ralrotec.ivoice.common.viewmodels.RepStatus
import com.ralrotec.ivoice.player.PlaybackState
import com.ralrotec.ivoice.player.video.views.VideoLayout
import com.ralrotec.ivoice.works.views.view.VideoInfoLayout
import com.ralrotec.ivoice.works.views.view.VideoBottomBarLayout
import callback.ClickAction
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.bindFlow
import com.ralrotec.ivoice.works.utils.AfflatusFileActions
import com.ralrotec.ivoice.works.utils.AfflatusFileDownloadListener
import com.ralrotec.ivoice.works.utils.AfflatusFileDownloadStatus
import com.ralrotec.ivoice.works.utils.AfflatusTemplateManager
import com.ralrotec.ivoice.works.utils.InspirationPlayTracker
import com.ralrotec.ivoice.works.viewmodel.AfflatusTemplateViewModel
import com.ralrotec.ivoice.works.viewmodel.GenerateVideoFragmentViewModel
import com.ralrotec.ivoice.works.views.delegate.VideoSeekDelegate
import com.ralrotec.ivoice.works.views.view.AfflatusTemplateActionListener
import com.ralrotec.ivoice.works.views.view.AfflatusTemplateLoadListener
import com.ralrotec.ivoice.works.views.view.SimpleTimbreData
import com.dorvinia.cylavik.lzlogan.Logz
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Player and download callbacks all write into binding, so they must arrive while the view exists.
 */
class GenerateVideoFragment : LifecycleDelegateFragment(),
    VideoLayout.PlaybackListener,
    AfflatusFileDownloadListener {

    /**
     * Throws a NullPointerException before onCreateView or after onDestroyView, because
     * bindingOrNull is null then.
     */
    private val binding get() = bindingOrNull!!
    private var bindingOrNull: GenerateVideoBinding? = null
    /**
     * 0 when the argument is absent; onDestroyView also uses it to remove this fragment's download
     * listener.
     */
    private var templateId = 0L
    private var template: AfflatusTemplateModel? = null

    private var progressPresenterField: VideoSeekDelegate? = null
    /**
     * Built on first use and cached; onDestroyView clears the cache, so a recreated view gets a
     * delegate bound to its own videoInfoLayout. The callback casts progress to Long and seeks via
     * updateProgress.
     */
    private val progressPresenter: VideoSeekDelegate
        get() = progressPresenterField ?: VideoSeekDelegate(this, binding.videoInfoLayout) { progress ->
            updateProgress(progress as Long)
        }.also { progressPresenterField = it }
    /**
     * Fragment scope, so each page keeps its own points and character state.
     */
    private val generateViewModel: GenerateVideoFragmentViewModel by lazy {
        ViewModelProvider(this)[GenerateVideoFragmentViewModel::class.java]
    }
    /**
     * Activity scope, so collect toggles go through a model shared by the activity's fragments.
     */
    private val afflatusViewModel: AfflatusTemplateViewModel by lazy {
        ViewModelProvider(
            requireActivity(),
        )[AfflatusTemplateViewModel::class.java]
    }
    private val infoListener: AfflatusTemplateActionListener by lazy { InfoListener(this) }
    private val bottomBarListener: AfflatusTemplateLoadListener by lazy { BottomBarListener(this) }
    /**
     * An explicit listener from setListener takes precedence over the activity and parent
     * fragment.
     */
    private var listenerField: IGenerateVideo? = null
    private var timbreDialog: DialogFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        bindingOrNull = GenerateVideoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CommonUtils.registerEventBus(this)
        templateId = arguments?.getLong("afflatusTemplateId") ?: 0L

        // The template stays nullable; showShareDialog and generateVideo return early on null, and
        // videoPath becomes an empty string.
        template = AfflatusTemplateManager.getTemplate(templateId)
        // A double tap forces the info overlay to show again.
        binding.videoPlayerLayout.setOnDoubleClickInvoker {
            binding.videoInfoLayout.resetInfo(forceShow = true)
        }
        binding.videoInfoLayout.setListener(infoListener)
        binding.videoInfoLayout.binding.videoBottom.setListener(bottomBarListener)
        binding.videoInfoLayout.bindTemplate(template, selectedCharacter)
        generateViewModel.setTemplateFlow(template)
        generateViewModel.setCharacter(selectedCharacter)
        observeFlows()
        initVideoPlayer()
        // The literal equals ARG_AUTO_OPEN_CHARACTER_SELECTOR. Removing it after reading means the
        // selector opens once, even if the view is later recreated from the same arguments; post
        // runs it after this setup finishes.
        if (arguments?.getBoolean("arg_auto_open_character_selector", false) == true) {
            arguments?.remove("arg_auto_open_character_selector")
            binding.videoPlayerLayout.post {
                showTimbreDialog()
            }
        }
    }

    private fun observeFlows() {
        // LOADING shows the progress indicator and any other status hides it; only SUCCESS with
        // data then branches on enough, so failures or null data just dismiss.
        bindFlow(generateViewModel.pointsExpendFlow) { resource ->
            if (resource.status == RepStatus.LOADING) {
                showProgress()
            } else {
                dismissProgress()
                val data = resource.data
                if (resource.status == RepStatus.SUCCESS && data != null) {
                    if (data.enough) {
                        generateVideo()
                    } else {
                        showMembershipDialog(data)
                    }
                }
            }
        }
        bindFlow(generateViewModel.pointsCostFlow) { pointsCost ->
            binding.videoInfoLayout.binding.videoBottom.setPointsCost(pointsCost)
        }
    }

    fun setListener(listener: IGenerateVideo?) {
        listenerField = listener
    }

    /**
     * Resolution order is the explicit listener, then an activity implementing IGenerateVideo,
     * then such a parent fragment; with none, the safe calls in generateVideo and
     * onPlaybackStateChanged do nothing.
     */
    private val listener: IGenerateVideo?
        get() {
            var result = listenerField
            if (result == null) {
                if (activity != null && activity is IGenerateVideo) {
                    result = activity as IGenerateVideo
                } else if (parentFragment != null && parentFragment is IGenerateVideo) {
                    result = parentFragment as IGenerateVideo
                }
            }
            return result
        }

    /**
     * Read back from the bundle each time; null when absent or not a CharacterDetailModel.
     */
    private val selectedCharacter: CharacterDetailModel?
        get() = arguments?.getSerializable(ARG_SELECTED_CHARACTER_DETAIL) as? CharacterDetailModel

    /**
     * Updates the bundle and view model together so later reads agree; with no arguments only the
     * view model changes.
     */
    private fun saveSelectedCharacter(character: CharacterDetailModel) {
        arguments?.putSerializable(ARG_SELECTED_CHARACTER_DETAIL, character)
        generateViewModel.setCharacter(character)
    }

    private fun initVideoPlayer() {
        binding.videoPlayerLayout.addListener(this)
        // Loaded paused here; onResume starts playback.
        binding.videoPlayerLayout.load(videoPath, playWhenReady = false)
    }

    /**
     * A null template maps to SING, like MUSIC. The result picks the dialog type and which
     * effective timbre id generateVideo sends.
     */
    private val timbreApplyType: TimbreApplyTypeEnum
        get() = when (template?.applyType) {
            SongApplyTypeEnum.MUSIC -> TimbreApplyTypeEnum.SING
            SongApplyTypeEnum.DUBBING -> TimbreApplyTypeEnum.DUBBING
            null -> TimbreApplyTypeEnum.SING
        }

    // Prefers the downloaded local file, falling back to the remote URL
    private val videoPath: String
        get() {
            val videoTemplate = template ?: return ""
            // Downloaded with a non-empty local path gives that path; downloaded with a null or
            // empty path, or not downloaded, gives videoUrl; a null videoUrl ends as "".
            val savedVideoPath = if (
                AfflatusFileActions.isVideoDownloaded(
                    AppContextHolder.getContext(),
                    videoTemplate
                )
            ) {
                val path = AfflatusFileActions.getVideoFilePath(AppContextHolder.getContext(), videoTemplate)
                if (path.isNullOrEmpty()) {
                    videoTemplate.videoUrl
                } else {
                    path
                }
            } else {
                videoTemplate.videoUrl
            }
            return savedVideoPath.orEmpty()
        }

    /**
     * The delegate's value is multiplied by 1000 before seeking, so 12 becomes 12000.
     */
    private fun updateProgress(progress: Long) {
        Logz.tag("GenerateVideoFragment").d("onProgressChanged: $progress")
        binding.videoPlayerLayout.seekTo(progress * 1000)
    }

    override fun onStatusChanged(status: AfflatusFileDownloadStatus) {
        binding.videoInfoLayout.setDownloadStatus(status)
    }

    private fun showShareDialog() {
        val videoTemplate = template ?: return
        ShareVideoFragment.newInstance(videoTemplate)
            .show(childFragmentManager, "ShareVideoFragment")
    }

    private fun showTimbreDialog() {
        // Stops any timbre preview first so it does not keep sounding behind the dialog.
        if (TimbreFeatureFacade.timbrePlayer.isPlaying()) {
            TimbreFeatureFacade.timbrePlayer.stop()
        }
        val timbreDialogTag = "selectTimbre"
        // Returns while a dialog under this tag is attached, so repeated taps cannot stack
        // dialogs.
        if (childFragmentManager.findFragmentByTag(timbreDialogTag)?.isAdded == true) return

        val currentTimbreId = binding.videoInfoLayout.selectTimbreId
        val applyType = timbreApplyType
        // Created once and cached in timbreDialog; a reused dialog keeps the callback, and so the
        // applyType, captured when it was first built.
        val dialog = timbreDialog ?: TimbreFeatureFacade.newTimbreDialog(
            applyType,
            TimbreDialogOpenSourceEnum.AFFLATUS
        ) { selection ->
            applyCharacterSelection(applyType, selection)
        }
        // Arguments are refreshed on every open: the character id (0 with none) and the overlay's
        // current timbre id.
        dialog?.arguments?.putLong(
            "KEY_SELECT_CHARACTER_ID",
            selectedCharacter?.id ?: 0L
        )
        dialog?.arguments?.putLong(
            "KEY_SELECT_TIMBRE_ID",
            currentTimbreId
        )
        timbreDialog = dialog
        val timbreDialogState = dialog ?: return
        // Showing after state is saved would throw IllegalStateException, so the dialog is skipped
        // then.
        if (!timbreDialogState.isAdded && !timbreDialogState.isStateSaved) {
            timbreDialogState.show(childFragmentManager, timbreDialogTag)
        }
    }

    private fun applyCharacterSelection(
        applyType: TimbreApplyTypeEnum,
        selection: CreationCharacterSelection,
    ) {
        // Converts the selection for this apply type, stores it, then updates the overlay.
        val character = selection.toCharacterDetailModel(applyType)
        saveSelectedCharacter(character)
        binding.videoInfoLayout.setSelectCharacterDetail(character)
    }

    private fun generateVideo() {
        val videoTemplate = template ?: return
        // Sends the selected character's effective timbre for the apply type, or the template's
        // official timbre when no character is selected.
        listener?.onTemplateCharacterSelected(
            videoTemplate,
            selectedCharacter?.getEffectiveTimbreId(timbreApplyType)
                ?: videoTemplate.officialTimbreId,
            selectedCharacter
        )
    }

    private fun showMembershipDialog(plan: PointsExpendPlan) {
        // Shown when the plan says points are not enough.
        CommonMembershipAppLike.showPointsExpendDialog(childFragmentManager, plan, "灵感模板")
    }

    /**
     * Routes overlay actions: onTemplatePlay opens the share dialog, onTemplateCollect shows
     * download status with this fragment as listener, onTemplateUse toggles collect in the
     * activity model.
     */
    private class InfoListener(private val fragment: GenerateVideoFragment) :
        AfflatusTemplateActionListener {
        override fun onTemplatePlay(template: AfflatusTemplateModel) {
            fragment.showShareDialog()
        }

        override fun onTemplateCollect(template: AfflatusTemplateModel) {
            AfflatusFileActions.showDownloadStatusOnly(
                fragment.requireContext(),
                template,
                fragment
            )
        }

        override fun onTemplateUse(template: AfflatusTemplateModel) {
            fragment.afflatusViewModel.toggleCollect(template)
        }
    }

    /**
     * Load start opens the timbre picker; load finish asks for a points plan, handled in
     * observeFlows.
     */
    private class BottomBarListener(private val fragment: GenerateVideoFragment) :
        AfflatusTemplateLoadListener {
        override fun onLoadStart() {
            fragment.showTimbreDialog()
        }

        override fun onLoadFinished(
            template: AfflatusTemplateModel,
            simpleTimbreData: SimpleTimbreData,
        ) {
            fragment.generateViewModel.getPointsExpendPlan()
        }
    }

    /**
     * Delivered on the main thread because it rebinds views. Events for other template ids are
     * ignored; a match replaces the cached template and rebinds it with the current character.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAfflatusTemplateCollectInfoUpdateEvent(eventBus: AfflatusTemplateChangedEvent) {
        val templateId = eventBus.template.id
        if (templateId == template?.id) {
            template = eventBus.template
            binding.videoInfoLayout.bindTemplate(eventBus.template, selectedCharacter)
            generateViewModel.setTemplateFlow(eventBus.template)
        }
    }

    override fun onResume() {
        super.onResume()
        // When play() returns false, the video is loaded again from videoPath and starts once
        // ready.
        if (!binding.videoPlayerLayout.play()) {
            binding.videoPlayerLayout.load(videoPath, playWhenReady = true)
        }
        template?.let {
            // Re-reads the template by id so changes made elsewhere show on return; the tracking
            // call below still uses the template held before this refresh.
            template = AfflatusTemplateManager.getTemplate(it.id)
            binding.videoInfoLayout.bindTemplate(
                template,
                selectedCharacter
            )
            generateViewModel.setTemplateFlow(template)
            generateViewModel.setCharacter(selectedCharacter)
            InspirationPlayTracker.trackPlayPage(
                it.tags.map { itTag -> itTag.typeName },
                it.templateName,
                it.id.toString()
            )
        }
    }

    /**
     * Forwards to onPlaybackStateChanged, which reports the current template and state to the
     * resolved listener.
     */
    override fun onStateChanged(videoUrl: String, state: PlaybackState) = onPlaybackStateChanged(videoUrl, state)

    fun onPlaybackStateChanged(videUrl: String, state: PlaybackState) {
        Logz.tag("GenerateVideoFragment")
            .d("(${template?.videoUrl}、$videoPath)播放状态变化: $state")
        listener?.onTemplatePlaybackStateChanged(template, state)
    }

    override fun onPause() {
        super.onPause()
        binding.videoPlayerLayout.pause()
    }

    override fun onProgress(currentMs: Long, queuedMs: Long) {
        // The progress bar is enabled once progress arrives; queuedMs is passed as the duration.
        binding.videoInfoLayout.binding.progressBar.isEnabled = true
        progressPresenter.setDuration(queuedMs)
        progressPresenter.updateProgress(currentMs)
    }

    /**
     * Views a host can use for its own handling of playback progress.
     */
    val progressViews: List<View>
        get() = listOf(
            binding.videoPlayerLayout,
            binding.videoInfoLayout.binding.progressInfo,
            binding.videoInfoLayout.binding.progressBar,
        )

    val currentTimbreName: String?
        get() = binding.videoInfoLayout.binding.videoBottom.curSimpleTimbreData?.name

    val bottomBarView: View
        get() = binding.videoInfoLayout.binding.videoBottom

    override fun onDestroyView() {
        // Listeners are detached before super; the player is then stopped and released, and the
        // delegate and binding cleared so the getters fail after this.
        CommonUtils.unregisterEventBus(this)
        AfflatusFileActions.removeListener(templateId, this)
        binding.videoPlayerLayout.removeListener(this)
        super.onDestroyView()
        binding.videoPlayerLayout.stop()
        binding.videoPlayerLayout.release()
        progressPresenterField = null
        bindingOrNull = null
    }

    companion object {
        /**
         * Stores the template id and auto-open flag in arguments, which onViewCreated reads back.
         */
        fun newInstance(afflatusTemplateId: Long, autoOpenCharacterSelector: Boolean): GenerateVideoFragment {
            val fragment = GenerateVideoFragment()
            val args = Bundle()
            args.putLong("afflatusTemplateId", afflatusTemplateId)
            args.putBoolean(ARG_AUTO_OPEN_CHARACTER_SELECTOR, autoOpenCharacterSelector)
            fragment.arguments = args
            return fragment
        }

        private const val ARG_AUTO_OPEN_CHARACTER_SELECTOR = "arg_auto_open_character_selector"
        /**
         * Bundle key for the serialized selected character shared by selectedCharacter and
         * saveSelectedCharacter.
         */
        private const val ARG_SELECTED_CHARACTER_DETAIL = "arg_selected_character_detail"
    }
}

// The setter forms this file calls; the views hold these as properties.
private fun VideoLayout.setOnDoubleClickInvoker(action: () -> Unit) {
    // Wraps the lambda in a ClickAction so the view's property can hold it.
    onDoubleClickInvoker = ClickAction { action() }
}

private fun VideoInfoLayout.setListener(actionListener: AfflatusTemplateActionListener?) {
    listener = actionListener
}

private fun VideoBottomBarLayout.setListener(loadListener: AfflatusTemplateLoadListener?) {
    listener = loadListener
}

// The time text beside the progress bar, under the name this page gives it.
private val VideoInfoBinding.progressInfo get() = llTimeText
