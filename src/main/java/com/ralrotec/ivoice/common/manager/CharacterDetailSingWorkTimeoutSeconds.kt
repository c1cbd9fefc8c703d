package com.ralrotec.ivoice.common.manager

suspend fun characterDetailSingWorkTimeoutSeconds(): Long? {
    return ServiceConfig.getCharacterDetailSingWorkTimeoutSeconds(ServiceConfig.getConfig())
}
