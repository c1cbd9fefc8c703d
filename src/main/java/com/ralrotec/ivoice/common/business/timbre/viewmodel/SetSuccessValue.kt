/*
 * Replaces the Unit-keyed state flow's value with a success wrapping the given, possibly null,
 * value.
 */
package com.ralrotec.ivoice.common.business.timbre.viewmodel

import viewmodel.Repository
import viewmodel.RepositoryViewModel

internal fun RepositoryViewModel.setSuccessValue(value: Unit?) {
    getStateFlow(Unit::class.java).value = Repository.success(value)
}
