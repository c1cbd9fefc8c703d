/*
 * Gson type token that keeps the List<CloneCardBean> element type for deserialization.
 */
package com.ralrotec.ivoice.common.manager

import com.google.gson.reflect.TypeToken
import home.CloneCardBean

class CloneCardsTypeToken : TypeToken<List<CloneCardBean>>()
