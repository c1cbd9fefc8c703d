package characterrepository

import app.home.HomeCreationCharacterArgs
import character.CharacterAppLike
import org.koin.core.context.GlobalContext

/**
 * The character a new work starts with when none is chosen: the one the character app-like bound
 * in Koin gives (the recent character, else the fallback one); null when there is none.
 */
object DefaultCharacterRepository {
    suspend fun fetchDefaultCharacter(): HomeCreationCharacterArgs? =
        GlobalContext.get().get<CharacterAppLike>().getDefaultReadCharacterArgs()
}
