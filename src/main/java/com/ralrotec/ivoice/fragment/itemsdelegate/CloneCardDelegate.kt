package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.home.CardActionHandler
import delegate.ItemDelegate
import app.filepicker.FilePickerCloneHolder as FilePickerWrapper
import app.home.MainHomeCardsModel

/**
 * 克隆卡片项目委托（Item Delegate）
 *
 * 该委托负责创建并绑定“克隆卡片”的视图持有者（ViewHolder）以及数据，
 * 并通过注入的回调去获取运行时需要的上下文（Context）和 FilePickerWrapper。
 *
 * 主要职责（简要）：
 * - 构造注入的回调提供者用于在绑定时获取上下文或辅助对象。
 * - createViewHolder 创建 MainHomeCloneCardLayout 并包装成 CloneCardHolder
 * - 在绑定时为卡片实例化 CardActionHandler，并把 layout 的点击事件转发到 handler
 */
class CloneCardDelegate(
    // 提供 Context（用于构造 CardActionHandler）
    private val hostContextProvider: () -> Any?,
    // 提供 FilePickerWrapper
    private val filePickerWrapperProvider: () -> Any?,
    private val exposureKeysProvider: () -> Set<String>
) : ItemDelegate<MainHomeCardsModel, CloneCardDelegate.CloneCardHolder>() {

    /**
     * 绑定 item 到 ViewHolder
     */
    override fun bindItem(holder: CloneCardHolder, item: MainHomeCardsModel) {
        // Both providers are invoked on every bind rather than once at construction, so each bind
        // uses the Context and FilePickerWrapper current at that moment. The nullable casts accept
        // null but throw ClassCastException if a provider returns another type.
        holder.bind(
            item,
            hostContextProvider.invoke() as Context?,
            filePickerWrapperProvider.invoke() as FilePickerWrapper?
        )
    }

    /**
     * 创建 ViewHolder，layout 为 MainHomeCloneCardLayout
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): CloneCardHolder {
        val layout = MainHomeCloneCardLayout(context)
        // The exposure provider is set once per view at creation and is shared by every item later
        // bound into it.
        layout.exposureKeysProvider = exposureKeysProvider
        return CloneCardHolder(layout)
    }

    /**
     * CloneCardHolder
     * - 绑定模型与点击回调
     * - 创建 CardActionHandler，并以回调形式传入 filePickerSource
     */
    class CloneCardHolder(val cloneCardLayout: MainHomeCloneCardLayout) :
        RecyclerView.ViewHolder(cloneCardLayout) {

        /**
         * 绑定数据与上下文
         */
        fun bind(
            item: MainHomeCardsModel,
            hostContext: Context?,
            filePickerSource: FilePickerWrapper?
        ) {
            val context = hostContext ?: cloneCardLayout.context
            // A new handler is made per bind. The wrapper is captured in a lambda, so a null
            // wrapper reaches the handler as null.
            val actionHandler = CardActionHandler(context) { filePickerSource }
            // Each bind replaces the listener, so a recycled view only forwards clicks to the
            // handler from its latest bind.
            cloneCardLayout.onCardClickListener = { card -> actionHandler.handleCardClick(card) }
            cloneCardLayout.bindModel(item)
        }
    }
}
