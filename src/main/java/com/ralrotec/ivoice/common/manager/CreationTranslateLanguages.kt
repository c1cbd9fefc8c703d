/*
 * Reads the creation translate language list from server config, using an empty map when no config
 * is loaded.
 */
package com.ralrotec.ivoice.common.manager

suspend fun creationTranslateLanguages(): List<ServiceConfig.CreationTranslateLanguage> {
    return with(ServiceConfig) { getConfig().orEmpty().getCreationTranslateLanguages() }
}
