package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.views.MainHomeSquareSubItemLayout
import delegate.ItemDelegate
import skeleton.SkeletonBean

/**
 * 广场子项 Delegate
 *
 * 负责创建广场子项的骨架屏 ViewHolder 并实现视图与数据（SkeletonBean）之间的绑定。
 *
 * 说明：
 * - createViewHolder 中实例化 MainHomeSquareSubItemLayout 并封装为 SquareSubItemHolder。
 * - SquareSubItemHolder 在绑定时让 MainHomeSquareSubItemLayout 显示骨架屏。
 * - bindItem 将 item 交给 holder 处理。
 *
 * @see ItemDelegate
 */
class SquareSubItemDelegate : ItemDelegate<SkeletonBean, SquareSubItemDelegate.SquareSubItemHolder>() {
    /**
     * 绑定骨架屏数据到已有的 ViewHolder。
     *
     * @param holder 已实例化的 SquareSubItemHolder
     * @param item 骨架屏数据对象
     */
    override fun bindItem(holder: SquareSubItemHolder, item: SkeletonBean) {
        // Nothing in the SkeletonBean is used by bind. Every item produces the same placeholder
        // state.
        holder.bind(item)
    }

    /**
     * 创建并返回广场子项的 ViewHolder（包含视图）。
     *
     * @param context Context，用于实例化视图
     * @param parent 父容器
     * @return 创建后的 SquareSubItemHolder
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): SquareSubItemHolder {
        // MainHomeSquareSubItemLayout 为自定义视图，负责展示广场子项的内容
        val itemView = MainHomeSquareSubItemLayout(context)
        // This is the same layout class as SquareSubItemCharacterDelegate, but this holder never
        // binds character data. It only switches the skeleton on.
        return SquareSubItemHolder(itemView)
    }

    /**
     * ViewHolder：持有 MainHomeSquareSubItemLayout，并负责绑定数据
     *
     * 该 Holder 接受一个 MainHomeSquareSubItemLayout 实例并在 bind 方法中显示骨架屏。
     */
    class SquareSubItemHolder(val squareSubItemView: MainHomeSquareSubItemLayout) :
        RecyclerView.ViewHolder(squareSubItemView) {

        /**
         * 绑定骨架屏数据
         *
         * @param item 要展示的骨架屏数据
         */
        fun bind(item: SkeletonBean) {
            // 设置骨架屏可见
            squareSubItemView.setSkeletonVisible(true)
        }
    }
}
