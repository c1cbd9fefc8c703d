/*
 * Hosts a TimbreSourceFragment built from the launching intent, and can act either as a normal
 * screen or as a picker that returns a selection. The companion packs every option into intent
 * extras. onCreate hands the whole intent to the fragment factory. The show type is written as its
 * int value and read back in bindDialogCallback. Only in DIALOG mode is a listener bound, and it
 * sends back a CreationCharacterSelection as the result. That result is stored under
 * EXTRA_SELECTED_CHARACTER_SELECTION through createResultIntent.
 */
package com.ralrotec.ivoice.timbre.views

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.enums.TimbreLibOpenSourceEnum
import com.ralrotec.ivoice.common.models.CreationCharacterSelection
import com.ralrotec.ivoice.common.models.TimbreSourceModel
import com.ralrotec.ivoice.common.view.activity.BaseActivity
import com.ralrotec.ivoice.timbre.R
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.views.fragment.TimbreSourceFragment
import density.DensityUtils

class TimbreSearchActivity : BaseActivity() {

    override var isFullScreen: Boolean = true

    /**
     * Adds 14dp of top padding, converted to pixels for the current screen density.
     */
    override var extPaddingTop: Int = DensityUtils.dp2px(14f)

    override fun onCreate(savedInstanceState: Bundle?) {
        rootView = layoutInflater.inflate(
            R.layout.activity_timbre_search_container,
            null
        )
        super.onCreate(savedInstanceState)
        setContentView(rootView)

        // On recreation the restored fragment is kept, so the intent is turned into a fragment
        // only on first creation.
        if (savedInstanceState == null) {
            val searchFragment =
                TimbreSourceFragment.createFromIntent(intent)

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_container,
                searchFragment
            )
            .commit()
    }

    // Runs the commit at once so findFragmentById can see the fragment just added. This lookup
    // runs on every creation, so a restored fragment instance gets its listener bound again.
    supportFragmentManager.executePendingTransactions()
    (supportFragmentManager.findFragmentById(R.id.fragment_container) as? TimbreSourceFragment)
        ?.let { bindDialogCallback(it) }
}
    companion object {

        /**
         * Result extra key that callers read the returned selection from.
         */
        const val EXTRA_SELECTED_CHARACTER_SELECTION =
            "extra_selected_character_selection"

        /**
         * Null model, apply type or dialog source are left out of the intent rather than stored as
         * null, so the reader finds the extra absent. All other options are always written, using
         * their defaults when the caller omits them.
         */
        fun createIntent(
            context: Context,
            timbreSourceModel: TimbreSourceModel?,
            applyType: TimbreApplyTypeEnum?,
            showType: TimbreShowTypeEnum,
            dialogOpenSource: TimbreDialogOpenSourceEnum?,
            timbreLibOnePosition: Int = 0,
            timbreLibSource: TimbreLibOpenSourceEnum = TimbreLibOpenSourceEnum.DEFAULT,
            includeMyCategory: Boolean = true,
            initialSelectedCharacterId: Long = 0L,
            initialSelectedTimbreId: Long = 0L,
            initialSearchQuery: String = ""
        ): Intent {
            return Intent(context, TimbreSearchActivity::class.java).apply {
                timbreSourceModel?.let {
                    putExtra("timbreSourceModel", it)
                }

                applyType?.let {
                    putExtra("key_source_apply_type", it)
                }
                dialogOpenSource?.let {
                    putExtra("key_source_dialog_open_source", it)
                }
                // Only the int value is stored. bindDialogCallback maps it back with fromValue,
                // and treats a missing extra as ACTIVITY.
                putExtra("show_type", showType.value)
                putExtra("timbre_lib_one_position", timbreLibOnePosition)
                putExtra("timbre_lib_source", timbreLibSource)
                putExtra("key_include_my_category", includeMyCategory)
                putExtra(
                    "key_initial_selected_character_id",
                    initialSelectedCharacterId
                )
                putExtra(
                    "key_initial_selected_timbre_id",
                    initialSelectedTimbreId
                )
                putExtra(
                    "key_initial_search_query",
                    initialSearchQuery
                )
            }
        }

        /**
         * Starts the screen with the same options and defaults as createIntent, without asking for
         * a result.
         */
        fun launch(
            context: Context,
            timbreSourceModel: TimbreSourceModel?,
            applyType: TimbreApplyTypeEnum?,
            showType: TimbreShowTypeEnum,
            dialogOpenSource: TimbreDialogOpenSourceEnum?,
            timbreLibOnePosition: Int = 0,
            timbreLibSource: TimbreLibOpenSourceEnum = TimbreLibOpenSourceEnum.DEFAULT,
            includeMyCategory: Boolean = true,
            initialSelectedCharacterId: Long = 0L,
            initialSelectedTimbreId: Long = 0L,
            initialSearchQuery: String = ""
        ) {
            context.startActivity(
                createIntent(
                    context = context,
                    timbreSourceModel = timbreSourceModel,
                    applyType = applyType,
                    showType = showType,
                    dialogOpenSource = dialogOpenSource,
                    timbreLibOnePosition = timbreLibOnePosition,
                    timbreLibSource = timbreLibSource,
                    includeMyCategory = includeMyCategory,
                    initialSelectedCharacterId = initialSelectedCharacterId,
                    initialSelectedTimbreId = initialSelectedTimbreId,
                    initialSearchQuery = initialSearchQuery
                )
            )
        }

        fun createResultIntent(
            selection: CreationCharacterSelection
        ): Intent {
            return Intent().apply {
                putExtra(
                    EXTRA_SELECTED_CHARACTER_SELECTION,
                    selection
                )
            }
        }
    }

    // Only in dialog mode does a selection close this screen and return it as the result.
    private fun bindDialogCallback(fragment: TimbreSourceFragment) {
        // If the stored int maps to no enum entry, fromValue yields null and the method returns
        // without binding a listener.
        val showType =
            TimbreShowTypeEnum.fromValue(
                intent.getIntExtra(
                    "show_type",
                    TimbreShowTypeEnum.ACTIVITY.value
                )
            ) ?: return

        if (showType != TimbreShowTypeEnum.DIALOG) {
            return
        }

        // The listener's first argument is ignored. The selection is set as an OK result before
        // finish(), so the caller receives it when this screen closes.
        fragment.setSearchListener { _, selection ->
            setResult(
                RESULT_OK,
                createResultIntent(selection)
            )
            finish()
        }
    }
}
