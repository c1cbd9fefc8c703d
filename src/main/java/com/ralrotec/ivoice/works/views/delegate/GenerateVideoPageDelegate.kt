/*
 * Connects an activity to a GenerateVideoPageLayout. At construction the delegate points the
 * layout's back and show/hide animation-end callbacks back at the activity. After that it forwards
 * back clicks and share-view requests straight to the layout.
 */
package com.ralrotec.ivoice.works.views.delegate

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.ralrotec.ivoice.common.models.AfflatusTabBean
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.works.viewmodel.AfflatusTemplateViewModel
import com.ralrotec.ivoice.works.views.view.GenerateVideoPageLayout
import delegate.ActivityDelegate

class GenerateVideoPageDelegate(val baseActivity: BaseActivity, val generateVideoLayout: GenerateVideoPageLayout): ActivityDelegate(baseActivity) {
    /**
     * Because the activity is the owner, this returns the same AfflatusTemplateViewModel instance
     * that any other caller using this activity as owner gets.
     */
    val viewModel = ViewModelProvider(baseActivity).get(AfflatusTemplateViewModel::class.java)

    /**
     * The callbacks are registered once, so the layout must already exist when the delegate is
     * built.
     */
    init {
        generateVideoLayout.setOnBackListener {
            baseActivity.onBackPressed()
        }
        // The layout finishes its own show and hide animations but needs the activity passed back
        // in to act on their end.
        generateVideoLayout.setShowAnimationEnd {
            generateVideoLayout.onShowAnimationEnd(baseActivity)
        }
        generateVideoLayout.setHideAnimationEnd {
            generateVideoLayout.onHideAnimationEnd(baseActivity)
        }
    }

    fun onBackClick(view: View) {
        generateVideoLayout.onBackClick(view)
    }

    fun showShareView(index: Int, shareView: View, tab: AfflatusTabBean, afflatus: AfflatusTemplateModel) {
        generateVideoLayout.showShareView(index, shareView, tab, afflatus)
    }
}
