package loadstate

import com.ralrotec.ivoice.common.view.widget.recyclerview.LoadMoreState

/** A list row that shows a load state at the list's tail, like the load-more footer. */
data class LoadStateItem(val state: LoadMoreState)
