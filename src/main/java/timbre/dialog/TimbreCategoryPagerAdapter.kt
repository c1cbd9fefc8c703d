/*
 * Builds one TimbreCategoryContentFragment page for each entry in categories, and gives every page
 * the same display settings from the constructor. Selections made on any page go to one
 * adapter-level listener. Each page callback reads that field only when a selection fires, so
 * setListener works whether it is called before or after the pages exist. instantiateItem records
 * each live page in fragments and destroyItem removes it, so getFragment returns null for any page
 * that was never instantiated or has already been destroyed.
 */
package timbre.dialog

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.views.fragment.TimbreCategoryContentFragment

/**
 * ViewPager 分栏 Adapter
 */
class TimbreCategoryPagerAdapter(
    fragmentManager: FragmentManager,
    private val categories: MutableList<TimbreCategoryModel>,
    private val showAll: Boolean = true,
    private val showType: TimbreShowTypeEnum = TimbreShowTypeEnum.ACTIVITY,
    private val applyType: TimbreApplyTypeEnum? = null,
    private val openSource: TimbreDialogOpenSourceEnum? = null,
    private val ownerId: Long = 0L,
    private val sourceId: Long = 0L,
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Null means selections are dropped. Replacing it later reroutes selections from pages that
     * already exist, because their callbacks look it up when they fire.
     */
    private var listener: ((tagCode: String?, model: CharacterModel) -> Unit)? = null

    /**
     * Keyed by pager position and filled only between instantiateItem and destroyItem.
     */
    private val fragments = mutableMapOf<Int, TimbreCategoryContentFragment>()

    override fun getCount(): Int {
        return categories.size
    }

    override fun getItem(position: Int): Fragment {
        // Indexes directly, so position must be below getCount.
        val tagModel = categories[position]
        return TimbreCategoryContentFragment.newInstance(
            tagModel,
            showAll,
            showType,
            applyType,
            openSource,
            ownerId,
            sourceId,
        ).apply {
            // Forwards through the field rather than capturing its current value, so a later
            // setListener still takes effect.
            setSelectionListener { tagCode, character ->
                this@TimbreCategoryPagerAdapter.listener?.invoke(tagCode, character)
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        // A position outside categories yields an empty title instead of throwing.
        return categories.getOrNull(position)?.tagName ?: ""
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The cast holds because getItem creates only TimbreCategoryContentFragment pages.
        val fragment = super.instantiateItem(container, position) as TimbreCategoryContentFragment
        fragments[position] = fragment
        // A page restored by the fragment manager skips getItem, so its listener is set here too.
        fragment.setSelectionListener { tagCode, character -> listener?.invoke(tagCode, character) }
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Removed before super so getFragment stops returning a page that is being torn down.
        fragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    /**
     * 获取指定位置的 Fragment
     */
    fun getFragment(position: Int): TimbreCategoryContentFragment? {
        return fragments[position]
    }

    fun setListener(listener: (tagCode: String?, model: CharacterModel) -> Unit) {
        this.listener = listener
    }
}
