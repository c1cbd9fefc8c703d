/*
 * Clears the works list by setting WorksManager.worksState to an empty list.
 */
package com.ralrotec.ivoice.works

private object ClearWorksAction : () -> Unit {
    override fun invoke() {
        WorksManager.worksState.value = emptyList()
    }
}
