package base

import android.app.Dialog
import android.app.ProgressDialog
import androidx.fragment.app.Fragment

/**
 * The fragment the app's pages extend, with one loading dialog at a time.
 */
abstract class BaseFragment : Fragment() {

    private var loadingDialog: Dialog? = null

    /**
     * Shows the loading dialog with the message (none when null), in place of any one showing.
     * A cancelable one closes on back and then calls onCancel.
     */
    fun showLoading(message: String?, cancelable: Boolean, onCancel: (() -> Unit)?) {
        hideLoading()
        loadingDialog = ProgressDialog(requireContext()).apply {
            setMessage(message)
            setCancelable(cancelable)
            setOnCancelListener { onCancel?.invoke() }
            show()
        }
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    fun isLoadingShowing(): Boolean = loadingDialog?.isShowing == true
}
