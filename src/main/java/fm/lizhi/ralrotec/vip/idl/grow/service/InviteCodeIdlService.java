/*
 * Declares four invite-code calls, each in two forms. The callback form returns a Future and
 * delivers its result as an ITResponse, and the Continuation form returns Object for coroutine
 * callers. Only binding takes a request; the other calls take nothing but the callback or
 * continuation.
 */
package fm.lizhi.ralrotec.vip.idl.grow.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.vip.idl.grow.request.BindUserInviteCodeRequest;
import fm.lizhi.ralrotec.vip.idl.grow.response.GetInviteeCodeResponse;
import fm.lizhi.ralrotec.vip.idl.grow.response.GetUserCloneTimeRewardRecordResponse;
import fm.lizhi.ralrotec.vip.idl.grow.response.GetUserInviteCodeResponse;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

public interface InviteCodeIdlService {

    /**
     * Binding answers with ITResponse<Unit>, so there is no body to read.
     */
    Future bindUserInviteCode(BindUserInviteCodeRequest reqItem,
                              MethodCallback<ITResponse<Unit>> method);

    Object bindUserInviteCode(BindUserInviteCodeRequest reqItem, Continuation continuation);

    Future getInviteeCode(MethodCallback<ITResponse<GetInviteeCodeResponse>> methodCallback);

    /**
     * As with every Continuation form here, the returned Object is either the result or Kotlin's
     * suspension marker.
     */
    Object getInviteeCode(Continuation continuation);

    Future getUserCloneTimeRewardRecord(MethodCallback<ITResponse<GetUserCloneTimeRewardRecordResponse>> methodCallback);

    Object getUserCloneTimeRewardRecord(Continuation continuation);

    Future getUserInviteCode(MethodCallback<ITResponse<GetUserInviteCodeResponse>> methodCallback);

    Object getUserInviteCode(Continuation continuation);
}
