/*
 * Bundles a sequence number with a repository as one immutable value.
 */
package com.ralrotec.ivoice.timbre.search

import viewmodel.Repository2

data class SuggestionStateVersioned(
    val sequence: Long,
    val repository: Repository2<Any>)
