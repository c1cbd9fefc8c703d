package com.ralrotec.ivoice.timbre.views.fragment

import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.ItemAdapter

/**
 * The lazy delegate is a single top-level value, so every TimbreDetailFragment shares one
 * ItemAdapter.
 */
internal val TimbreDetailFragment.adapter: ItemAdapter by lazy { ItemAdapter() }
