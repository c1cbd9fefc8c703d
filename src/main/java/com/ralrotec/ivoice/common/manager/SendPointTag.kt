package com.ralrotec.ivoice.common.manager

suspend fun sendPointTag(): String {
    return ServiceConfig.getSendPointTag(ServiceConfig.getConfig())
}
