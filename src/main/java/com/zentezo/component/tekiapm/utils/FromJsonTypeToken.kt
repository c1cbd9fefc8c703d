/*
 * Gson type token for Any, capturing the generic type by subclassing.
 */
package com.zentezo.component.tekiapm.utils

import com.google.gson.reflect.TypeToken

internal class FromJsonTypeToken : TypeToken<Any>()
