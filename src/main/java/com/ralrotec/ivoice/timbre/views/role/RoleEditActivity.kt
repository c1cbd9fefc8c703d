/*
 * Hosts RoleEditFragment under transparent status and navigation bars with a light status bar. It
 * passes along the character detail that start puts in the Intent.
 */
package com.ralrotec.ivoice.timbre.views.role

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.utils.StatusBarUtils

class RoleEditActivity : BaseActivity() {

    private var fullScreen = false
    /**
     * Backed by a plain field, so whatever value the base class sets is kept and read back
     * unchanged.
     */
    override var isFullScreen: Boolean
        get() = fullScreen
        set(fullScreen) {
        this.fullScreen = fullScreen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtils.makeStatusAndNavBarTransparent(this)
        StatusBarUtils.setActivityLightStatusBar(this)
        rootView = layoutInflater.inflate(R.layout.activity_role_edit_container, null)
        setContentView(rootView)
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one with its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container,
                    RoleEditFragment.newInstance(
                        characterDetail = intent.getSerializableExtra("key_character_detail") as? CharacterDetailModel
                    )
                )
                .commit()
        }
    }

    companion object {
        fun start(context: Context, model: CharacterDetailModel?) {
            val intent = Intent(context, RoleEditActivity::class.java)
            // The model may be null. The fragment then receives null, as it does for any extra
            // that is not a CharacterDetailModel.
            intent.putExtra("key_character_detail", model)
            context.startActivity(intent)
        }
    }

}
