package com.ralrotec.ivoice.common.view.widget.recyclerview

// 页面内部用来渲染 Footer 的数据类型
data class LoadMoreFooter(val state: LoadMoreState)
