/*
 * Wires the callbacks of a CharacterTimbresLayout to tracking, login checks, navigation, dialogs
 * and preview submission on the character detail screen. Most handlers read the detail stored by
 * setDetail. When no detail is stored they return early, or pass null or 0L on. A submit click
 * flows through onTimbreSelected. It reads the activity view model's creation config and refreshes
 * it when the preview scene config is missing. Otherwise it submits at once or only after a
 * confirmation dialog. applyTimbreResult folds a submit result back into the stored detail and
 * redraws the layout.
 */
package com.ralrotec.ivoice.timbre.views.detail.delegate

import android.view.View
import app.CloneWayDialogHost
import app.TimbreFeatureFacade
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.models.CharacterDetailsTimbreItemModel
import com.ralrotec.ivoice.common.view.dialog.showOnce
import com.ralrotec.ivoice.timbre.model.getPreviewSceneConfig
import com.ralrotec.ivoice.timbre.utils.TimbreTrackerHelper
import com.ralrotec.ivoice.timbre.views.CharacterDetailActivity
import com.ralrotec.ivoice.timbre.views.clone.VoiceCloneEditActivity
import com.ralrotec.ivoice.timbre.views.dialog.GenerateTipDialog
import com.ralrotec.ivoice.timbre.views.widget.CharacterTimbresLayout
import com.ralrotec.ivoice.utils.CommonUtils
import app.ui.presenter.ActivityPresenter
import app.timbre.state.CharacterCreationConfig
import app.timbre.state.SubmitPreviewResultLocalBean

class CharacterTimbreDelegate(
    private val activity: CharacterDetailActivity,
    private val timbresLayout: CharacterTimbresLayout,
    var onTimbreClick: ((CharacterDetailsTimbreItemModel) -> Unit)? = null,
    var onSubmitPreviewClick: ((View, CharacterDetailsTimbreItemModel) -> Unit)? = null,
    var onShowConfirmDialog: (() -> Unit)? = null,
) : ActivityPresenter(activity) {
    private var detail: CharacterDetailModel? = null
    private var config: CharacterCreationConfig? = null
    /**
     * Passed to CloneWayDialogHost.onFinish and replaced by whatever index its callback reports,
     * so each later call receives the latest reported index.
     */
    private var selectedIndex: Int = 0

    init {
        timbresLayout.onTimbreClick = { model ->
            onTimbreClick?.invoke(model)
        }

        timbresLayout.onTimbrePreviewClick = { model ->
            // Only track when the click starts playback rather than stopping the current preview
            if (!isPreviewPlaying(model)) {
                TimbreTrackerHelper.onTimbrePreviewClick(detail, model)
            }
        }

        // A true result from checkLoginForView ends the click. Otherwise the click is tracked,
        // then the outer callback runs before the submission starts.
        timbresLayout.onSubmitPreviewClick = setOnSubmitPreviewClick@{ view, model ->
            if (CommonUtils.checkLoginForView(view, activity)) return@setOnSubmitPreviewClick

            TimbreTrackerHelper.onSubmitPreviewClick(detail, model)
            onSubmitPreviewClick?.invoke(view, model)
            onTimbreSelected(model)
        }

        timbresLayout.onToCloneClick = setOnToCloneClick@{
            // Redeemed characters get no clone flow, not even tracking. A missing detail still
            // passes, with 0L as the id.
            if (detail?.isRedeemedCharacter == true) return@setOnToCloneClick
            TimbreTrackerHelper.onToCloneClick(detail, getSelectedTimbreItem())
            val itemKind = "角色详情页"
            CloneWayDialogHost.onFinish(
                activity,
                itemKind,
                detail?.id ?: 0L,
                selectedIndex
            ) { index ->
                selectedIndex = index
            }
        }

        timbresLayout.onEditClick = setOnEditClick@{
            // Editing needs a stored detail that is not redeemed. A null detail also ends the
            // click.
            val character = detail?.takeIf { it.isRedeemedCharacter.not() } ?: return@setOnEditClick
            VoiceCloneEditActivity.start(activity, character, false)
        }

        // The outer callback fires first, even when no dialog ends up shown.
        timbresLayout.showConfirmDialog = setShowConfirmDialog@{
            onShowConfirmDialog?.invoke()
            val config = activity.viewModel.creationConfig.value ?: return@setShowConfirmDialog
            val autoPlayQuota = config.getPreviewSceneConfig()
            // With no preview scene config, the handler only asks for a refresh, and the user must
            // trigger the dialog again.
            if (autoPlayQuota == null) {
                activity.viewModel.refreshCreationConfig()
                return@setShowConfirmDialog
            }
            val dialog = GenerateTipDialog.Factory.create(
                autoPlayQuota,
                true
            )
            // Uses the same tag as the dialog shown in onTimbreSelected.
            dialog.showOnce(activity.supportFragmentManager, "RandomGenerateConfirmDialog")
        }
    }

    fun getSelectedTimbreItem(): CharacterDetailsTimbreItemModel? {
        return timbresLayout.currentSelectedTimbreItem
    }

    /**
     * A blank preview URL counts as not playing. Otherwise the result is true only when the shared
     * player is playing and its source equals this timbre's URL.
     */
    private fun isPreviewPlaying(model: CharacterDetailsTimbreItemModel): Boolean {
        val audioUrl = model.previewAudioUrl.takeIf { it.isNotBlank() } ?: return false
        val repository = TimbreFeatureFacade.getTimbrePlayer()
        return repository.isPlaying() && repository.getSource() == audioUrl
    }

    fun setDetail(detail: CharacterDetailModel) {
        this.detail = detail
        // A null timbre list is sent to the layout as an empty list.
        timbresLayout.updateCharacter(detail, detail.timbres.orEmpty())
    }

    fun setConfig(config: CharacterCreationConfig) {
        this.config = config
        // The scene config may be null and is passed to the layout unchanged.
        val dailyQuota = config.getPreviewSceneConfig()
        timbresLayout.setDailyQuota(dailyQuota)
    }

    private fun onTimbreSelected(model: CharacterDetailsTimbreItemModel) {
        val detail = this.detail ?: return
        // Falls back to the character avatar when the timbre has an empty avatar URL.
        val avatarUrlUseInCaption = model.timbreAvatarUrl.ifEmpty { detail.avatarUrl }
        val sceneConfig =
            activity.viewModel.creationConfig.value.getPreviewSceneConfig()
        // Without a scene config, this submission is dropped after the refresh request.
        if (sceneConfig == null) {
            activity.viewModel.refreshCreationConfig()
            return
        }
        // With remaining free quota 0 and the dialog allowed today, the preview is submitted only
        // from the confirm listener. With remaining quota 3, it is submitted directly.
        if (GenerateTipDialog.Factory.shouldShowToday() && sceneConfig.dailyQuota.remainingFreeQuota <= 0) {
            val dialog = GenerateTipDialog.Factory.create(sceneConfig)
            dialog.setConfirmListener { _ ->
                activity.viewModel.submitPreview(
                    detail,
                    model.timbreId,
                    model.showMusicCoverTag,
                    avatarUrlUseInCaption,
                )
            }
            dialog.showOnce(activity.supportFragmentManager, "RandomGenerateConfirmDialog")
        } else {
            activity.viewModel.submitPreview(
                detail,
                model.timbreId,
                model.showMusicCoverTag,
                avatarUrlUseInCaption,
            )
        }
    }

    /**
     * Returns null, leaving detail and layout untouched, when the result is for another character
     * or no timbre matches. Otherwise it returns the updated item with the result's timbreId.
     */
    fun applyTimbreResult(result: SubmitPreviewResultLocalBean): CharacterDetailsTimbreItemModel? {
        val updatedDetail = applyResultToDetail(detail, result) ?: return null
        detail = updatedDetail
        timbresLayout.setCharacterAndItems(updatedDetail, updatedDetail.timbres.orEmpty())
        return updatedDetail.timbres?.firstOrNull { it.timbreId == result.timbreId }
    }

    override fun onDestroy() {
        super.onDestroy()

    }
}
