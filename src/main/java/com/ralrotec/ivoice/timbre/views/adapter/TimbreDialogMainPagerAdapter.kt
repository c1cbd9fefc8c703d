/*
 * Backs a two-page pager for the dialog: page 0 is a source fragment and page 1 a mine fragment.
 * Both are shown in DIALOG mode and take the constructor's apply type, open source and two ids.
 * getItem builds each page and wires its selection callback to the listener fixed at construction.
 * instantiateItem rewires pages that the fragment manager restores and records every attached page
 * in a position map that destroyItem clears. getFragment reads that map, so it returns only
 * attached pages, typed as plain Fragment.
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
import com.ralrotec.ivoice.timbre.views.fragment.TimbreMineFragment
import com.ralrotec.ivoice.timbre.views.fragment.TimbreSourceFragment

class TimbreDialogMainPagerAdapter(fragmentManager: FragmentManager,
                                   private val applyType: TimbreApplyTypeEnum,
                                   private val dialogOpenSource: TimbreDialogOpenSourceEnum,
                                   private val firstId: Long,
                                   private val secondId: Long,
                                   private val listener: ((String?, CharacterDetailModel) -> Unit)?,
) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Holds Fragment rather than a concrete type because the two pages differ; callers of
     * getFragment must check or cast the result.
     */
    private val fragments: MutableMap<Int, Fragment> = mutableMapOf()

    companion object

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        BlockTracer2.enter(8389)
        fragments.remove(position)
        super.destroyItem(container, position, obj)
        BlockTracer2.exit(8389)
    }

    override fun getCount(): Int {
        return 2
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        BlockTracer2.enter(8388)
        // The cast accepts any fragment. Only a TimbreSourceFragment or a TimbreMineFragment gets
        // its callback rewired below; a page of any other type is stored without one.
        val item = super.instantiateItem(container, position) as Fragment
        // A page restored by the fragment manager skips getItem, so its listener is set here too.
        when (item) {
            is TimbreSourceFragment -> item.setOnCharacterSelectedListener { characterName, detail ->
                listener?.invoke(characterName, detail)
            }
            is TimbreMineFragment -> item.setOnCharacterSelectedListener { characterName, detail ->
                listener?.invoke(characterName, detail)
            }
        }
        fragments.put(position, item)
        BlockTracer2.exit(8388)
        return item
    }

    override fun getItem(position: Int): Fragment {
        BlockTracer2.enter(8387)
        val result: Fragment
        when (position) {
            0 -> {
                // Passes null as the first argument and isEmbedded = false; the other settings
                // come straight from the constructor.
                val fragment = TimbreSourceFragment.getInstance(null,
                    applyType,
                    TimbreShowTypeEnum.DIALOG,
                    dialogOpenSource,
                isEmbedded = false,
                firstId = firstId,
                secondId = secondId)

                // The listener is a constructor value, so it cannot change later; if it is null,
                // selections on this page are ignored.
                fragment.setOnCharacterSelectedListener { characterName, detail ->
                    BlockTracer2.enter(8381)
                    listener?.invoke(characterName, detail)
                    BlockTracer2.exit(8381)
                }
                result = fragment
            }
            1 -> {
                // Takes the show type before the apply type, an argument order unlike the source
                // fragment's getInstance.
                val fragment = TimbreMineFragment.getInstance(TimbreShowTypeEnum.DIALOG, applyType, dialogOpenSource, firstId, secondId)
                fragment.setOnCharacterSelectedListener { characterName, detail ->
                    BlockTracer2.enter(8383)
                    listener?.invoke(characterName, detail)
                    BlockTracer2.exit(8383)
                }

                result = fragment
            }
            else -> {
                val fragment = TimbreMineFragment.getInstance(TimbreShowTypeEnum.DIALOG, applyType, dialogOpenSource, firstId, secondId)
                fragment.setOnCharacterSelectedListener { characterName, detail ->
                    BlockTracer2.enter(8385)
                    listener?.invoke(characterName, detail)
                    BlockTracer2.exit(8385)
                }
                result = fragment
            }
        }
        BlockTracer2.exit(8387)

        return result
    }

    /**
     * Returns null while the page at index is not attached, for example before the pager has
     * created it or after destroyItem.
     */
    fun getFragment(index: Int): Fragment? {
        BlockTracer2.enter(8390)
        val fragment = fragments.get(index)
        BlockTracer2.exit(8390)
        return fragment
    }
}
