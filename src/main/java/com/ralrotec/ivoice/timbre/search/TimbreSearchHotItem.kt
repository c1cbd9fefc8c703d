package com.ralrotec.ivoice.timbre.search

internal data class TimbreSearchHotItem(
    val id: String,
    val keyword: String)
