/*
 * Gives several names to the showMessage and getMessage calls of ITResponse, as extensions and as
 * plain functions. Each returns the String of the call it wraps.
 */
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

fun ITResponse<*>.showResponseError(): String = showMessage()

@JvmName("showResponseErrorOf")
fun showResponseError(response: ITResponse<*>): String = response.showMessage()

fun ITResponse<*>.handleResponseError(): String = showMessage()

@JvmName("handleResponseErrorOf")
fun handleResponseError(response: ITResponse<*>): String = response.showMessage()

/**
 * The default comes from the response's own msg and is passed as getMessage's emptyString
 * argument.
 */
fun ITResponse<*>.getResponseMessage(defaultMessage: String = msg): String = getMessage(emptyString = defaultMessage)

@JvmName("getResponseMessageOf")
fun getResponseMessage(response: ITResponse<*>, defaultMessage: String = response.msg): String =
    response.getMessage(emptyString = defaultMessage)
