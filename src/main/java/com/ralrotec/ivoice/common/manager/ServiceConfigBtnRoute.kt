/*
 * Fetches the service config and extracts its button route settings through ServiceConfig.
 */
package com.ralrotec.ivoice.common.manager

suspend fun loadBtnRoute(): ServiceConfig.BtnRouteConfig =
    with(ServiceConfig) { getConfig().orEmpty().getBtnRoute() }
