/*
 * Base bottom sheet that sets the AppBottomSheetDialog style in onCreate, before the dialog is
 * created, and turns dismiss into a no-op while the fragment isn't added, so dismissSheet after
 * removal does nothing.
 */
package app.base

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralrotec.ivoice.common.R

abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    fun showSheet(manager: androidx.fragment.app.FragmentManager, tag: String?) = show(manager, tag)

    fun dismissSheet() = dismiss()

    // Ignored while the fragment is not attached
    override fun dismiss() {
        if (!isAdded) {
            return
        }
        super.dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast throws if the dialog isn't a BottomSheetDialog.
        return super.onCreateDialog(savedInstanceState) as BottomSheetDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle( 0,R.style.AppBottomSheetDialog)
    }
}
