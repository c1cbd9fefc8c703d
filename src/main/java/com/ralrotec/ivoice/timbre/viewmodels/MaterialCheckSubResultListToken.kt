/*
 * Gives Gson the full generic type List<MaterialCheckSubResultData>, which erasure would otherwise
 * lose during parsing.
 */
package com.ralrotec.ivoice.timbre.viewmodels

import com.google.gson.reflect.TypeToken
import com.ralrotec.ivoice.common.business.timbre.MaterialCheckSubResultData

internal class MaterialCheckSubResultListToken : TypeToken<List<MaterialCheckSubResultData>>()
