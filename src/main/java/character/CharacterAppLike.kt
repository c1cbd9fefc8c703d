package character

import app.home.HomeCreationCharacterArgs

/**
 * The home module's source of the default character for reading; bound in Koin
 * (HomeDefaultCharacterAppLike).
 */
interface CharacterAppLike {

    suspend fun getDefaultReadCharacterArgs(): HomeCreationCharacterArgs?
}
