/*
 * Gson type token for parsing material check results as a list of strings.
 */
package com.ralrotec.ivoice.common.manager

import com.google.gson.reflect.TypeToken

class MaterialCheckResultListTypeToken : TypeToken<List<String>>()
