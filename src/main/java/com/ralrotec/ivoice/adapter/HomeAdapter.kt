/*
 * Builds the home list adapter by pairing each model class with the delegate that draws items of
 * that class, then adds a load footer. One lazily made template delegate serves the template rows
 * and also supplies the inner recycler view. That view is handed to the nested scroll container
 * and is the one the refresh call acts on. Callers pass in the listeners and template source,
 * which the adapter only hands on to its delegates.
 */
package com.ralrotec.ivoice.adapter

import banner.BannerModel
import com.ralrotec.ivoice.common.view.widget.nestedrv.ChildRecyclerView
import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.MultiTypeAdapter
import com.ralrotec.ivoice.common.view.widget.recyclerview.registerLoadFooter
import com.ralrotec.ivoice.fragment.itemsdelegate.AfflatusTemplateDelegate
import com.ralrotec.ivoice.fragment.itemsdelegate.AfflatusTemplateListener
import com.ralrotec.ivoice.fragment.itemsdelegate.BannerItemDelegate
import com.ralrotec.ivoice.fragment.itemsdelegate.DividerItemDelegate
import com.ralrotec.ivoice.fragment.itemsdelegate.ExtractItemDelegate
import com.ralrotec.ivoice.fragment.itemsdelegate.GuideItemDelegate
import com.ralrotec.ivoice.fragment.itemsdelegate.PlaceholderItemDelegate
import com.ralrotec.ivoice.fragment.itemsdelegate.ShowGuideItemDelegate
import com.ralrotec.ivoice.views.AfflatusTemplateSource
import com.ralrotec.ivoice.views.ExtractListener
import com.ralrotec.ivoice.views.MainAfflatusTemplateRv
import items.AfflatusTemplateModel
import items.DividerModel
import items.ExtractItemModel
import items.PlaceholderItemModel
import items.ShowGuideModel
import items.ShowItemModel
import nested.ChildRecyclerViewProvider

class HomeAdapter(private val itemsList: List<Any?>,
                  private val listener: ExtractListener?,
                  private val checkShowGuide: (Any?) -> Unit,
                  private val guideDelegate: AfflatusTemplateListener?,
                  val templateSource: AfflatusTemplateSource?,
                  val templateCallback: ((Any?, Any?) -> Unit)?)
    : MultiTypeAdapter(itemsList), ChildRecyclerViewProvider {

    /**
     * Lazy, but the registration in init reads it, so in practice it is built while the adapter is
     * constructed and is then shared by every later lookup.
     */
    val afflatusTemplateDelegate: AfflatusTemplateDelegate by lazy {
        AfflatusTemplateDelegate(templateSource, templateCallback)
    }

    /**
     * Each register call maps one model class to its delegate, so an item in itemsList whose class
     * matches none of these has no delegate here.
     */
    init {
        register(PlaceholderItemModel::class.java, PlaceholderItemDelegate())
        register(DividerModel::class.java, DividerItemDelegate())
        register(ExtractItemModel::class.java, ExtractItemDelegate(listener))
        register(ShowItemModel::class.java, ShowGuideItemDelegate(checkShowGuide, guideDelegate))
        register(ShowGuideModel::class.java, GuideItemDelegate(guideDelegate))
        register(BannerModel::class.java, BannerItemDelegate())

        // Registered with the shared instance, not a new one, so the view it binds is the same one
        // returned by the two methods below.
        register(AfflatusTemplateModel::class.java, afflatusTemplateDelegate)
        registerLoadFooter(this)

    }

    /**
     * Passes on whatever view the template delegate holds; the result is nullable, so the nested
     * scroll container must cope with null.
     */
    override fun getChildRecyclerView(): ChildRecyclerView?{
        return afflatusTemplateDelegate.templateRecyclerView()
    }

    /**
     * Refreshes only when the delegate's view is a MainAfflatusTemplateRv; null or any other type
     * is skipped by the type check. Any throwable, including one raised inside the refresh, is
     * caught, so this call never fails for its caller.
     */
    fun refreshTemplateView(){
        try {
            val view = afflatusTemplateDelegate.templateRecyclerView()
            if (view is MainAfflatusTemplateRv){
                view.refreshTemplates()
            }
        }catch (e: Throwable){
            // Refresh failures are ignored.
        }
    }
}
