package com.ralrotec.ivoice.fragment

import app.ui.binding.MediumTextPairBinding
import com.ralrotec.ivoice.common.view.widget.mediumtextview.MediumTextView

// item_song_name as the works list's item menu: its two entries under the names WorksFragment
// reads, rename on top and delete below the divider.

val MediumTextPairBinding.tvRename: MediumTextView get() = tvTitle

val MediumTextPairBinding.primaryText: MediumTextView get() = tvArtist
