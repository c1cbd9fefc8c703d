/*
 * Bundles a page of untyped items with refresh and last-page flags, which default to true and
 * false.
 */
package com.ralrotec.ivoice.viewmodel

class AfflatusTemplatePageState(
    val list: List<*>,
    val isRefresh:Boolean = true,
    val isLastPage:Boolean = false
)
