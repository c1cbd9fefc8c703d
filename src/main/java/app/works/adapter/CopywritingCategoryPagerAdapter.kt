/*
 * Supplies a ViewPager with one content fragment per copywriting category, keeping only the
 * visible page in the RESUMED state. The base class asks getItem for a new fragment, which is
 * built from that category's id and name. instantiateItem records each fragment the base class
 * hands back, whether new or already held, and destroyItem drops it. This lets getFragment reach
 * the live page at a position. Page titles come from the category name.
 */
package app.works.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ralrotec.ivoice.works.views.fragment.CopywritingLibraryContentFragment
import copywriting.CopywritingLibraryTypeBean

/**
 * 对应的内容适配器
 */
class CopywritingCategoryPagerAdapter(
    private val fragmentManager: FragmentManager,
    private val types: List<CopywritingLibraryTypeBean>
): FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) { // 1：只有当前页的 Fragment 会进入 RESUMED 状态

    /**
     * Pages currently instantiated, keyed by position. Entries are added in instantiateItem and
     * removed in destroyItem, so getFragment returns null for any other position.
     */
    private val fragments = mutableMapOf<Int, CopywritingLibraryContentFragment>()

    override fun getCount(): Int = types.size

    override fun getPageTitle(position: Int): CharSequence {
        // Out-of-range positions get an empty title instead of throwing, and a null name also
        // becomes empty.
        return if (position in types.indices) {
            types[position].name.orEmpty()
        } else {
            ""
        }
    }

    /**
     * Called from super.instantiateItem only when the base class holds no fragment for this
     * position; it indexes types directly, so the position must be in range.
     */
    override fun getItem(position: Int): Fragment {
        val categoryId = types[position].id
        val categoryName = types[position].name
        return CopywritingLibraryContentFragment.newInstance(categoryId, categoryName)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removing the entry makes getFragment return null once the base class has released this
        // page.
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The cast holds because getItem only ever creates CopywritingLibraryContentFragment
        // pages.
        val fragment = super.instantiateItem(container, position) as CopywritingLibraryContentFragment
        fragments[position] = fragment
        return fragment
    }

    fun getFragment(position: Int): CopywritingLibraryContentFragment? {
        return fragments[position]
    }
}
