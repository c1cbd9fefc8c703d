/*
 * Opens a full-screen page that hosts GenerateVideoPageFragment and passes it the tab, the
 * optional template and the auto-open flag that launch puts into the Intent extras. On creation,
 * each instance registers on the default EventBus and then posts an EventCode carrying its own
 * hashCode. Every registered instance receives that event, the sender included, and all but the
 * sender finish, so only the newest page stays open. The subscription ends in onDestroy.
 */
package com.ralrotec.ivoice.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ui.binding.FrameBinding
import com.ralrotec.ivoice.common.business.event.EventCode
import com.ralrotec.ivoice.common.models.AfflatusTabBean
import com.ralrotec.ivoice.common.models.AfflatusTemplateModel
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.utils.CommonUtils
import com.ralrotec.ivoice.works.views.fragment.GenerateVideoPageFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GenerateVideoPageActivity : BaseActivity() {
    private var binding: FrameBinding? = null
    private var fullScreen = true
    override var isFullScreen: Boolean
        get() {
        return fullScreen
    }
        set(fullScreen) {
        this.fullScreen = fullScreen
    }

    /**
     * This is cast to a non-null type, so a missing extra throws on first access; launch always
     * supplies it.
     */
    private val tabBean: AfflatusTabBean by lazy {
        intent.getSerializableExtra(KEY_AFFLATUS_TEMPLATE_TAB) as AfflatusTabBean
    }
    /**
     * This is null when launch was given no template, because that extra is only put for a
     * non-null value.
     */
    private val template: AfflatusTemplateModel? by lazy {
        intent.getSerializableExtra(KEY_AFFLATUS_TEMPLATE) as AfflatusTemplateModel?
    }
    private val autoOpenCharacterSelector: Boolean by lazy {
        intent.getBooleanExtra(KEY_AUTO_OPEN_CHARACTER_SELECTOR, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = FrameBinding.inflate(layoutInflater)
        rootView = binding!!.root
        CommonUtils.registerEventBus(this)
        super.onCreate(savedInstanceState)
        // Ask any other open instance of this page to close itself
        EventBus.getDefault().post(EventCode(this.hashCode()))
        setContentView(binding!!.root)
        // The fragment uses replace rather than add, so the frame holds a single fragment under
        // this tag.
        supportFragmentManager.beginTransaction()
            .replace(
                binding!!.frame.id,
                GenerateVideoPageFragment.newInstance(tabBean, template, autoOpenCharacterSelector),
                "GenerateVideoPageFragment"
            )
            .commit()
        binding!!.image.setOnClickListener { onBackClick(it) }
    }

    override fun onDestroy() {
        // This pairs with the registration in onCreate, so a destroyed page no longer receives
        // close events.
        CommonUtils.unregisterEventBus(this)
        super.onDestroy()
        binding = null
    }

    private fun onBackClick(view: View) {
        finish()
    }

    @Subscribe
    fun onCloseOtherGenerateVideoPageActivityEvent(eventCode: EventCode) {
        // Example: page A posts a code equal to A.hashCode(). A sees a match and stays, while an
        // older page B sees a different code and finishes.
        if (eventCode.code != this.hashCode()) {
            finish()
        }
    }

    companion object {
        const val KEY_AFFLATUS_TEMPLATE_TAB = "KEY_AFFLATUS_TEMPLATE_TAB"
        const val KEY_AFFLATUS_TEMPLATE = "KEY_AFFLATUS_TEMPLATE"
        const val KEY_AUTO_OPEN_CHARACTER_SELECTOR = "KEY_AUTO_OPEN_CHARACTER_SELECTOR"

        fun launch(
            context: Context,
            tabBean: AfflatusTabBean,
            template: AfflatusTemplateModel?,
            autoOpenCharacterSelector: Boolean = false
        ) {
            context.startActivity(Intent(context, GenerateVideoPageActivity::class.java).apply {
                putExtra(KEY_AFFLATUS_TEMPLATE_TAB, tabBean)
                putExtra(KEY_AUTO_OPEN_CHARACTER_SELECTOR, autoOpenCharacterSelector)
                template?.let { putExtra(KEY_AFFLATUS_TEMPLATE, it) }
            })
        }
    }
}
