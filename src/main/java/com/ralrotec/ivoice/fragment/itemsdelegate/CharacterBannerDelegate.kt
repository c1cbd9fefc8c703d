package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import delegate.ItemDelegate
import app.home.MainHomeCharacterBannerModel

/**
 * 角色横幅 Delegate
 *
 * 负责创建角色横幅的 ViewHolder 并实现视图与数据（MainHomeCharacterBannerModel）之间的绑定。
 *
 * 说明：
 * - createViewHolder 中实例化 MainHomeCharacterBannerLayout 并封装为 CharacterBannerHolder。
 * - CharacterBannerHolder 负责将模型数据绑定到 MainHomeCharacterBannerLayout 实例中。
 * - bindItem 将 item 交给 holder 处理。
 *
 * @see ItemDelegate
 */
class CharacterBannerDelegate(
    private val exposureKeysProvider: () -> MutableSet<String>
) : ItemDelegate<MainHomeCharacterBannerModel, CharacterBannerDelegate.CharacterBannerHolder>() {
    /**
     * 绑定角色横幅数据到已有的 ViewHolder。
     *
     * @param holder 已实例化的 CharacterBannerHolder
     * @param item 角色横幅数据对象
     */
    override fun bindItem(holder: CharacterBannerHolder, item: MainHomeCharacterBannerModel) {
        // Only the item is passed on. This delegate takes no Context provider and sets no click
        // listener.
        holder.bind(item)
    }

    /**
     * 创建并返回角色横幅的 ViewHolder（包含视图）。
     *
     * @param context Context，用于实例化视图
     * @param parent 父容器
     * @return 创建后的 CharacterBannerHolder
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): CharacterBannerHolder {
        // MainHomeCharacterBannerLayout 为自定义视图，负责展示角色横幅的内容
        val layout = MainHomeCharacterBannerLayout(context)
        // The exposure provider is assigned once here, not per bind, so all items recycled through
        // this view use the same provider.
        layout.exposureKeysProvider = exposureKeysProvider
        return CharacterBannerHolder(layout)
    }

    /**
     * ViewHolder：持有 MainHomeCharacterBannerLayout，并负责绑定数据
     *
     * 该 Holder 接受一个 MainHomeCharacterBannerLayout 实例并在 bind 方法中将模型数据交给视图。
     */
    class CharacterBannerHolder(val characterBannerLayout: MainHomeCharacterBannerLayout) :
        RecyclerView.ViewHolder(characterBannerLayout) {

        /**
         * 将 MainHomeCharacterBannerModel 中的数据绑定到视图上
         *
         * @param item 要展示的模型数据
         */
        fun bind(item: MainHomeCharacterBannerModel) {
            // All rendering, including clearing anything left from a previous item, is left to
            // bindModel.
            characterBannerLayout.bindModel(item)
        }
    }
}
