/*
 * Backs a two-page pager in which both pages are TimbreMinePageFragment. The pages differ only in
 * the boolean passed to getInstance: false for page 0 and true for page 1. Every other setting,
 * and the selection listener, comes from the constructor. getItem wires the callback,
 * instantiateItem records attached pages in a position map, and destroyItem clears them for
 * getFragment.
 */
package com.ralrotec.ivoice.timbre.views.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zentezo.component.tekiapm.tracer.block.BlockTracer2
import com.ralrotec.ivoice.common.enums.TimbreApplyTypeEnum
import com.ralrotec.ivoice.common.enums.TimbreDialogOpenSourceEnum
import com.ralrotec.ivoice.common.models.CharacterDetailModel
import com.ralrotec.ivoice.timbre.enums.TimbreShowTypeEnum
import com.ralrotec.ivoice.timbre.views.fragment.TimbreMinePageFragment

class TimbreMinePagerAdapter(
    fragmentManager: FragmentManager,
    private val showType: TimbreShowTypeEnum,
    private val applyType: TimbreApplyTypeEnum,
    private val dialogOpenSource: TimbreDialogOpenSourceEnum,
    private val firstId: Long,
    private val secondId: Long,
    private val listener: ((String?, CharacterDetailModel) -> Unit)?,
) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragments: MutableMap<Int, TimbreMinePageFragment> = mutableMapOf()

    companion object

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        BlockTracer2.enter(8415)
        fragments.remove(position)
        super.destroyItem(container, position, obj)
        BlockTracer2.exit(8415)
    }

    override fun getCount(): Int {
        return 2
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        BlockTracer2.enter(8414)
        // The cast assumes every page is a TimbreMinePageFragment, which is the only type getItem
        // produces.
        val item = super.instantiateItem(container, position) as TimbreMinePageFragment
        fragments.put(position, item)

        BlockTracer2.exit(8414)
        return item
    }

    override fun getItem(position: Int): Fragment {
        BlockTracer2.enter(8413)

        val fragment = TimbreMinePageFragment.getInstance(
            position == 1,
            showType,
            applyType,
            dialogOpenSource,
            firstId,
            secondId
        )
        // The callback is attached only here, when getItem creates the page; a null listener means
        // selections are dropped.
        fragment.setOnCharacterSelectedListener { characterName, detail ->
            BlockTracer2.enter(8411)
            listener?.invoke(characterName, detail)
            BlockTracer2.exit(8411)
        }

        BlockTracer2.exit(8413)
        return fragment
    }

    /**
     * Returns null for a position that is not currently attached.
     */
    fun getFragment(index: Int): TimbreMinePageFragment? {
        BlockTracer2.enter(8416)
        val fragment = fragments.get(index)
        BlockTracer2.exit(8416)
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Both pages get an empty title, so any tab strip bound to this pager shows no text.
        return ""
    }
}
