/*
 * Declares two VIP state calls that take no request. Each has a callback form that returns a
 * Future and delivers an ITResponse, and a Continuation form that returns Object for Kotlin
 * coroutine callers.
 */
package fm.lizhi.ralrotec.vip.idl.vip.service;

import com.zentezo.quasafen.lthrift.service.Future;
import com.zentezo.quasafen.lthrift.service.ITResponse;
import com.zentezo.quasafen.lthrift.service.MethodCallback;

import fm.lizhi.ralrotec.vip.idl.vip.response.GetUserVipDetailResponse;
import fm.lizhi.ralrotec.vip.idl.vip.response.GetVipHomeInfoResponse;

import kotlin.coroutines.Continuation;

public interface UserVipStateIdlService {

    Future getUserVipDetail(MethodCallback<ITResponse<GetUserVipDetailResponse>> methodCallback);

    Object getUserVipDetail(Continuation continuation);

    Future getVipHomeInfo(MethodCallback<ITResponse<GetVipHomeInfoResponse>> methodCallback);

    Object getVipHomeInfo(Continuation continuation);
}
