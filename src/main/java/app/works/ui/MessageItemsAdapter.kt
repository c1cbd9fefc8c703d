/*
 * Registers one delegate per home section model: banner, recommended tags, recommended groups, a
 * footer item and categories, plus a load-more footer. The category delegate is built lazily and
 * kept, so the instance registered for MainHomeCategoriesModel is the same one asked for its
 * current inner list. That is how the adapter answers RecyclerViewProvider, letting an outer
 * nested list reach the child list inside the category row.
 */
package app.works.ui

import com.ralrotec.ivoice.common.view.widget.nestedrv.ChildRecyclerView
import com.ralrotec.ivoice.fragment.itemsdelegate.CharacterBannerDelegate
import com.ralrotec.ivoice.fragment.itemsdelegate.CharacterCategoryDelegate
import com.ralrotec.ivoice.fragment.itemsdelegate.HeaderDelegate
import com.ralrotec.ivoice.fragment.itemsdelegate.ItemsDelegateListener
import com.ralrotec.ivoice.fragment.itemsdelegate.RecommendCharacterTagsDelegate
import com.ralrotec.ivoice.fragment.itemsdelegate.RecommendGroupsDelegate
import loadmore.registerFooterDelegate
import app.home.HomeFooterItem
import app.home.MainHomeCategoriesModel
import app.home.MainHomeCharacterBannerModel
import app.home.MainHomeRecommendCharacterTagsModel
import app.home.MainHomeRecommendGroupsModel
import multitype.MultiTypeAdapter
import nestedhelper.ChildRecyclerViewProvider as RecyclerViewProvider
import multitype.register

class MessageItemsAdapter(
    items: List<Any>,
    private val itemDelegate: ItemsDelegateListener?,
    private val hostContextProvider: ((isLoadMore: Boolean, categoryId: Long) -> Unit)?,
    expandedSet: () -> MutableSet<String>
) : MultiTypeAdapter(items), RecyclerViewProvider {
    // The set of item keys already reported as exposed, under the name the delegates take it by.
    private val exposureKeysProvider = expandedSet


    private companion object {
        /**
         * Reads the adapter's category callback and exposure-key provider, so it must run only
         * after both properties are set.
         */
        fun createDelegate(adapter: MessageItemsAdapter): CharacterCategoryDelegate {
            return CharacterCategoryDelegate(
                adapter.hostContextProvider,
                adapter.exposureKeysProvider
            )
        }
    }

    /**
     * Declared before init, so the first getDelegate call inside init finds this initialized;
     * moving init above this line would make that call fail. Later calls return the same instance.
     */
    private val delegateLazy = lazy { createDelegate(this) }


    /**
     * Returns whatever child list the category delegate currently reports, which may be null.
     */
    override fun getCurrentChildRecyclerView(): ChildRecyclerView? {
        return getDelegate().getCurrentRecyclerView()
    }

    fun getDelegate(): CharacterCategoryDelegate {
        return delegateLazy.value
    }

    init {
        register(MainHomeCharacterBannerModel::class.java, CharacterBannerDelegate(exposureKeysProvider))
        register(MainHomeRecommendCharacterTagsModel::class.java, RecommendCharacterTagsDelegate())
        register(MainHomeRecommendGroupsModel::class.java,RecommendGroupsDelegate(exposureKeysProvider))
        register(HomeFooterItem::class.java, HeaderDelegate())
        register(MainHomeCategoriesModel::class.java, getDelegate())
        registerFooterDelegate()
    }
}
