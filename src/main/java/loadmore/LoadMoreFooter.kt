package loadmore

import com.ralrotec.ivoice.common.view.widget.recyclerview.LoadMoreState

/**
 * 加载更多底部项数据模型
 * 用于在多类型适配器中标识底部加载更多状态
 */
data class LoadMoreFooter(
    val state: LoadMoreState = LoadMoreState.LOADING,
    /** The footer's height in dp: 20 in the dialog lists, 6 on the pages; 0 keeps the layout's own. */
    val height: Int = 0,
)
