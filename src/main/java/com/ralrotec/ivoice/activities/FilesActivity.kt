/*
 * Shows FilesFragment inside the fragment_container of a generic fragment layout, with a
 * transparent, light-styled status bar. The static start method launches it from any Context with
 * a plain intent that carries no extras.
 */
package com.ralrotec.ivoice.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.R
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.fragment.FilesFragment
import com.ralrotec.ivoice.utils.StatusBarUtils

class FilesActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            BlockTracer2.enter(8844)
            context.startActivity(Intent(context, FilesActivity::class.java))
            BlockTracer2.exit(8844)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BlockTracer2.enter(8841)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)
        // Makes the status bar transparent first, then switches it to the light style.
        StatusBarUtils.makeStatusBarTransparent(this)
        StatusBarUtils.setActivityLightStatusBar(this)
        // Adds the fragment only on a fresh create. After recreation the fragment manager restores
        // the existing FilesFragment, and replacing it again would discard that instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container,
                    FilesFragment()
                )
                .commit()
        }
        BlockTracer2.exit(8841)
    }

}
