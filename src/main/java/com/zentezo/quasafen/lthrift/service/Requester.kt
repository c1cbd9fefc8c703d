/*
 * Describes one call: request path, named parameters and expected result type.
 */
package com.zentezo.quasafen.lthrift.service

import androidx.annotation.Keep
import java.lang.reflect.Type

@Keep
class Requester(@JvmField var path: String?, @JvmField var parameters: Map<String, Any?>, @JvmField var returnType: Type)
