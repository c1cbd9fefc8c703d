package com.ralrotec.ivoice.fragment

import android.widget.ImageView
import app.ui.binding.FileListBinding
import com.ralrotec.ivoice.views.FileSwipMenuRecyclerView

// file_list, the imported documents page: its views under the names of their ids, as
// FilesFragment reads them.

/** The page's icon at the top (image_refresh), the back button when FilesActivity hosts the page. */
val FileListBinding.toolbarBack: ImageView get() = actionImage

val FileListBinding.rvFiles: FileSwipMenuRecyclerView get() = recyclerView
