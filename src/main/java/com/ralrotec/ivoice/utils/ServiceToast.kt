package com.ralrotec.ivoice.utils

/** showServiceError under the name some callers use: toasts the server's message for code, and returns it. */
fun showServiceToast(code: Int, msg: String): String = showServiceError(code, msg)
