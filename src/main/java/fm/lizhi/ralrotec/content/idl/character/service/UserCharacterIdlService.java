/*
 * Declares the client calls for characters and their timbres. Each call exists twice under the
 * same name: one form takes a MethodCallback that receives an ITResponse and returns a Future, and
 * the other takes a Kotlin Continuation and returns Object. Calls that carry no data use
 * ITResponse<Unit>. Several V2 methods share request and response types with their older
 * counterparts, so only the method name tells the two apart.
 */
package fm.lizhi.ralrotec.content.idl.character.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.character.request.ConfirmCloneCreationRequest;
import fm.lizhi.ralrotec.content.idl.character.request.ConfirmMaterialRequest;
import fm.lizhi.ralrotec.content.idl.character.request.CreateCharacterMusicCoverTimbreRequest;
import fm.lizhi.ralrotec.content.idl.character.request.CreateCharacterReadingTimbreRequest;
import fm.lizhi.ralrotec.content.idl.character.request.CreateCharacterRequest;
import fm.lizhi.ralrotec.content.idl.character.request.DeleteCharacterRequest;
import fm.lizhi.ralrotec.content.idl.character.request.DeleteMusicCoverTimbreRequest;
import fm.lizhi.ralrotec.content.idl.character.request.DeleteReadingTimbreRequest;
import fm.lizhi.ralrotec.content.idl.character.request.GetCharacterDetailRequest;
import fm.lizhi.ralrotec.content.idl.character.request.GetCharacterDetailV2Request;
import fm.lizhi.ralrotec.content.idl.character.request.GetUserTimbreCharactersRequest;
import fm.lizhi.ralrotec.content.idl.character.request.GetUserTimbreCharactersV2Request;
import fm.lizhi.ralrotec.content.idl.character.request.GetUserTimbresRequest;
import fm.lizhi.ralrotec.content.idl.character.request.ModifyCharacterMusicCoverTimbreRequest;
import fm.lizhi.ralrotec.content.idl.character.request.ModifyCharacterReadingTimbreRequest;
import fm.lizhi.ralrotec.content.idl.character.request.ModifyCharacterRequest;
import fm.lizhi.ralrotec.content.idl.character.request.RebuildCharacterMusicCoverTimbreRequest;
import fm.lizhi.ralrotec.content.idl.character.request.RebuildCharacterVoiceChangeTimbreRequest;
import fm.lizhi.ralrotec.content.idl.character.request.RetryClonePreviewRequest;
import fm.lizhi.ralrotec.content.idl.character.response.ConfirmCloneCreationResponse;
import fm.lizhi.ralrotec.content.idl.character.response.CreateCharacterMusicCoverTimbreResponse;
import fm.lizhi.ralrotec.content.idl.character.response.CreateCharacterReadingTimbreResponse;
import fm.lizhi.ralrotec.content.idl.character.response.CreateCharacterResponse;
import fm.lizhi.ralrotec.content.idl.character.response.GetCharacterDetailResponse;
import fm.lizhi.ralrotec.content.idl.character.response.GetCharacterDetailV2Response;
import fm.lizhi.ralrotec.content.idl.character.response.GetUserTimbreCharactersResponse;
import fm.lizhi.ralrotec.content.idl.character.response.GetUserTimbresResponse;
import fm.lizhi.ralrotec.content.idl.character.response.RebuildCharacterMusicCoverTimbreResponse;
import fm.lizhi.ralrotec.content.idl.character.response.RebuildCharacterVoiceChangeTimbreResponse;
import fm.lizhi.ralrotec.content.idl.character.response.RetryClonePreviewResponse;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

/**
 * Nothing ties the two overloads of a name together, so a change to a request or response type has
 * to be made in both the callback form and the Continuation form.
 */
public interface UserCharacterIdlService {
    /**
     * createCharacterV2 and createCharacter take the same CreateCharacterRequest and deliver the
     * same CreateCharacterResponse. Swapping one for the other still compiles, so only the name
     * picks the call.
     */
    Future createCharacterV2(CreateCharacterRequest request, MethodCallback<ITResponse<CreateCharacterResponse>> method);

    Future createCharacter(CreateCharacterRequest request, MethodCallback<ITResponse<CreateCharacterResponse>> method);

    /**
     * Modify, confirm and delete calls deliver ITResponse<Unit>, so the wrapper holds no character
     * data. A caller that needs the updated state has to read it again, for example through
     * getCharacterDetail.
     */
    Future modifyCharacter(ModifyCharacterRequest request, MethodCallback<ITResponse<Unit>> method);

    Future confirmMaterial(ConfirmMaterialRequest request, MethodCallback<ITResponse<Unit>> method);

    Future getCharacterDetail(GetCharacterDetailRequest request, MethodCallback<ITResponse<GetCharacterDetailResponse>> method);

    Future getCharacterDetailV2(GetCharacterDetailV2Request request, MethodCallback<ITResponse<GetCharacterDetailV2Response>> method);

    Future getUserTimbreCharacters(GetUserTimbreCharactersRequest request, MethodCallback<ITResponse<GetUserTimbreCharactersResponse>> method);

    /**
     * The V2 listing takes its own request type but returns GetUserTimbreCharactersResponse, the
     * same type as getUserTimbreCharacters. Code that handles the result can therefore serve both.
     */
    Future getUserTimbreCharactersV2(GetUserTimbreCharactersV2Request request, MethodCallback<ITResponse<GetUserTimbreCharactersResponse>> method);

    Future deleteCharacter(DeleteCharacterRequest request, MethodCallback<ITResponse<Unit>> method);

    Future modifyCharacterReadingTimbre(ModifyCharacterReadingTimbreRequest request, MethodCallback<ITResponse<Unit>> method);

    Future modifyCharacterMusicCoverTimbre(ModifyCharacterMusicCoverTimbreRequest request, MethodCallback<ITResponse<Unit>> method);

    Future createCharacterReadingTimbre(CreateCharacterReadingTimbreRequest request, MethodCallback<ITResponse<CreateCharacterReadingTimbreResponse>> method);

    /**
     * createMusicCoverTimbreV2 and createCharacterMusicCoverTimbre share both their request and
     * response types, and so do createReadingTimbreV2 and createCharacterReadingTimbre.
     */
    Future createMusicCoverTimbreV2(CreateCharacterMusicCoverTimbreRequest request, MethodCallback<ITResponse<CreateCharacterMusicCoverTimbreResponse>> method);

    /**
     * Unlike the modify calls, the rebuild calls deliver a typed response instead of Unit.
     */
    Future rebuildCharacterMusicCoverTimbre(RebuildCharacterMusicCoverTimbreRequest request, MethodCallback<ITResponse<RebuildCharacterMusicCoverTimbreResponse>> method);

    Future rebuildCharacterVoiceChangeTimbre(RebuildCharacterVoiceChangeTimbreRequest request, MethodCallback<ITResponse<RebuildCharacterVoiceChangeTimbreResponse>> method);

    Future createReadingTimbreV2(CreateCharacterReadingTimbreRequest request, MethodCallback<ITResponse<CreateCharacterReadingTimbreResponse>> method);

    Future getUserTimbres(GetUserTimbresRequest request, MethodCallback<ITResponse<GetUserTimbresResponse>> method);

    Future deleteReadingTimbre(DeleteReadingTimbreRequest request, MethodCallback<ITResponse<Unit>> method);

    Future deleteMusicCoverTimbre(DeleteMusicCoverTimbreRequest request, MethodCallback<ITResponse<Unit>> method);

    Future confirmCloneCreation(ConfirmCloneCreationRequest request, MethodCallback<ITResponse<ConfirmCloneCreationResponse>> method);

    Future retryClonePreview(RetryClonePreviewRequest request, MethodCallback<ITResponse<RetryClonePreviewResponse>> method);

    Future createCharacterMusicCoverTimbre(CreateCharacterMusicCoverTimbreRequest request, MethodCallback<ITResponse<CreateCharacterMusicCoverTimbreResponse>> method);

    /**
     * The Continuation overloads follow the Kotlin coroutine convention. The returned Object is
     * either the result itself or the COROUTINE_SUSPENDED marker, and in the second case the
     * result arrives later through the Continuation. The raw Continuation type drops the result
     * type, so callers must cast it themselves.
     */
    Object getCharacterDetail(GetCharacterDetailRequest request, Continuation result);

    Object getCharacterDetailV2(GetCharacterDetailV2Request request, Continuation result);

    Object getUserTimbreCharacters(GetUserTimbreCharactersRequest request, Continuation result);

    Object getUserTimbreCharactersV2(GetUserTimbreCharactersV2Request request, Continuation result);

    /**
     * The Continuation overloads are listed in a different order from the callback ones. Each is
     * matched to its callback form only by name and request type.
     */
    Object createCharacterV2(CreateCharacterRequest request, Continuation result);

    Object createCharacter(CreateCharacterRequest request, Continuation result);

    Object modifyCharacter(ModifyCharacterRequest request, Continuation result);

    Object deleteCharacter(DeleteCharacterRequest request, Continuation result);

    Object confirmMaterial(ConfirmMaterialRequest request, Continuation result);

    Object modifyCharacterReadingTimbre(ModifyCharacterReadingTimbreRequest request, Continuation result);

    Object modifyCharacterMusicCoverTimbre(ModifyCharacterMusicCoverTimbreRequest request, Continuation result);

    Object createCharacterReadingTimbre(CreateCharacterReadingTimbreRequest request, Continuation result);

    Object createMusicCoverTimbreV2(CreateCharacterMusicCoverTimbreRequest request, Continuation result);

    Object rebuildCharacterMusicCoverTimbre(RebuildCharacterMusicCoverTimbreRequest request, Continuation result);

    Object rebuildCharacterVoiceChangeTimbre(RebuildCharacterVoiceChangeTimbreRequest request, Continuation result);

    Object createReadingTimbreV2(CreateCharacterReadingTimbreRequest request, Continuation result);

    Object getUserTimbres(GetUserTimbresRequest request, Continuation result);

    Object deleteReadingTimbre(DeleteReadingTimbreRequest request, Continuation result);

    Object deleteMusicCoverTimbre(DeleteMusicCoverTimbreRequest request, Continuation result);

    Object confirmCloneCreation(ConfirmCloneCreationRequest request, Continuation result);

    Object retryClonePreview(RetryClonePreviewRequest request, Continuation result);

    Object createCharacterMusicCoverTimbre(CreateCharacterMusicCoverTimbreRequest request, Continuation result);
}
