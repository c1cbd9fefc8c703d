package com.ralrotec.ivoice.fragment.itemsdelegate

import android.content.Context
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import com.ralrotec.ivoice.home.HomeCardActionHandler
import com.ralrotec.ivoice.views.MainHomeFunctionCardLayout
import delegate.ItemDelegate
import app.home.CardListState
import app.home.MainHeaderModel

/**
 * 功能卡片项目委托（Item Delegate）
 *
 * 该委托负责创建并绑定“功能卡片”的视图持有者（ViewHolder）以及数据，
 * 并通过注入的回调去获取运行时需要的上下文（Context）和启动器等辅助对象。
 *
 * 主要职责（简要）：
 * - 构造注入的回调提供者用于在绑定时获取上下文或辅助对象。
 * - bindItem 接收 CardListState，并把绑定操作转发给 ViewHolder。
 * - createViewHolder 创建 MainHomeFunctionCardLayout 并包装成 FunctionCardHolder。
 *
 * 注意：
 * - FunctionCardHolder 会为卡片创建一个 HomeCardActionHandler 实例，并将 MainHomeFunctionCardLayout 的点击事件转发到 handler。
 */
class FunctionCardDelegate(
    // 提供 Context（用于构造 HomeCardActionHandler）
    private val hostContextProvider: () -> Any?,
    // 提供 ActivityResultLauncher<*>（用于文件选择）
    private val filePickerLauncherProvider: () -> Any?,
    // creationHeaderProvider: 传给 HomeCardActionHandler
    private val creationHeaderProvider: () -> MainHeaderModel?,
    private val exposureKeysProvider: () -> MutableSet<String>
) : ItemDelegate<CardListState, FunctionCardDelegate.FunctionCardHolder>() {

    /**
     * 绑定 item 到 ViewHolder。
     * 把绑定逻辑交给 FunctionCardHolder.bind。
     */
    override fun bindItem(holder: FunctionCardHolder, item: CardListState) {
        // A null from a provider is allowed, but any other non-matching type throws
        // ClassCastException. creationHeaderProvider is passed on uninvoked, so the handler
        // decides when to read it.
        holder.bind(
            item,
            hostContextProvider.invoke() as Context?,
            filePickerLauncherProvider.invoke() as ActivityResultLauncher<*>?,
            creationHeaderProvider
        )
    }

    /**
     * 创建 ViewHolder。创建 MainHomeFunctionCardLayout 并包装到 FunctionCardHolder。
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): FunctionCardHolder {
        val layout = MainHomeFunctionCardLayout(context)
        // This is set at creation only, so every model bound into this view shares the same
        // exposure provider.
        layout.exposureKeysProvider = exposureKeysProvider
        return FunctionCardHolder(layout)
    }

    /**
     * FunctionCardHolder
     * - 负责将 CardListState 的数据绑定到视图
     * - 每次绑定时创建新的 HomeCardActionHandler，并把卡片点击交给它处理
     */
    class FunctionCardHolder(val functionCardLayout: MainHomeFunctionCardLayout) :
        RecyclerView.ViewHolder(functionCardLayout) {

        // 当前绑定的 model
        private var model: CardListState? = null
        /**
         * This is held as a field so the click listener always reads the handler made by the most
         * recent bind.
         */
        private var cardClickHandler: HomeCardActionHandler? = null

        /**
         * 绑定 model 与上下文
         * 参数说明：
         * - model: CardListState
         * - hostContext: 优先使用传入的 Context，否则使用 view 的 context
         * - filePickerSource: ActivityResultLauncher，可能为 null（当 provider 未返回）
         * - creationHeaderProvider: 传给 HomeCardActionHandler 的 provider
         *
         * 行为说明：
         * - 保存 model 引用
         * - 为当前卡片创建一个新的 HomeCardActionHandler
         * - 将展开全部的回调设置为更新 CardListState 并刷新视图
         * - 将 MainHomeFunctionCardLayout 的点击事件转发到 handler.handleCard
         */
        fun bind(
            model: CardListState,
            hostContext: Context?,
            filePickerSource: ActivityResultLauncher<*>?,
            creationHeaderProvider: () -> MainHeaderModel?
        ) {
            this.model = model

            // 选择合适的 Context：优先使用 hostContext，否则使用 view 的 context
            val ctx = hostContext ?: functionCardLayout.context

            // 创建动作处理器，传入上下文、文件选择启动器、creationHeaderProvider 与展开回调
            val onExpandAll: () -> Unit = {
                // 标记为展开
                model.expanded = true
                // 重新绑定视图（刷新显示）
                functionCardLayout.bindModel(model)
                // The expanded flag is written onto the model object itself, so a later bind of
                // this same model renders it expanded. Unit is the callback's result.
                Unit
            }
            // A fresh handler per bind means it holds the Context, launcher and expand callback of
            // the current model, not those of an item this view showed earlier.
            cardClickHandler =
                HomeCardActionHandler(ctx, filePickerSource as ActivityResultLauncher<android.content.Intent>?, creationHeaderProvider, onExpandAll)


            // 将 FunctionCardLayout 的点击事件转发到 handler
            functionCardLayout.onCardClickListener = { card ->
                cardClickHandler?.handleCard(card)
            }

            // 将数据提交给视图层进行渲染
            functionCardLayout.bindModel(model)
        }
    }
}
