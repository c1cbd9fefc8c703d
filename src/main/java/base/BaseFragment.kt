package base

import androidx.fragment.app.Fragment

/**
 * The fragment the app's pages extend.
 */
abstract class BaseFragment : Fragment()
