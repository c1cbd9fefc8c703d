/*
 * Declares four remote calls, each as a Continuation form returning Object and a callback form
 * returning a Future. getUserSimple takes no arguments. updateUserProfile takes a request object.
 * testPush and testOfflinePush take an explicit long uid.
 */
package fm.lizhi.ralrotec.user.idl.user.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.user.idl.user.request.UpdateUserProfileRequest;
import fm.lizhi.ralrotec.user.idl.user.response.GetUserSimpleResponse;
import fm.lizhi.ralrotec.user.idl.user.response.UpdateUserProfileResponse;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public interface UserInfoIdlService {

    Object getUserSimple(Continuation cont);

    /**
     * The callback receives a GetUserSimpleResponse, and no user id is passed.
     */
    Future getUserSimple(MethodCallback<ITResponse<GetUserSimpleResponse>> cb);

    Object updateUserProfile(UpdateUserProfileRequest req, Continuation cont);

    Future updateUserProfile(UpdateUserProfileRequest req, MethodCallback<ITResponse<UpdateUserProfileResponse>> cb);

    /**
     * Unlike getUserSimple, this takes the target uid explicitly as a primitive long, so it cannot
     * be null.
     */
    Object testPush(long uid, Continuation cont);

    Future testPush(long uid, MethodCallback<ITResponse<Unit>> cb);

    Object testOfflinePush(long uid, Continuation cont);

    /**
     * Like testPush, this answers with ITResponse<Unit>, so the callback receives no payload.
     */
    Future testOfflinePush(long uid, MethodCallback<ITResponse<Unit>> cb);
}
