/*
 * Forwards each fragment lifecycle callback to its FragmentPresenter delegates in insertion order,
 * skipping null entries, and routes progress-dialog calls to the host activity when it is a
 * BaseActivity. In onAttach, onActivityCreated and onViewCreated super runs first; from onStart
 * through onDetach, and in setUserVisibleHint, delegates run before super. onDestroy empties the
 * list after notifying, so delegates get no onDetach unless added again.
 */
package app.base

import android.content.Context
import android.os.Bundle
import android.view.View
import app.fragment.VisibilityAwareFragment
import app.ui.presenter.FragmentPresenter
import com.ralrotec.ivoice.common.view.activity.BaseActivity

open class LifecycleDelegateFragment : VisibilityAwareFragment() {

    val delegates = mutableListOf<FragmentPresenter?>()

    /**
     * A delegate added after a callback has fired never receives it, and the same delegate added
     * twice is notified twice.
     */
    fun addDelegate(delegate: FragmentPresenter) {
        delegates.add(delegate)
    }

    /**
     * Null when there is no activity, when it isn't a BaseActivity, or when the lookup throws.
     */
    fun getBaseActivity(): BaseActivity? {
        return try {
            activity as? BaseActivity
        } catch (t: Throwable) {
            null
        }
    }

    fun clearDelegates() {
        delegates.clear()
    }

    /**
     * False when there's no BaseActivity.
     */
    val isProgressShowing: Boolean
        get() = getBaseActivity()?.isShowingProgressDialog ?: false

    fun showProgress() {
        // No message, cancelable, no cancel callback; unlike the variant below it has no
        // isDetached check.
        getBaseActivity()?.showProgressDialog(null, true, null)
    }

    fun showProgressWithCallback(
        msg: String?,
        cancelable: Boolean,
        onCancel: Runnable?
    ) {
        if (isDetached) return
        getBaseActivity()?.showProgressDialog(msg, cancelable, onCancel)
    }

    fun dismissProgress() {
        getBaseActivity()?.dismissProgressDialog()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        for (delegate in delegates) {
            delegate?.onAttach(context)
        }
    }

    /**
     * Delegates' onCreate is sent here, after the host activity is created, not from the
     * fragment's onCreate.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        for (delegate in delegates) {
            delegate?.onCreate(savedInstanceState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        for (delegate in delegates) {
            delegate?.onViewCreated(view, savedInstanceState)
        }
    }

    override fun onStart() {
        for (delegate in delegates) {
            delegate?.onStart()
        }
        super.onStart()
    }

    override fun onResume() {
        for (delegate in delegates) {
            delegate?.onResume()
        }
        super.onResume()
    }

    override fun onPause() {
        for (delegate in delegates) {
            delegate?.onPause()
        }
        super.onPause()
    }

    override fun onStop() {
        for (delegate in delegates) {
            delegate?.onStop()
        }
        super.onStop()
    }

    override fun onDestroyView() {
        for (delegate in delegates) {
            delegate?.onDestroyView()
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        for (delegate in delegates) {
            delegate?.onDestroy()
        }
        super.onDestroy()
        clearDelegates()
    }

    override fun onDetach() {
        for (delegate in delegates) {
            delegate?.onDetach()
        }
        super.onDetach()
    }

    override fun setUserVisibleHint(visible: Boolean) {
        for (delegate in delegates) {
            delegate?.onUserVisibleChanged(visible)
        }
        super.setUserVisibleHint(visible)
    }
}
