/*
 * One-off outcomes of editing a work: a successful rename or evaluation.
 */
package com.ralrotec.ivoice.activities

sealed class WorkEditEvent {
    data object RenameSucceeded : WorkEditEvent()
    data object EvaluateSucceeded : WorkEditEvent()
}
