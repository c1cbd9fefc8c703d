package com.ralrotec.ivoice.timbre.viewmodels

import com.google.gson.reflect.TypeToken
import com.ralrotec.ivoice.common.business.timbre.MaterialCheckSubResultData

// Gson type token for deserializing a list of MaterialCheckSubResultData
class MaterialCheckSubResultListType : TypeToken<List<MaterialCheckSubResultData>>()
