/*
 * Connects a GenerateVideoPageLayout to its host activity through callbacks installed in init.
 * showTemplateTab starts the layout's show animation and share starts its hide animation. The
 * layout calls back when each animation ends, so the fragment is attached only after the show
 * animation and removed only after the hide animation. The layout's back action is passed to the
 * activity's own back handling.
 */
package com.ralrotec.ivoice.works.views.delegate

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.ralrotec.ivoice.common.models.AfflatusTabBean
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.works.viewmodel.AfflatusTemplateViewModel
import com.ralrotec.ivoice.works.views.view.GenerateVideoPageLayout
import app.ui.presenter.ActivityPresenter

class GenerateVideoDelegate(
    baseActivity: BaseActivity,
    private val generateVideoLayout: GenerateVideoPageLayout,
) : ActivityPresenter(baseActivity) {
    private val activity: BaseActivity = baseActivity
    /**
     * Obtained with the activity as owner, so any other caller using the same activity with
     * ViewModelProvider gets this same instance.
     */
    private val viewModel: AfflatusTemplateViewModel =
        ViewModelProvider(baseActivity).get(AfflatusTemplateViewModel::class.java)

    init {
        generateVideoLayout.onBackListener = {
            handleBackPressed()
        }

        // The layout's showAnimationEnd and hideAnimationEnd hooks, set here, are how the fragment
        // steps follow the animations.
        generateVideoLayout.showAnimationEnd = { handleShowAnimationEnd() }
        generateVideoLayout.hideAnimationEnd = { handleHideAnimationEnd() }
    }

    private fun handleBackPressed() {
        activity.onBackPressed()
    }

    private fun handleShowAnimationEnd() {
        generateVideoLayout.showFragment(activity)
    }

    private fun handleHideAnimationEnd() {
        generateVideoLayout.removeFragment(activity)
    }

    fun share(templateLayout: View?) {
        generateVideoLayout.startHideAnimation(templateLayout)
    }

    fun showTemplateTab(
        position: Int,
        shareView: View,
        tab: AfflatusTabBean,
        afflatus: AfflatusTemplateModel
    ) {
        generateVideoLayout.startShowAnimation(
            position,
            shareView,
            tab,
            afflatus
        )
    }
}
