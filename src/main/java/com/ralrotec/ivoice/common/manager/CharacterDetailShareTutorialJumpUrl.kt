/*
 * Reads the character-detail share tutorial jump URL from server config, treating missing config
 * as an empty map.
 */
package com.ralrotec.ivoice.common.manager

suspend fun characterDetailShareTutorialJumpUrl(): String {
    return with(ServiceConfig) { getConfig().orEmpty().getCharacterDetailShareTutorialJumpUrl() }
}
