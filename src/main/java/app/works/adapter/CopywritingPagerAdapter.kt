/*
 * Supplies exactly two untitled pages: the AI copywriting page at position 0 and the copywriting
 * library page at any other position.
 */
package app.works.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ralrotec.ivoice.works.views.fragment.AiCopywritingPageFragment
import com.ralrotec.ivoice.works.views.fragment.CopywritingLibraryPageFragment

/**
 * 文案 ViewPager 适配器
 */
class CopywritingPagerAdapter(
    fragmentManager: FragmentManager,
    private val showAiTab: Boolean
) : androidx.fragment.app.FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {//双Page，第一个page是AI文案，第二个page是文案库
    override fun getCount(): Int = 2

    override fun getPageTitle(position: Int): CharSequence? = null

    /**
     * Called only when the FragmentManager has no fragment for the position yet, so showAiTab
     * applies only when the page is created.
     */
    override fun getItem(position: Int): Fragment {
        return if (position == 0) {
            AiCopywritingPageFragment.newInstance(showAiTab)
        } else {
            CopywritingLibraryPageFragment.create()
        }
    }
}
