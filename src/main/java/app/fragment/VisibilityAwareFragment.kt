package app.fragment

import androidx.fragment.app.Fragment

/**
 * Base of the page fragments that their hosts show and hide (tabs, pagers); the page hooks reach
 * them through Fragment's own callbacks (setUserVisibleHint, onHiddenChanged, onResume).
 */
open class VisibilityAwareFragment : Fragment()
