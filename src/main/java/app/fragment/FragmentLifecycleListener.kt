package app.fragment

import androidx.fragment.app.FragmentManager

/**
 * The fragment callbacks that ActivityLifecycleListener registers, recursively, on each
 * FragmentActivity it sees created.
 */
class FragmentLifecycleListener : FragmentManager.FragmentLifecycleCallbacks()
