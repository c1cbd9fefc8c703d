package com.ralrotec.ivoice.common.manager

suspend fun creationTranslateLanguages(): List<ServiceConfig.CreationTranslateLanguage> {
    return ServiceConfig.getCreationTranslateLanguages(ServiceConfig.getConfig())
}
