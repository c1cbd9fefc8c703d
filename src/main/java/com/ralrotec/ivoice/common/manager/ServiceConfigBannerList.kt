/*
 * Loads the home banner list from the service config's "banner" entry, which holds a JSON list
 * string.
 */
package com.ralrotec.ivoice.common.manager

import com.ralrotec.ivoice.common.models.MainBannerData
import com.ralrotec.ivoice.utils.GsonHolder
import com.ralrotec.ivoice.utils.fromJsonOrNull

suspend fun loadBannerList(): List<MainBannerData> {
    val rawJson = ServiceConfig.getConfig()["banner"] as String?
    if (rawJson.isNullOrEmpty()) {
        return emptyList()
    }
    // Parse errors and a null parse result both fall back to an empty list.
    return runCatching {
        GsonHolder.gson.fromJsonOrNull<List<MainBannerData>>(rawJson) ?: emptyList()
    }.getOrDefault(emptyList())
}
