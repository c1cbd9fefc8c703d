/*
 * Pairs a string id with a keyword as an immutable value.
 */
package com.ralrotec.ivoice.timbre.search

data class TimbreSearchHotItem(
    val id: String,
    val keyword: String)
