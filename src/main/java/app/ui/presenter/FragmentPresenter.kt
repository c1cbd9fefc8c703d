/*
 * Defines empty lifecycle hooks that mirror fragment callbacks, for presenters that hold a
 * LifecycleDelegateFragment weakly. Subclasses override only the hooks they need.
 */
package app.ui.presenter

import android.content.Context
import android.os.Bundle
import android.view.View
import app.base.LifecycleDelegateFragment

/**
 * Uses the fragment constructor of WeakHostPresenter, so getBaseActivity resolves through the
 * fragment's activity.
 */
abstract class FragmentPresenter(mFragment: LifecycleDelegateFragment) :
        WeakHostPresenter(mFragment) {
    open fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
    }

    open fun onDestroyView() {
    }

    open fun onDestroy() {
    }

    open fun onDetach() {
    }

    open fun onUserVisibleChanged(isVisibleToUser: Boolean) {
    }

    open fun onCreate(savedInstanceState: Bundle?) {
    }

    open fun onAttach(context: Context?) {
    }

    open fun onStart() {
    }

    open fun onResume() {
    }

    open fun onPause() {
    }

    open fun onStop() {
    }
}
