package com.ralrotec.ivoice.common.manager

suspend fun characterDetailShareTutorialJumpUrl(): String {
    return ServiceConfig.getCharacterDetailShareTutorialJumpUrl(ServiceConfig.getConfig())
}
