/*
 * Serves one pager page per category, each a content fragment built from that category plus the
 * display and apply settings given to the constructor. The fragment manager calls getItem to
 * create a page and instantiateItem to attach it, whether the page is new or restored.
 * instantiateItem records the page in a position map that destroyItem clears, so getFragment sees
 * only attached pages. Each page's selection callback is relayed to whatever listener the host has
 * most recently set.
 */
package com.ralrotec.ivoice.timbre.views.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.common.models.TimbreCategoryModel
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.views.fragment.TimbreCategoryContentFragment

class TimbreCategoryPagerAdapter(fragmentManager: FragmentManager,
                                 private val categories: List<TimbreCategoryModel>,
                                 private val includeAll: Boolean = true,
                                 private val showType: TimbreShowTypeEnum = TimbreShowTypeEnum.ACTIVITY,
                                 private val applyType: TimbreApplyTypeEnum? = null,
                                 private val dialogOpenSource: TimbreDialogOpenSourceEnum? = null,
                                 private val firstId: Long = 0L,
                                 private val secondId: Long = 0,
) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    // Fragments currently instantiated, keyed by page position
    private val fragments: MutableMap<Int, TimbreCategoryContentFragment> = mutableMapOf()

    /**
     * The field is read each time a page reports a selection, not captured when the page is made,
     * so setting it after pages exist still reaches them. While it is null, selections are
     * dropped.
     */
    private var listener: ((String?, CharacterModel) -> Unit)? = null

    fun setOnCharacterSelectedListener(listener: (String?, CharacterModel) -> Unit) {
        BlockTracer2.enter(8370)
        this.listener = listener
        BlockTracer2.exit(8370)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        BlockTracer2.enter(8375)
        fragments.remove(position)
        super.destroyItem(container, position, obj)
        BlockTracer2.exit(8375)
    }

    override fun getCount(): Int {
        BlockTracer2.enter(8372)
        val count = categories.count()
        BlockTracer2.exit(8372)

        return count
    }

    override fun getPageTitle(position: Int): CharSequence? {
        BlockTracer2.enter(8373)
        // Positions outside the list give an empty title instead of throwing; with three
        // categories, position 3 yields an empty title.
        val title = if (position >= 0 && position < categories.size) categories.get(position).tagName else ""
        BlockTracer2.exit(8373)

        return title
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        BlockTracer2.enter(8374)
        val item = super.instantiateItem(container, position) as TimbreCategoryContentFragment
        fragments.put(position, item)
        // A page that the fragment manager restores from saved state comes back through
        // super.instantiateItem without getItem, so the relay is attached here as well. For a
        // fresh page this repeats the relay already set in getItem.
        item.setOnCharacterSelectedListener { characterName, character ->
            BlockTracer2.enter(8368)
            listener?.invoke(characterName, character)
            BlockTracer2.exit(8368)
        }

        BlockTracer2.exit(8374)
        return item
    }

    override fun getItem(position: Int): Fragment {
        BlockTracer2.enter(8371)
        // Unlike getPageTitle, this has no range check; the pager asks only for positions below
        // getCount.
        val category = categories.get(position)
        val result = TimbreCategoryContentFragment.getInstance(category, includeAll, showType, applyType, dialogOpenSource, firstId, secondId)
        result.setOnCharacterSelectedListener { characterName, character ->
            BlockTracer2.enter(8368)
            listener?.invoke(characterName, character)
            BlockTracer2.exit(8368)
        }
        BlockTracer2.exit(8371)

        return result
    }

    /**
     * Returns null for a position that was never attached or has already gone through destroyItem.
     */
    fun getFragment(index: Int): TimbreCategoryContentFragment? {
        BlockTracer2.enter(8376)
        val fragment = fragments.get(index)
        BlockTracer2.exit(8376)
        return fragment
    }
}
