/*
 * Runtime exception that exposes its message and optional cause.
 */
package com.zentezo.component.basetool.common

class CustomException(val errMsg: String, val exception: Throwable?) : RuntimeException(errMsg, exception)
