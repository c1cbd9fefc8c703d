package com.ralrotec.ivoice.timbre.views.fragment

import com.ralrotec.ivoice.common.view.widget.recyclerview.adapter.ItemAdapter

/**
 * The fragment's own lazily made adapter, so each TimbreDetailFragment has its own ItemAdapter.
 */
internal val TimbreDetailFragment.adapter: ItemAdapter get() = adapterLazy.value
