/*
 * Shows a guide screen where the user picks between a read option and a creation option before
 * continuing. Tapping ivRead or ivCreation sets selectType, and renderSelectType then swaps the
 * option and button images and shows and plays only the matching PAG animation. The continue
 * button does nothing until a type is picked. After that it opens the timbre clone screen for read
 * or AttributionCharacterActivity for creation, logs the click, marks the guide as shown through
 * AttributionGuideHelper and finishes.
 */
package com.ralrotec.ivoice.common.business.guide

import android.os.Bundle
import android.view.View
import com.ralrotec.ivoice.common.R
import com.ralrotec.ivoice.common.utils.AttributionGuideHelper
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.utils.StatusBarUtils
import com.ralrotec.ivoice.utils.tracker.EventTracker
import app.common.ResourceUtils
import app.TimbreFeatureFacade
import app.ui.binding2.AttributionGuideBinding

class AttributionGuidePageActivity : BaseActivity() {

    private var binding: AttributionGuideBinding? = null
    /**
     * -1 means nothing is picked yet; otherwise it holds KEY_SELECT_READ_TYPE or
     * KEY_SELECT_CREATION_TYPE.
     */
    private var selectType = -1

    companion object {
        const val KEY_SELECT_READ_TYPE = 0
        const val KEY_SELECT_CREATION_TYPE = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar_FullScreen_EntryPointNoWindowBackground)
        StatusBarUtils.makeStatusBarTransparent(this)
        StatusBarUtils.setActivityLightStatusBar(this)
        // binding is assigned before the setup helpers run, so their binding?. calls reach the
        // inflated views.
        AttributionGuideBinding.inflate(layoutInflater).apply {
            setContentView(root)
            binding = this
            setupPagAnimations()
            setupClickListeners()
            EventTracker.trackVisitPage("", "")
        }
    }

    fun setupPagAnimations() {
        binding?.pagViewRead?.apply {
            setPath("assets://pag_attribution_read.pag")
            // Each animation is set to repeat once and stays unplayed until renderSelectType
            // starts it.
            setRepeatCount(1)
        }
        binding?.pagViewCreation?.apply {
            setPath("assets://pag_attribution_creation.pag")
            setRepeatCount(1)
        }
    }



    fun setupClickListeners() {
        binding?.ivRead?.let {
            CommonUtils.setSafeClickListener(it) {
                selectType = KEY_SELECT_READ_TYPE
                renderSelectType()
            }
        }
        binding?.ivCreation?.let {
            CommonUtils.setSafeClickListener(it) {
                selectType = KEY_SELECT_CREATION_TYPE
                renderSelectType()
            }
        }
        binding?.ivToAttribution?.let {
            CommonUtils.setSafeClickListener(it) {
                // A tap that arrives once the activity is finishing or destroyed launches nothing
                // further.
                if (!isFinishing && !isDestroyed) {
                    if (selectType != -1) {
                        val elementContent: String
                        if (selectType == KEY_SELECT_READ_TYPE) {
                            // Read opens the clone screen with 0L, false and an empty string,
                            // while creation opens AttributionCharacterActivity; elementContent
                            // carries the matching label into the tracking call.
                            TimbreFeatureFacade.startCloneTimbreActivity(this, 0L, false, "")
                            elementContent = ResourceUtils.getString4(R.string.text_common_attributionguidepageactivity_text_001)
                        } else {
                            AttributionCharacterActivity.launch(this)
                            elementContent = ResourceUtils.getString4(R.string.text_common_attributionguidepageactivity_text_002)
                        }
                        EventTracker.trackElementClick(
                            "",
                            "",
                            "\u5f00\u542f\u58f0\u97f3\u4e4b\u65c5",
                            elementContent = elementContent,
                            immediate = true
                        )
                        // Within this class the guide is marked shown only here, after a type has
                        // been chosen and its screen launched.
                        AttributionGuideHelper.INSTANCE.markAttributionGuideShown()
                        finish()
                    }
                }
            }
        }

    }

    fun renderSelectType() {
        binding?.ivRead?.setImageResource(
            if (selectType == KEY_SELECT_READ_TYPE)
                R.drawable.icon_attribution_read_selected
            else
                R.drawable.icon_attribution_read_normal
        )

        binding?.ivCreation?.setImageResource(
            if (selectType == KEY_SELECT_CREATION_TYPE)
                R.drawable.icon_attribution_creation_selected
            else
                R.drawable.icon_attribution_creation_normal
        )
        binding?.ivToAttribution?.setImageResource(
            if (selectType == -1)
                R.drawable.icon_attribution_button_normal
            else
                R.drawable.icon_attribution_button_selected
        )
        binding?.pagViewRead?.visibility = if (selectType == KEY_SELECT_READ_TYPE) View.VISIBLE else View.GONE
        binding?.pagViewCreation?.visibility = if (selectType == KEY_SELECT_CREATION_TYPE) View.VISIBLE else View.GONE
        // This runs only after a tap has set selectType, so the else branch means creation: the
        // visible animation plays and the hidden one is stopped.
        if (selectType == KEY_SELECT_READ_TYPE) {
            binding?.pagViewRead?.play()
            binding?.pagViewCreation?.stop()
        } else {
            binding?.pagViewRead?.stop()
            binding?.pagViewCreation?.play()
        }
    }


    override fun finish() {
        super.finish()
    }

    /**
     * The PAG views are stopped while the binding still exists, and the binding is cleared
     * afterwards so the views are not held past destroy.
     */
    override fun onDestroy() {
        binding?.pagViewRead?.stop()
        binding?.pagViewCreation?.stop()
        super.onDestroy()
        binding = null
    }
}
