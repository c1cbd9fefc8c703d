package com.ralrotec.ivoice.views

import android.view.View
import android.widget.ImageView
import app.ui.binding.CardDetailBinding
import com.ralrotec.ivoice.R

/** The file card's delete icon, which MainFileItem shows for a failed extraction or upload. */
val CardDetailBinding.ivDelete: ImageView
    get() = rootView.findViewById(R.id.ivDelete)

/** The file card's "to generate" entry, which MainFileItem shows while extraction status is 0. */
val CardDetailBinding.llToGenerate: View
    get() = rootView.findViewById(R.id.llToGenerate)
