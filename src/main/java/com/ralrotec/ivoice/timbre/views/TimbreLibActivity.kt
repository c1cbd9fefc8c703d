/*
 * Hosts a single TimbreLibFragment in a full-screen container. The caller picks an open source
 * that is passed through the intent and on to the fragment. The start helper in the companion
 * writes the source under the same extra key that onCreate reads back.
 */
package com.ralrotec.ivoice.timbre.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralrotec.ivoice.common.enums.TimbreLibOpenSourceEnum
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.views.fragment.TimbreLibFragment

class TimbreLibActivity : BaseActivity() {

    override var isFullScreen: Boolean = true

    private var openSource: TimbreLibOpenSourceEnum =
        TimbreLibOpenSourceEnum.DEFAULT

    override fun onCreate(savedInstanceState: Bundle?) {
        rootView = layoutInflater.inflate(
            R.layout.activity_timbre_lib_container,
            null
        )
        super.onCreate(savedInstanceState)
        setContentView(rootView)

        // A missing extra, or one that is not a TimbreLibOpenSourceEnum, falls back to DEFAULT.
        openSource =
            intent.getSerializableExtra("timbre_lib_source") as? TimbreLibOpenSourceEnum
                ?: TimbreLibOpenSourceEnum.DEFAULT

        // After recreation the fragment manager has already restored the fragment, so a fresh one
        // is added only on first creation and the restored state is kept.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.fragment_container,
                    TimbreLibFragment.newInstance(
                        true,
                        openSource
                    )
                )
                .commit()
        }
    }

    companion object {

        fun start(
            context: Context,
            openSource: TimbreLibOpenSourceEnum = TimbreLibOpenSourceEnum.DEFAULT
        ) {
            val intent = Intent(context, TimbreLibActivity::class.java)
            // The key must match the one read in onCreate, or the screen silently opens with
            // DEFAULT.
            intent.putExtra("timbre_lib_source", openSource)

            context.startActivity(intent)
        }
    }
}
