/*
 * Wraps one message string as a value, with data-class equality and copy.
 */
package com.ralrotec.ivoice.views

data class EmptyData(val msg: String)
