package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.home.PlayCardClickHandler
import delegate.ItemDelegate
import app.home.MainHomeCardGroupModel

/**
 * 播放卡片项目委托（Item Delegate）
 *
 * 该委托负责创建并绑定“播放卡片”的视图持有者（ViewHolder）以及数据，
 * 并通过注入的回调去获取运行时需要的上下文（Context）。
 *
 * 主要职责（简要）：
 * - 构造注入的回调提供者用于在绑定时获取上下文。
 * - bindItem 接收 MainHomeCardGroupModel，并把绑定操作转发给 ViewHolder（{@link PlayCardHolder}）。
 * - createViewHolder 创建对应的 MainHomePlayCardLayout 并包装成 {@link PlayCardHolder}。
 *
 * 注意：
 * - PlayCardHolder 会创建一个 PlayCardClickHandler 实例，并将 MainHomePlayCardLayout 的点击事件转发到 handler 的 onPlayCardClicked。
 */
class PlayCardDelegate(
    // 提供 Context（用于构造 PlayCardClickHandler）
    private val hostContextProvider: () -> Any?,
    private val exposureKeysProvider: () -> MutableSet<String>
) : ItemDelegate<MainHomeCardGroupModel, PlayCardDelegate.PlayCardHolder>() {
    /**
     * 绑定 item 到 ViewHolder。
     * 把绑定逻辑交给 PlayCardHolder.bind。
     */
    override fun bindItem(holder: PlayCardHolder, item: MainHomeCardGroupModel) {
        // The provider is invoked on each bind. A null result falls back to the view's context in
        // the holder, while a non-null value of another type throws ClassCastException.
        holder.bind(item, hostContextProvider.invoke() as Context?)
    }

    /**
     * 创建 ViewHolder。创建 MainHomePlayCardLayout 并包装到 PlayCardHolder。
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): PlayCardHolder {
        // The view is built with the createViewHolder context. The click handler may instead
        // receive the provider's Context.
        val layout = MainHomePlayCardLayout(context)
        // This is set before the holder exists, so the provider is in place before the first
        // bindModel call.
        layout.exposureKeysProvider = exposureKeysProvider
        // A new PlayCardClickHandler is created on every bind, not here, so each bind picks up the
        // current Context.
        return PlayCardHolder(layout)
    }

    /**
     * PlayCardHolder
     * - 负责将 MainHomeCardGroupModel 的数据绑定到视图
     * - 每次绑定时创建新的 PlayCardClickHandler，卡片被点击时交给它处理
     */
    class PlayCardHolder(val playCardLayout: MainHomePlayCardLayout) :
        RecyclerView.ViewHolder(playCardLayout) {

        /**
         * 绑定 model 与上下文
         * 参数说明：
         * - model: MainHomeCardGroupModel
         * - hostContext: 优先使用传入的 Context，否则使用 view 的 context
         *
         * 行为说明：
         * - 创建一个新的 PlayCardClickHandler
         * - 将 onCardClickListener 设置为调用 handler.onPlayCardClicked，从而将点击事件委托给 handler 处理
         * - 最后调用 playCardLayout.bindModel(model) 来渲染或更新视图
         */
        fun bind(model: MainHomeCardGroupModel, hostContext: Context?) {
            // 选择合适的 Context：优先使用 hostContext，否则使用 view 的 context
            val ctx = hostContext ?: playCardLayout.context

            // 创建点击处理器，绑定到上下文
            val clickHandler = PlayCardClickHandler(ctx)

            // 将 MainHomePlayCardLayout 的点击事件转发到 handler
            playCardLayout.onCardClickListener = { card ->
                clickHandler.onPlayCardClicked(card)
            }

            // 将数据提交给视图层进行渲染
            playCardLayout.bindModel(model)
        }
    }
}
