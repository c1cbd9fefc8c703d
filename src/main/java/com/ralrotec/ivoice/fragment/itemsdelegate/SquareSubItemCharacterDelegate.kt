package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.common.models.CharacterModel
import com.ralrotec.ivoice.views.MainHomeSquareSubItemLayout
import delegate.ItemDelegate

/**
 * 广场子项角色 Delegate
 *
 * 负责创建广场子项视图的 ViewHolder 并实现视图与数据（CharacterModel）之间的绑定。
 *
 * 说明：
 * - createViewHolder 中实例化 MainHomeSquareSubItemLayout 并封装为 SquareSubItemCharacterHolder。
 * - SquareSubItemCharacterHolder 负责将 CharacterModel 数据绑定到 MainHomeSquareSubItemLayout 实例中。
 * - bindItem 将 item 交给 holder 处理。
 *
 * @see ItemDelegate
 */
class SquareSubItemCharacterDelegate :
    ItemDelegate<CharacterModel, SquareSubItemCharacterDelegate.SquareSubItemCharacterHolder>() {
    /**
     * 绑定角色数据到已有的 ViewHolder。
     *
     * @param holder 已实例化的 SquareSubItemCharacterHolder
     * @param item 角色数据对象
     */
    override fun bindItem(holder: SquareSubItemCharacterHolder, item: CharacterModel) {
        // Only the item is passed on. There is no Context provider or click handling in this
        // delegate.
        holder.bind(item)
    }

    /**
     * 创建并返回广场子项的 ViewHolder（包含视图）。
     *
     * @param context Context，用于实例化视图
     * @param parent 父容器
     * @return 创建后的 SquareSubItemCharacterHolder
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): SquareSubItemCharacterHolder {
        // MainHomeSquareSubItemLayout 为自定义视图，负责展示广场子项的内容
        val itemView = MainHomeSquareSubItemLayout(context)
        // No exposure provider is set on this layout, unlike the card and banner delegates.
        return SquareSubItemCharacterHolder(itemView)
    }

    /**
     * ViewHolder：持有 MainHomeSquareSubItemLayout，并负责绑定数据
     *
     * 该 Holder 接受一个 MainHomeSquareSubItemLayout 实例并在 bind 方法中将角色数据交给视图。
     */
    class SquareSubItemCharacterHolder(val squareSubItemView: MainHomeSquareSubItemLayout) :
        RecyclerView.ViewHolder(squareSubItemView) {

        /**
         * 将 CharacterModel 中的数据绑定到视图上
         *
         * @param item 要展示的角色数据
         */
        fun bind(item: CharacterModel) {
            // 设置骨架屏不可见
            squareSubItemView.setSkeletonVisible(false)
            // SquareSubItemDelegate turns the skeleton on for this same layout class. Hiding it
            // here before binding keeps the placeholder from covering real character data.
            squareSubItemView.bindItem(item)
        }
    }
}
