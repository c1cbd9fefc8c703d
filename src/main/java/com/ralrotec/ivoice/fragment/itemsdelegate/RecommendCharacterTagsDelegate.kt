package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import delegate.ItemDelegate
import app.home.MainHomeRecommendCharacterTagsModel

/**
 * 推荐角色标签 Delegate
 *
 * 负责创建推荐角色标签的 ViewHolder 并实现视图与数据（MainHomeRecommendCharacterTagsModel）之间的绑定。
 *
 * 说明：
 * - createViewHolder 中实例化 MainHomeRecommendCharacterTagsLayout 并封装为 RecommendCharacterTagsHolder。
 * - RecommendCharacterTagsHolder 负责将模型数据绑定到 MainHomeRecommendCharacterTagsLayout 实例中。
 * - bindItem 将 item 交给 holder 处理。
 *
 * @see ItemDelegate
 */
class RecommendCharacterTagsDelegate :
    ItemDelegate<MainHomeRecommendCharacterTagsModel, RecommendCharacterTagsDelegate.RecommendCharacterTagsHolder>() {
    /**
     * 绑定推荐角色标签数据到已有的 ViewHolder。
     *
     * @param holder 已实例化的 RecommendCharacterTagsHolder
     * @param item 推荐角色标签数据对象
     */
    override fun bindItem(
        holder: RecommendCharacterTagsDelegate.RecommendCharacterTagsHolder,
        item: MainHomeRecommendCharacterTagsModel
    ) {
        // This holder type is the same one named as the generic parameter. It is only written out
        // in full here.
        holder.bind(item)
    }

    /**
     * 创建并返回推荐角色标签的 ViewHolder（包含视图）。
     *
     * @param context Context，用于实例化视图
     * @param parent 父容器
     * @return 创建后的 RecommendCharacterTagsHolder
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): RecommendCharacterTagsHolder {
        // No exposure provider or click listener is set, unlike the card and banner delegates.
        // This layout only receives its model.
        val itemView = MainHomeRecommendCharacterTagsLayout(context)
        return RecommendCharacterTagsHolder(itemView)
    }

    /**
     * ViewHolder：持有 MainHomeRecommendCharacterTagsLayout，并负责绑定数据
     *
     * 该 Holder 接受一个 MainHomeRecommendCharacterTagsLayout 实例并在 bind 方法中将模型数据交给视图。
     */
    class RecommendCharacterTagsHolder(val recommendCharacterTagsLayout: MainHomeRecommendCharacterTagsLayout) :
        RecyclerView.ViewHolder(recommendCharacterTagsLayout) {

        /**
         * 将 MainHomeRecommendCharacterTagsModel 中的数据绑定到视图上
         *
         * @param item 要展示的模型数据
         */
        fun bind(item: MainHomeRecommendCharacterTagsModel) {
            // Each bind hands over the whole model. Whatever a previous item left on the recycled
            // view is up to bindModel to overwrite.
            recommendCharacterTagsLayout.bindModel(item)
        }
    }
}
