package com.ralrotec.ivoice.utils

import com.zentezo.quasafen.lthrift.service.ITResponse

/**
 * The names callers give to showMessage and getMessage of a service response: each shows (or
 * returns) the response's error text.
 */
fun ITResponse<*>.showResponseMessage(): String = showMessage()

@JvmName("showResponseMessageOf")
fun showResponseMessage(response: ITResponse<*>): String = response.showMessage()

fun ITResponse<*>.showErrorToast(): String = showMessage()

fun ITResponse<*>.getErrorMsg(): String = getMessage()
