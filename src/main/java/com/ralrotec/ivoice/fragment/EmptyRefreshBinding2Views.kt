package com.ralrotec.ivoice.fragment

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.EmptyRefreshBinding2
import com.ralrotec.ivoice.common.view.widget.EmptyLayout
import com.ralrotec.ivoice.common.view.widget.recyclerview.MskSwipeRefreshLayout

// empty_refresh2, the recommended group's character list: its views under the names of their
// ids, as RecommendGroupCharactersFragment reads them.

val EmptyRefreshBinding2.root: FrameLayout get() = rootView

/** The container of the empty state, shown in place of the list. */
val EmptyRefreshBinding2.clEmptyLayout: ConstraintLayout get() = contentLayout

val EmptyRefreshBinding2.emptyView: EmptyLayout get() = emptyLayout

val EmptyRefreshBinding2.recommendGroupSwipeRefreshLayout: MskSwipeRefreshLayout get() = swipeRefresh
