/*
 * Answers the three TimbreListener callbacks by building a clone-way dialog from the picker host
 * and showing it with the host's fragment manager. onStart uses the timbre form of the dialog.
 * onFinish and onCancel call newInstance overloads with different arguments, and onFinish also
 * forwards the chosen section.
 */
package timbre

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.TimbreListener
import app.filepicker.FilePickerLauncherProvider
import com.ralrotec.ivoice.fragment.dialog.CloneWayDialogFragment.Companion.newInstance
import com.ralrotec.ivoice.fragment.dialog.CloneWayDialogFragment2.Companion.newInstance
import com.ralrotec.ivoice.fragment.dialog.CloneWayDialogFragment2.Companion.newTimbreInstance

/**
 * The app's clone-way dialogs (bound in Koin, reached through CloneWayDialogHost). Each shows its
 * dialog on the activity or fragment that hosts the file picker.
 */
object DefaultTimbreListener : TimbreListener {

    /**
     * One tag is shared by all three dialogs. show does not look for an existing dialog with this
     * tag, so repeated calls add more dialogs.
     */
    private const val TAG = "CloneWayDialog"

    override fun onStart(source: FilePickerLauncherProvider, timbreId: String, duration: Long) {
        show(source, source.newTimbreInstance(timbreId, duration))
    }

    override fun onFinish(
        source: FilePickerLauncherProvider,
        timbreId: String,
        duration: Long,
        timbreGroup: Int,
        timbreSelection: Function1<Int, Unit>,
    ) {
        val dialog = source.newInstance(timbreId, duration, timbreGroup)
        // The section picked in the dialog is handed straight to the caller's timbreSelection.
        dialog.setSectionListener { timbreSelection(it) }
        show(source, dialog)
    }

    override fun onCancel(source: FilePickerLauncherProvider, timbreId: String, duration: Long, flagCancel: Boolean) {
        // Named arguments: the timbre id goes in as sourceValue, the duration as characterId, and
        // flagCancel as hideRecord.
        show(source, source.newInstance(sourceValue = timbreId, characterId = duration, hideRecord = flagCancel))
    }

    private fun show(source: FilePickerLauncherProvider, dialog: DialogFragment) {
        // An activity shows the dialog on its own manager. A fragment uses its child manager, so
        // the dialog goes with that fragment. Any other host returns without showing anything.
        val manager = when (source) {
            is FragmentActivity -> source.supportFragmentManager
            is Fragment -> source.childFragmentManager
            else -> return
        }
        dialog.show(manager, TAG)
    }
}
