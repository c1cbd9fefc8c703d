/*
 * Supplies the default read character. It fetches recent-character data through a lazily created
 * `HomeRepository`, rebuilds a `MainHeaderModel` from the three fields, and returns that header's
 * character key. The result is null when the fetch returns null.
 */
package com.ralrotec.ivoice.home

import character.CharacterAppLike
import app.home.HomeCreationCharacterArgs
import app.home.MainHeaderModel
import app.home.characterKeyFromHeader

object HomeDefaultCharacterAppLike : CharacterAppLike {

    /**
     * Created on the first call to `getDefaultReadCharacterArgs`; Kotlin's default `lazy` is
     * synchronized, so concurrent first calls share one instance.
     */
    private val repositoryLazy = lazy { createRepository() }

    private fun createRepository(): HomeRepository {
        return HomeRepository()
    }

    private fun getRepository(): HomeRepository = repositoryLazy.value

    override suspend fun getDefaultReadCharacterArgs(): HomeCreationCharacterArgs? {
        val data = getRepository().fetchRecentCharacter() ?: return null
        val header = MainHeaderModel(
            recentCharacter = data.recentCharacter,
            fallbackCharacter = data.fallbackCharacter,
            bubbleConfig = data.bubbleConfig
        )
        return characterKeyFromHeader(header)
    }

}
