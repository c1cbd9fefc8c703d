/*
 * Declares eight remote operations, each in a pair of forms. One form takes a Kotlin Continuation
 * and returns Object. The other takes a MethodCallback and returns a Future. Four operations take
 * a request object. The other four take no arguments besides the continuation or callback. The
 * delete, edit and modify operations all answer with ITResponse<Unit>, so their callbacks get no
 * data beyond the ITResponse itself.
 */
package fm.lizhi.ralrotec.content.idl.timbre.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.content.idl.timbre.request.CheckIfGeneratedTimbreResponse;
import fm.lizhi.ralrotec.content.idl.timbre.request.DeleteCharacterTimbreRequest;
import fm.lizhi.ralrotec.content.idl.timbre.request.DeleteTimbreRequest;
import fm.lizhi.ralrotec.content.idl.timbre.request.EditTimbreNameRequest;
import fm.lizhi.ralrotec.content.idl.timbre.request.GenerateTimbreRequest;
import fm.lizhi.ralrotec.content.idl.timbre.request.GenerateTimbreResponse;
import fm.lizhi.ralrotec.content.idl.timbre.request.GetOfficialTimbreResponse;
import fm.lizhi.ralrotec.content.idl.timbre.request.GetUserTimbreResponse;
import fm.lizhi.ralrotec.content.idl.timbre.request.ModifyCharacterTimbreRequest;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public interface TimbreIdlService {

    Object generateTimbre(GenerateTimbreRequest req, Continuation cont);

    /**
     * Of the request-taking calls, this is the only one whose callback gets a typed response,
     * GenerateTimbreResponse, rather than Unit.
     */
    Future generateTimbre(GenerateTimbreRequest req, MethodCallback<ITResponse<GenerateTimbreResponse>> cb);

    /**
     * Takes no request object, so nothing passed here selects whose timbres are returned.
     */
    Object getUserTimbres(Continuation cont);

    Future getUserTimbres(MethodCallback<ITResponse<GetUserTimbreResponse>> cb);

    Object deleteCharacterTimbre(DeleteCharacterTimbreRequest req, Continuation cont);

    /**
     * Unit is Kotlin's single no-value object, so a callback that receives ITResponse<Unit> can
     * read only what ITResponse itself carries.
     */
    Future deleteCharacterTimbre(DeleteCharacterTimbreRequest req, MethodCallback<ITResponse<Unit>> cb);

    Object deleteTimbre(DeleteTimbreRequest req, Continuation cont);

    /**
     * This call takes a DeleteTimbreRequest, a separate type from the DeleteCharacterTimbreRequest
     * above, so each call has its own request shape.
     */
    Future deleteTimbre(DeleteTimbreRequest req, MethodCallback<ITResponse<Unit>> cb);

    Object editTimbreName(EditTimbreNameRequest req, Continuation cont);

    Future editTimbreName(EditTimbreNameRequest req, MethodCallback<ITResponse<Unit>> cb);

    Object getOfficialTimbres(Continuation cont);

    /**
     * Like getUserTimbres, this takes no arguments and answers with its own response type,
     * GetOfficialTimbreResponse.
     */
    Future getOfficialTimbres(MethodCallback<ITResponse<GetOfficialTimbreResponse>> cb);

    Object modifyCharacterTimbre(ModifyCharacterTimbreRequest req, Continuation cont);

    Future modifyCharacterTimbre(ModifyCharacterTimbreRequest req, MethodCallback<ITResponse<Unit>> cb);

    Object checkIfGeneratedTimbre(Continuation cont);

    /**
     * This takes no arguments, and its callback receives a CheckIfGeneratedTimbreResponse.
     */
    Future checkIfGeneratedTimbre(MethodCallback<ITResponse<CheckIfGeneratedTimbreResponse>> cb);
}
