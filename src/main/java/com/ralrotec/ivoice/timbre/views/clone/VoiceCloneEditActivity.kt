/*
 * Hosts the voice clone edit screen, which shows a single VoiceCloneEditFragment. The companion's
 * start method puts a character detail and a refresh flag into the Intent extras. onCreate reads
 * them back and passes them to the fragment.
 */
package com.ralrotec.ivoice.timbre.views.clone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.utils.StatusBarUtils

/**
 * description：声音克隆编辑页容器 Activity
 *
 */
class VoiceCloneEditActivity : BaseActivity() {

    /**
     * Not full screen, but the status and navigation bars are still made transparent in onCreate.
     */
    override var isFullScreen: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.makeStatusAndNavBarTransparent(this)
        StatusBarUtils.setActivityLightStatusBar(this)
        // rootView is inflated before setContentView so the base class can keep a reference to it.
        rootView = layoutInflater.inflate(R.layout.activity_voice_clone_edit_container, null)
        setContentView(rootView)

        // After recreation the fragment manager restores the existing fragment, so the fragment is
        // only added on first creation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container,
                    VoiceCloneEditFragment.newInstance(
                        character = intent.getSerializableExtra(KEY_CHARACTER_DETAIL) as? CharacterDetailModel,
                        needRefresh = intent.getBooleanExtra(KEY_NEED_REFRESH, false),
                    )
                )
                .commit()
        }
    }

    companion object {
        /**
         * Private keys, so only start can fill these extras.
         */
        private const val KEY_CHARACTER_DETAIL = "key_character_detail"
        private const val KEY_NEED_REFRESH = "key_need_refresh"

        fun start(
            context: Context,
            characterDetail: CharacterDetailModel,
            needRefresh: Boolean,
        ) {
            // The Context passed in must be able to start activities.
            context.startActivity(
                Intent(context, VoiceCloneEditActivity::class.java).apply {
                    putExtra(KEY_CHARACTER_DETAIL, characterDetail)
                    putExtra(KEY_NEED_REFRESH, needRefresh)
                }
            )
        }
    }
}
